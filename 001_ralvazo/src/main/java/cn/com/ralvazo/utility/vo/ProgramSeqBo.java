/*
 * Mutable bean pairing a programKey string with an Integer num; both start null and change only
 * through the plain setters.
 */
package cn.com.ralvazo.utility.vo;

public class ProgramSeqBo {
    private String programKey;
    private Integer num;

    public String getProgramKey() {
        return programKey;
    }

    public void setProgramKey(String programKey) {
        this.programKey = programKey;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

}
