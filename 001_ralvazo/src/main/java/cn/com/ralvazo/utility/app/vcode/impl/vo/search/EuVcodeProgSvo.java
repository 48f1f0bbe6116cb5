/*
 * Search criteria for eu_vcode_prog: setProgname adds an equality condition on progname, while the
 * empty default adds none, since the constructor only sets the table name.
 */
package cn.com.ralvazo.utility.app.vcode.impl.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

public class EuVcodeProgSvo extends AbstractSearchVo{
	public EuVcodeProgSvo(){
		setTableName("eu_vcode_prog");
	}
	
	private String	progname	=	"";	//程序名称
public String getProgname() {
        return progname;
    }
    
    public void setProgname(String progname) {
        this.andTerms("progname", EnumSqlOperator.eq, progname);
        this.progname = progname;
    }
}
