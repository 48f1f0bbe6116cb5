/*
 * Accepts a number only when its float value exceeds 0.000000001; null gives false.
 */
package cn.com.ralvazo.utility.util;

public class PositiveNumberValueValidator implements ValueValidator<Number> {

    @Override
    public Boolean isValid(Number v) {
        if (v == null) {
            return false;
        }
        return v.floatValue() > 0.000000001F;
    }

}
