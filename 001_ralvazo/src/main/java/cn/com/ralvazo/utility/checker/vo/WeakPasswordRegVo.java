/*
 * Plain bean for one weak-password rule: raw regular-expression text plus a readable description,
 * with no compiling or validation done here.
 */
package cn.com.ralvazo.utility.checker.vo;

/**
 * 弱密码校验正则表达式VO
 *
 */
public class WeakPasswordRegVo {
    
    /**
     * 正则表达式
     */
    private String reg;
    
    /**
     * 正则表达式描述
     */
    private String regDesc;

	public String getReg() {
		return reg;
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

	public String getRegDesc() {
		return regDesc;
	}

	public void setRegDesc(String regDesc) {
		this.regDesc = regDesc;
	}
}
