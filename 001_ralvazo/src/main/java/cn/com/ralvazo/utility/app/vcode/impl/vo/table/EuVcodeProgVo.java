/*
 * Maps a row of eu_vcode_prog for the DAO layer. ename and progname together form the key, and
 * list_order holds an ordering value. Each setter mirrors its field into set under the column
 * name.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

@AnnotationTable(tablename="eu_vcode_prog")
public class EuVcodeProgVo extends AbstractTableVo {

	public EuVcodeProgVo() {
	}
	
	/**
	 * Key-only constructor; listOrder stays at 0. Like the three-argument form, it fills the
	 * fields without calling set.
	 */
	public EuVcodeProgVo(String _ename, String _progname) {
		this.ename = _ename;
		this.progname = _progname;
	}
	public EuVcodeProgVo(String _ename, String _progname, Long _listOrder) {
		this.ename = _ename;
		this.progname = _progname;
		this.listOrder = _listOrder;
	}	
	private String	ename	=	"";	//标识名
	private String	progname	=	"";	//程序名称
	private Long	listOrder	=	0L;	//排序字段
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "EuVcodeProgVo ["+
        "ename="+Beans.convertUtil.toString(ename,null,true)+","+
        "progname="+Beans.convertUtil.toString(progname,null,true)+","+
        "listOrder="+Beans.convertUtil.toString(listOrder,null,true)+"]";
	}
	
	@AnnotationColumn(name="ename",isPk=true,dataType="java.lang.String")
	public String getEname() {
		return ename;
	}
	public void setEname(String value) {
		this.ename = value;
        this.set("ename", value);
	}
	/**
	 * This is a second isPk column, so a row is identified by the ename and progname pair, not by
	 * either one alone.
	 */
	@AnnotationColumn(name="progname",isPk=true,dataType="java.lang.String")
	public String getProgname() {
		return progname;
	}
	public void setProgname(String value) {
		this.progname = value;
        this.set("progname", value);
	}
	@AnnotationColumn(name="list_order",dataType="java.lang.Long")
	public Long getListOrder() {
		return listOrder;
	}
	/**
	 * The key passed to set is the column name list_order, not the Java property name listOrder.
	 */
	public void setListOrder(Long value) {
		this.listOrder = value;
        this.set("list_order", value);
	}
}
