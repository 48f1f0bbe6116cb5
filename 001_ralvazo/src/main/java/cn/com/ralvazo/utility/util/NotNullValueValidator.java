/*
 * Accepts any non-null value and rejects null.
 */
package cn.com.ralvazo.utility.util;

public class NotNullValueValidator implements ValueValidator<Object> {

    @Override
    public Boolean isValid(Object v) {
        return v != null;
    }

}
