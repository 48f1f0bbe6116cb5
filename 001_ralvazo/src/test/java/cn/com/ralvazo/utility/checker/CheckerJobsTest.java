/*
 * Runs Beans.passwordCheckerUtil over inputs that each break one rule and compares the returned
 * message; an empty string means accepted.
 */
package cn.com.ralvazo.utility.checker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;

/** Beans.passwordCheckerUtil with the shipped weak-password list and rules. */
public class CheckerJobsTest {

    @Test
    public void weakStrongAndEmptyPasswords() {
        PasswordCheckerUtil p = Beans.passwordCheckerUtil;
        assertEquals("", p.isValidNewPassword("tom", "", "Xk9mTq2Lw"));
        assertEquals("密码过于简单!", p.isValidNewPassword("tom", "", "Passw0rd")); // in the list
        assertEquals("密码长度不能少于8位,不能超过40位！", p.isValidNewPassword("tom", "", ""));
        assertEquals("密码长度不能少于8位,不能超过40位！", p.isValidLoginPassword(null));
        // Seven characters fail the length rule even though upper case, lower case and digits are
        // all present.
        assertEquals("密码长度不能少于8位,不能超过40位！", p.isValidNewPassword("tom", "", "Ab1cdef"));
        // "TOM" matches user "tom", so the username check ignores case.
        assertEquals("口令中不能出现用户名!", p.isValidNewPassword("tom", "", "MyTOM2024x"));
        assertEquals("新密码不能和旧密码一样！", p.isValidNewPassword("tom", "Xk9mTq2Lw", "Xk9mTq2Lw"));
        assertEquals("密码中不能有3个连续相同的字符!", p.isValidNewPassword("tom", "", "Zaaa9Kqwx"));
        assertEquals("密码中不能有4个连续的数字!", p.isValidNewPassword("tom", "", "Zq1234Kwx"));
        assertEquals("密码中必须包含大写字母，小写字母，数字！", p.isValidNewPassword("tom", "", "onlylower12"));
        // The message names the offending character.
        assertEquals("密码必须为键盘上的可见字符，密码中的中属于非法字符!", p.isValidNewPassword("tom", "", "中Abc12345x"));
        // Lower case with spaces and no capital passes, so the login check does not apply the
        // composition rules that new passwords face.
        assertEquals("", p.isValidLoginPassword("any old 1"));
    }
}
