package cn.com.ralvazo.utility.app.bus.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

/**
 * One row of t_global_bus keyed by busId, holding connection settings, size limits, an enable flag
 * and JMX lookup settings.
 */
@AnnotationTable(tablename = "t_global_bus")
public class TGlobalBusVo extends AbstractTableVo {

	public TGlobalBusVo() {
		super();
	}

	private String busId = ""; // 消息总线编号 // PK
	private String busName = ""; // 消息总线名称
	private String busType = ""; // 消息总线类型
	private String url = ""; // 路径
	private String ip = ""; // IP
	private Integer port = 0; // 端口
	private String userName = ""; // 用户名
	/**
	 * passWord is kept as a plain String and toString prints it in full, so any log of this object
	 * carries it.
	 */
	private String passWord = ""; // 密码
	/**
	 * tableSize is a Long while tableMaxRecord is an Integer; the annotation dataType strings must
	 * stay in step with these Java types.
	 */
	private Long tableSize = 0L; // 表大小
	private Integer tableMaxRecord = 0; // 表最大记录数
	private Integer busEnable = 0; // 启用
	private Date modDate = new Date(); //修改日期
	private Integer consumerCount = 0;//消费者数量
	private String jmxServiceUrl = ""; // 地址
	private String jmxObjectName = ""; // 队列名称

	/**
	 * Only the key is assigned; every other field keeps its declared default, including modDate at
	 * the construction time.
	 */
	public TGlobalBusVo(String _busId) {
		this.busId = _busId;
	}

