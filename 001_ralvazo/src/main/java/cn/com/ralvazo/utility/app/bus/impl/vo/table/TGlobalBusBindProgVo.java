/*
 * Maps a row of t_global_bus_bind_prog, which pairs a program id with a bus id. Only prog_id is
 * marked as primary key, so bus_id is a plain column. The setters record values through the
 * inherited set(), while the constructors assign fields only.
 */
package cn.com.ralvazo.utility.app.bus.impl.vo.table;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

/**
 * 程序编号，消息编号：绑定信息VO
 */
@AnnotationTable(tablename="t_global_bus_bind_prog")
public class TGlobalBusBindProgVo extends AbstractTableVo {

	private String progId = "";	//程序编号
	private String busId = "";	//消息总线编号

	public TGlobalBusBindProgVo() {
		super();
	}
	
	/**
	 * Leaves busId at its empty-string default.
	 */
	public TGlobalBusBindProgVo(String progId) {
		super();
		this.progId = progId;
	}

	public TGlobalBusBindProgVo(String progId, String busId) {
		super();
		this.progId = progId;
		this.busId = busId;
	}

	/**
	 * @return progId 程序编号
	 */
	@AnnotationColumn(name = "prog_id", isPk=true, dataType="java.lang.String")
	public String getProgId() {
		return progId;
	}
	
	/**
	* @param 程序编号 progId
	*/
	public void setProgId(String progId) {
		this.progId = progId;
		this.set("prog_id", progId);
	}
	
	/**
	 * @return busId 消息总线编号
	 */
	@AnnotationColumn(name = "bus_id", dataType="java.lang.String")
	public String getBusId() {
		return busId;
	}
	
	/**
	* @param 消息总线编号 busId
	*/
	public void setBusId(String value) {
		this.busId = value;
		this.set("bus_id",value);
	}
}
