/*
 * Row object for the t_data_pipeline_daemon table, mapped through AnnotationTable on the class and
 * AnnotationColumn on each getter. Every setter writes the Java field and also calls the inherited
 * set with that field's column name, so the two stay in step only when values go through setters.
 * Fields start at zero or an empty string until a setter assigns them.
 */
package cn.com.ralvazo.utility.app.data_pipeline.vo;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

@AnnotationTable(tablename="t_data_pipeline_daemon")
public class DataPipelineDaemonVo extends AbstractTableVo {

	/**
	 * Primary key (isPk on its getter), an int column of precision 9; it stays 0 until assigned.
	 */
	private int daemonId = 0;
	/**
	 * Up to 200 characters per its column annotation; this and every other String field starts
	 * empty rather than null.
	 */
	private String daemonName = "";
	/**
	 * Text status of width 20, a separate column from the int state field further down.
	 */
	private String curState = "";
	/**
	 * Long column of precision 18, the same width used for the four timing columns below.
	 */
	private long curProcessId = 0;
	/**
	 * The delay, min wait, max wait and error retry values are plain longs, each stored through
	 * its own column; no ordering between min and max is enforced in this class.
	 */
	private long delayMills = 0;
	private long minWaitMills = 0;
	private long maxWaitMills = 0;
	private long errorRetryMills = 0;
	private int state = 0;
	/**
	 * Five class-name columns, retriever through listener, held as strings of at most 200
	 * characters; nothing here loads or validates them.
	 */
	private String retrieverClass = "";
	private String processorClass = "";
	private String filterClass = "";
	private String skipperClass = "";
	private String listenerClass = "";
	/**
	 * Free text column of width 200, the same width as description.
	 */
	private String args = "";
	private String description = "";

	/**
	 * Leaves every field at its default and makes no set calls.
	 */
	public DataPipelineDaemonVo(){}
	
	/**
	 * Unboxes the Integer, so a null argument throws NullPointerException; unlike setDaemonId it
	 * assigns only the field and does not call set.
	 */
	public DataPipelineDaemonVo(Integer daemonId) {
		this.daemonId = daemonId;
	}

	/**
	 * Column metadata sits on getters, not fields; the annotation's dataType names the boxed type
	 * while the getter returns the primitive.
	 */
	@AnnotationColumn(name="daemon_id", isPk=true, dataType="java.lang.Integer", precision=9, scale=0)
	public int getDaemonId() {
		return daemonId;
	}
	public void setDaemonId(int daemonId) {
		// Field first, then set with the same column name the getter's annotation declares; every
		// setter below keeps this pairing, so renaming a column means changing both places.
		this.daemonId = daemonId;
		set("daemon_id", daemonId);
	}

	@AnnotationColumn(name="daemon_name", dataType="java.lang.String", precision=200, scale=0)
	public String getDaemonName() {
		return daemonName;
	}
	public void setDaemonName(String daemonName) {
		this.daemonName = daemonName;
		set("daemon_name", daemonName);
	}

	@AnnotationColumn(name="cur_state", dataType="java.lang.String", precision=20, scale=0)
	public String getCurState() {
		return curState;
	}
	public void setCurState(String curState) {
		this.curState = curState;
		set("cur_state", curState);
	}

	/**
	 * Precision 18 fits inside a Java long, whose maximum has 19 digits.
	 */
	@AnnotationColumn(name="cur_process_id", dataType="java.lang.Long", precision=18, scale=0)
	public long getCurProcessId() {
		return curProcessId;
	}
	public void setCurProcessId(long curProcessId) {
		this.curProcessId = curProcessId;
		set("cur_process_id", curProcessId);
	}

	@AnnotationColumn(name="delay_mills", dataType="java.lang.Long", precision=18, scale=0)
	public long getDelayMills() {
		return delayMills;
	}
	public void setDelayMills(long delayMills) {
		this.delayMills = delayMills;
		set("delay_mills", delayMills);
	}

	@AnnotationColumn(name="min_wait_mills", dataType="java.lang.Long", precision=18, scale=0)
	public long getMinWaitMills() {
		return minWaitMills;
	}
	public void setMinWaitMills(long minWaitMills) {
		this.minWaitMills = minWaitMills;
		set("min_wait_mills", minWaitMills);
	}

	@AnnotationColumn(name="max_wait_mills", dataType="java.lang.Long", precision=18, scale=0)
	public long getMaxWaitMills() {
		return maxWaitMills;
	}
	public void setMaxWaitMills(long maxWaitMills) {
		this.maxWaitMills = maxWaitMills;
		set("max_wait_mills", maxWaitMills);
	}

	@AnnotationColumn(name="error_retry_mills", dataType="java.lang.Long", precision=18, scale=0)
	public long getErrorRetryMills() {
		return errorRetryMills;
	}
	public void setErrorRetryMills(long errorRetryMills) {
		this.errorRetryMills = errorRetryMills;
		set("error_retry_mills", errorRetryMills);
	}

	/**
	 * Integer column of precision 9, unrelated to the text curState column.
	 */
	@AnnotationColumn(name="state", dataType="java.lang.Integer", precision=9, scale=0)
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
		set("state", state);
	}

	@AnnotationColumn(name="retriever_class", dataType="java.lang.String", precision=200, scale=0)
	public String getRetrieverClass() {
		return retrieverClass;
	}
	public void setRetrieverClass(String retrieverClass) {
		this.retrieverClass = retrieverClass;
		set("retriever_class", retrieverClass);
	}

	@AnnotationColumn(name="processor_class", dataType="java.lang.String", precision=200, scale=0)
	public String getProcessorClass() {
		return processorClass;
	}
	public void setProcessorClass(String processorClass) {
		this.processorClass = processorClass;
		set("processor_class", processorClass);
	}

	@AnnotationColumn(name="filter_class", dataType="java.lang.String", precision=200, scale=0)
	public String getFilterClass() {
		return filterClass;
	}
	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
		set("filter_class", filterClass);
	}

	@AnnotationColumn(name="skipper_class", dataType="java.lang.String", precision=200, scale=0)
	public String getSkipperClass() {
		return skipperClass;
	}
	public void setSkipperClass(String skipperClass) {
		this.skipperClass = skipperClass;
		set("skipper_class", skipperClass);
	}

	@AnnotationColumn(name="listener_class", dataType="java.lang.String", precision=200, scale=0)
	public String getListenerClass() {
		return listenerClass;
	}
	public void setListenerClass(String listenerClass) {
		this.listenerClass = listenerClass;
		set("listener_class", listenerClass);
	}

	@AnnotationColumn(name="args", dataType="java.lang.String", precision=200, scale=0)
	public String getArgs() {
		return args;
	}
	public void setArgs(String args) {
		this.args = args;
		set("args", args);
	}

	@AnnotationColumn(name="description", dataType="java.lang.String", precision=200, scale=0)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
		set("description", description);
	}
	
			
}