	/**
	 * Fifteen arguments in declaration order; all are assigned directly with no set() calls, and
	 * nulls are kept.
	 */
	public TGlobalBusVo(String _busId, String _busName, String _busType, String _url, String _ip, Integer _port, String _userName, String _passWord, Long _tableSize, Integer _tableMaxRecord,
			Integer _busEnable, Date _modDate, Integer _consumerCount,String _jmxServiceUrl, String _jmxObjectName) {
		this.busId = _busId;
		this.busName = _busName;
		this.busType = _busType;
		this.url = _url;
		this.ip = _ip;
		this.port = _port;
		this.userName = _userName;
		this.passWord = _passWord;
		this.tableSize = _tableSize;
		this.tableMaxRecord = _tableMaxRecord;
		this.busEnable = _busEnable;
		this.modDate = _modDate;
		this.consumerCount = _consumerCount;
		this.jmxServiceUrl = _jmxServiceUrl;
		this.jmxObjectName = _jmxObjectName;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(TGlobalBusVo.class.getSimpleName()).append(" [");
		sb.append("busId=").append(Beans.convertUtil.toString(busId, null, true));
		sb.append(",busName=").append(Beans.convertUtil.toString(busName, null, true));
		sb.append(",busType=").append(Beans.convertUtil.toString(busType, null, true));
		sb.append(",url=").append(Beans.convertUtil.toString(url, null, true));
		sb.append(",ip=").append(Beans.convertUtil.toString(ip, null, true));
		sb.append(",port=").append(Beans.convertUtil.toString(port, null, true));
		sb.append(",userName=").append(Beans.convertUtil.toString(userName, null, true));
		// The password is written into the string the same way as every other field.
		sb.append(",passWord=").append(Beans.convertUtil.toString(passWord, null, true));
		sb.append(",tableSize=").append(Beans.convertUtil.toString(tableSize, null, true));
		sb.append(",tableMaxRecord=").append(Beans.convertUtil.toString(tableMaxRecord, null, true));
		sb.append(",busEnable=").append(Beans.convertUtil.toString(busEnable, null, true));
		sb.append(",modDate=").append(Beans.convertUtil.toString(modDate, "yyyy-MM-dd HH:mm:ss", true));
		sb.append(",consumerCount=").append(Beans.convertUtil.toString(consumerCount, null, true));


		sb.append(",jmxServiceUrl=").append(Beans.convertUtil.toString(jmxServiceUrl, null, true));
		sb.append(",jmxObjectName=").append(Beans.convertUtil.toString(jmxObjectName, null, true));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * @return busId 消息总线编号
	 */
	@AnnotationColumn(name = "bus_id", isPk = true, dataType = "java.lang.String")
	public String getBusId() {
		return busId;
	}

	/**
	 * @param 消息总线编号 busId
	 */
	public void setBusId(String value) {
		this.busId = value;
		this.set("bus_id", value);
	}

	/**
	 * @return busName 消息总线名称
	 */
	@AnnotationColumn(name = "bus_name", dataType = "java.lang.String")
	public String getBusName() {
		return busName;
	}

	/**
	 * @param 消息总线名称 busName
	 */
	public void setBusName(String value) {
		this.busName = value;
		this.set("bus_name", value);
	}

	/**
	 * @return busType 消息总线类型
	 */
	@AnnotationColumn(name = "bus_type", dataType = "java.lang.String")
	public String getBusType() {
		return busType;
	}

	/**
	 * @param 消息总线类型 busType
	 */
	public void setBusType(String value) {
		this.busType = value;
		this.set("bus_type", value);
	}

	/**
	 * @return url 路径
	 */
	@AnnotationColumn(name = "url", dataType = "java.lang.String")
	public String getUrl() {
		return url;
	}

	/**
	 * @param 路径 url
	 */
	public void setUrl(String value) {
		this.url = value;
		this.set("url", value);
	}

	/**
	 * @return ip IP
	 */
	@AnnotationColumn(name = "ip", dataType = "java.lang.String")
	public String getIp() {
		return ip;
	}

	/**
	 * @param IP ip
	 */
	public void setIp(String value) {
		this.ip = value;
		this.set("ip", value);
	}

	/**
	 * @return port 端口
	 */
	@AnnotationColumn(name = "port", dataType = "java.lang.Integer")
	public Integer getPort() {
		return port;
	}

	/**
	 * @param 端口 port
	 */
	public void setPort(Integer value) {
		this.port = value;
		this.set("port", value);
	}

	/**
	 * @return userName 用户名
	 */
	@AnnotationColumn(name = "user_name", dataType = "java.lang.String")
	public String getUserName() {
		return userName;
	}

	/**
	 * @param 用户名 userName
	 */
	public void setUserName(String value) {
		this.userName = value;
		this.set("user_name", value);
	}

	/**
	 * @return passWord 密码
	 */
	@AnnotationColumn(name = "pass_word", dataType = "java.lang.String")
	public String getPassWord() {
		return passWord;
	}

	/**
	 * @param 密码 passWord
	 */
	public void setPassWord(String value) {
		this.passWord = value;
		this.set("pass_word", value);
	}

	/**
	 * @return tableSize 表大小
	 */
	@AnnotationColumn(name = "table_size", dataType = "java.lang.Long")
	public Long getTableSize() {
		return tableSize;
	}

	/**
	 * @param 表大小 tableSize
	 */
	public void setTableSize(Long value) {
		this.tableSize = value;
		this.set("table_size", value);
	}

	/**
	 * @return tableMaxRecord 表最大记录数
	 */
	@AnnotationColumn(name = "table_max_record", dataType = "java.lang.Integer")
	public Integer getTableMaxRecord() {
		return tableMaxRecord;
	}

	/**
	 * @param 表最大记录数 tableMaxRecord
	 */
	public void setTableMaxRecord(Integer value) {
		this.tableMaxRecord = value;
		this.set("table_max_record", value);
	}

	/**
	 * @return busEnable 启用
	 */
	@AnnotationColumn(name = "bus_enable", dataType = "java.lang.Integer")
	public Integer getBusEnable() {
		return busEnable;
	}

	/**
	 * @param 启用 busEnable
	 */
	public void setBusEnable(Integer value) {
		this.busEnable = value;
		this.set("bus_enable", value);
	}

	/**
	 * @return modDate 修改日期
	 */
	@AnnotationColumn(name = "mod_date", dataType = "java.util.Date")
	public Date getModDate() {
		return modDate;
	}

	/**
	 * @param 修改日期 modDate
	 */
	public void setModDate(Date value) {
		this.modDate = value;
		this.set("mod_date", value);
	}

	/**
	 * consumer_count is mapped through this getter's annotation, and its setter records it through
	 * set().
	 */
	@AnnotationColumn(name = "consumer_count", dataType = "java.lang.Integer")
	public Integer getConsumerCount() {
		return consumerCount;
	}

	/**
	 * Like the setters above, this one calls set(), so a value assigned here is kept in the column
	 * record.
	 */
	public void setConsumerCount(Integer consumerCount) {
		this.consumerCount = consumerCount;
		this.set("consumer_count", consumerCount);
	}

	/**
	 * jmx_service_url is mapped like the other columns, and its setter below records it too.
	 */
	@AnnotationColumn(name = "jmx_service_url", dataType = "java.lang.String")
	public String getJmxServiceUrl() {
		return jmxServiceUrl;
	}

	/**
	 * Writes the field and records the column value through set().
	 */
	public void setJmxServiceUrl(String jmxServiceUrl) {
		this.jmxServiceUrl = jmxServiceUrl;
		this.set("jmx_service_url", jmxServiceUrl);
	}

	/**
	 * jmx_object_name is handled like the two columns above: an annotated getter and a setter
	 * that records it through set().
	 */
	@AnnotationColumn(name = "jmx_object_name", dataType = "java.lang.String")
	public String getJmxObjectName() {
		return jmxObjectName;
	}

	/**
	 * Writes the field and calls set(), as the two setters above do.
	 */
	public void setJmxObjectName(String jmxObjectName) {
		this.jmxObjectName = jmxObjectName;
		this.set("jmx_object_name", jmxObjectName);
	}
}
