/*
 * Keeps a compiled Pattern beside the WeakPasswordRegVo holding its source text and description;
 * the two fields are set separately, and nothing here checks that the pattern was compiled from
 * that entry's text.
 */
package cn.com.ralvazo.utility.checker.vo;

import java.util.regex.Pattern;

/**
 * 读取到内存中的正则表达式
 *
 */
public class WeakPasswordRegPatternVo {

    /**
     * 正则表达式
     */
    private Pattern pattern;
    
    /**
     * 正则表达式VO
     */
    private WeakPasswordRegVo reg;
    
    public Pattern getPattern() {
        return pattern;
    }
    
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }
    
    public WeakPasswordRegVo getReg() {
        return reg;
    }
    
    public void setReg(WeakPasswordRegVo reg) {
        this.reg = reg;
    }
}
