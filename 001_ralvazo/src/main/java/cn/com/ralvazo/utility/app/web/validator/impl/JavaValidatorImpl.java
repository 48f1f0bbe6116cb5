/*
 * Server-side checks for the validation rule types, each taking one rule record and a map from
 * Java field names to values and returning a passed flag with a message. Most methods share one
 * flow. An empty javaFieldName passes immediately. Comma-separated names are then checked in
 * order, and the first failure returns. A non-empty error text on the rule replaces the built
 * message. The rule's dealValue, uppercased and resolved through
 * EnumCheckConditionFunName.valueOf, chooses between comparing values and comparing string
 * lengths. Misconfigured rules or null inputs raise ValidateFailedException, and parameters fall
 * back from param1/param2 to their default fields through two helpers.
 */
package cn.com.ralvazo.utility.app.web.validator.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.validator.JavaValidatorAdapter;
import cn.com.ralvazo.utility.app.web.validator.exception.ValidateFailedException;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumCheckConditionFunName;
import cn.com.ralvazo.utility.app.web.validator.impl.enums.EnumCheckOp;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.data.ValidateResultVo;
import cn.com.ralvazo.utility.app.web.validator.impl.vo.table.EuValidatorVo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state; every call builds and returns its own result object, so one instance can serve
 * any number of rules.
 */
public class JavaValidatorImpl implements JavaValidatorAdapter {

    @Override
    public ValidateResultVo regxValidateOperation(EuValidatorVo validatorVo,
            Map<String, Object> validateMap) throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        String errorMsg = validatorVo.getError();
        String strJavaNames = validatorVo.getJavaFieldName();
        // A rule with no Java field names has no server-side target and counts as passed.
        if (Beans.strUtil.isEmpty(strJavaNames)) {
            result.setPassed(true);
            return result;
        }

        // Names are split on bare commas without trimming, so "a, b" looks up the key " b".
        String[] javaFieldNames = strJavaNames.split(",");
        for (String name : javaFieldNames) {
            Object validateObject = validateMap.get(name);
            if (validateObject == null) {
                throw new ValidateFailedException("名为 " + name
                        + " 的校验对象为空(null)!");
            }
            // A null dealValue fails in toUpperCase and an unrecognized one makes valueOf throw
            // IllegalArgumentException; LENGTH is rejected because a regex applies only to the
            // value itself.
            if (EnumCheckConditionFunName.valueOf(validatorVo.getDealValue().toUpperCase()) == EnumCheckConditionFunName.LENGTH) {
                throw new ValidateFailedException("\"matchRegx\"校验不能进行长度比较,请将deal_value参数设置为value!");
            }
            String validateStr = validateObject.toString();
            // matches() requires the whole string to fit the pattern: with regex "\\d+", "123"
            // passes but "12a" fails; the pattern is recompiled for every field.
            Pattern pattern = Pattern.compile(validatorVo.getRegx()
                    .getJavaRegx());
            Matcher matcher = pattern.matcher(validateStr);
            if (!matcher.matches()) {
                if (!Beans.strUtil.isEmpty(errorMsg)) {
                    result.setMsg(errorMsg);
                } else {
                    String msg = "名为 " + name
                            + " 的对象进行java正则校验未通过！";
                    result.setMsg(msg);
                }
                result.setPassed(false);
                return result;
            }
        }
        result.setPassed(true);
        return result;
    }

    @Override
    public ValidateResultVo numberTypeValidateOperation(EuValidatorVo validatorVo,
            Map<String, Object> validateMap) throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        String errorMsg = validatorVo.getError();
        String strJavaNames = validatorVo.getJavaFieldName();
        if (Beans.strUtil.isEmpty(strJavaNames)) {
            result.setPassed(true);
            return result;
        }

        String[] javaFieldNames = strJavaNames.split(",");
        for (String name : javaFieldNames) {
            Object validateObject = validateMap.get(name);
            if (validateObject == null) {
                throw new ValidateFailedException("名为 " + name
                        + " 的校验对象为空(null)!!!!!!!!!");
            }
            if (EnumCheckConditionFunName.valueOf(validatorVo.getDealValue().toUpperCase()) == EnumCheckConditionFunName.LENGTH) {
                throw new ValidateFailedException(
                        "\"number\"校验不能进行长度比较,请将deal_value参数设置为value!!!!!!!!!!");
            }
            String validateStr = validateObject.toString();
            // The accepted form is an optional minus sign, digits and an optional fraction: "-3.5"
            // and "42" pass, while "3.", "+3", ".5" and "1e5" fail.
            Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
            Matcher isNum = pattern.matcher(validateStr);
            if (!isNum.matches()) {
                result.setPassed(false);
                if (!Beans.strUtil.isEmpty(errorMsg)) {
                    result.setMsg(errorMsg);
                } else {
                    String msg = "名为 " + name + " 的校验对象不是数字，校验未通过！";
                    result.setMsg(msg);
                }
                return result;
            }
        }
        result.setPassed(true);
        return result;
    }

    @Override
    public ValidateResultVo requiredValidateOperation(EuValidatorVo validatorVo,
            Map<String, Object> validateMap) throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        String errorMsg = validatorVo.getError();
        String strJavaNames = validatorVo.getJavaFieldName();
        if (Beans.strUtil.isEmpty(strJavaNames)) {
            result.setPassed(true);
            return result;
        }

        String[] javaFieldNames = strJavaNames.split(",");
        for (String name : javaFieldNames) {
            // Unlike the other checks, a missing value is not an exception here; it is simply a
            // failed required check.
            Object validateObject = validateMap.get(name);
            if (EnumCheckConditionFunName.valueOf(validatorVo.getDealValue().toUpperCase()) == EnumCheckConditionFunName.LENGTH) {
                throw new ValidateFailedException(
                        "\"required\"校验不能进行长度比较,请将deal_value参数设置为value!!!!!!!!!!");
            }
            // Whitespace-only strings count as empty, so "  " fails just like null.
            if (validateObject == null
                    || validateObject.toString().trim().length() == 0) {
                result.setPassed(false);
                if (!Beans.strUtil.isEmpty(errorMsg)) {
                    result.setMsg(errorMsg);
                } else {
                    result.setMsg("名为 " + name + " 的校验对象非空校验未通过！！！");
                }
                return result;
            }
        }
        result.setPassed(true);
        return result;
    }

    @Override
    public ValidateResultVo inValidateOperation(EuValidatorVo validatorVo,
            Map<String, Object> validateMap) throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        String strJavaNames = validatorVo.getJavaFieldName();
        if (Beans.strUtil.isEmpty(strJavaNames)) {
            result.setPassed(true);
            return result;
        }

        String[] javaFieldNames = strJavaNames.split(",");
        for (String name : javaFieldNames) {
            Object validateObject = validateMap.get(name);
            if (validateObject == null) {
                throw new ValidateFailedException("名为 " + name
                        + " 的校验对象为空(null)!!!!!!!!!");
            }
            EnumCheckConditionFunName validateType = EnumCheckConditionFunName.valueOf(validatorVo
                    .getDealValue().toUpperCase());
            boolean passed = false;
            // The allowed set is param1, or param1Def when param1 is empty, split on commas; for
            // example "1,2,3" with value Integer 2 passes because "2" equals the entry "2".
            String[] valueRange = getFinalParam1Value(validatorVo).split(",");
            if (validateType == EnumCheckConditionFunName.VALUE) {
                for (int i = 0; i < valueRange.length; i++) {
                    if (valueRange[i].equals(validateObject.toString())) {
                        passed = true;
                        break;
                    }
                }
            } else if (validateType == EnumCheckConditionFunName.LENGTH) {
                // In LENGTH mode the value's length is compared as a decimal string, so "abc"
                // passes against the list "3,5"; a dealValue other than VALUE or LENGTH leaves
                // passed false and the rule fails.
                String length = new Integer(validateObject.toString().length())
                        .toString();
                for (int i = 0; i < valueRange.length; i++) {
                    if (valueRange[i].equals(length)) {
                        passed = true;
                    }
                }
            }
            if (!passed) {
                String errorMsg = validatorVo.getError();
                if (!Beans.strUtil.isEmpty(errorMsg)) {
                    result.setMsg(errorMsg);
                } else {
                    // Semicolons in the range are shown as commas only in this message; matching
                    // itself splits on commas alone.
                    String msg = "校验对象 "
                            + name
                            + " 的取值(或长度)不在("
                            + getFinalParam1Value(validatorVo).replaceAll(";",
                                    ",") + ")之内，校验未通过！！！！！！";
                    result.setMsg(msg);
                }
                result.setPassed(passed);
                return result;
            }
        }
        result.setPassed(true);
        return result;
    }

    @Override
    public ValidateResultVo noteqValidateOperation(EuValidatorVo validatorVo,
            Map<String, Object> validateMap) throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        // javaFieldName is used whole as one key here, and the second key is the name given by
        // param2 or param2Def, so this compares two fields of the same map.
        EnumCheckConditionFunName validateType = EnumCheckConditionFunName.valueOf(validatorVo
                .getDealValue().toUpperCase());
        String javaFieldName1 = validatorVo.getJavaFieldName();
        if (Beans.strUtil.isEmpty(javaFieldName1)) {
            result.setPassed(true);
            return result;
        }

        String javaFieldName2 = getFinalParam2Value(validatorVo);
        if (Beans.strUtil.isEmpty(javaFieldName2)) {
            throw new ValidateFailedException(
                    "参数 param2 与 param2_def 不能同时为空！！！！！！！！！！");
        }
        Object compareValue1 = validateMap.get(javaFieldName1);
        Object compareValue2 = validateMap.get(javaFieldName2);
        boolean passed = true;
        String msg = null;
        if (validateType == EnumCheckConditionFunName.VALUE) {
            // VALUE mode fails only when both values are null or their string forms are equal; for
            // example 12 and "12" are equal and fail.
            passed = compareValue1 == null ? compareValue2 != null
                    : compareValue2 == null || !compareValue1.toString()
                            .equals(compareValue2.toString());
            if (!passed) {
                msg = "比较对象" + javaFieldName1 + "和" + javaFieldName2
                        + "的值相等，校验未通过!!!!!!!";
            }
        } else if (validateType == EnumCheckConditionFunName.LENGTH) {
            passed = compareValue1 == null ? compareValue2 == null
                    : compareValue2 == null ? false : compareValue1.toString()
                            .length() == compareValue2.toString().length();
            // Length inequality: a null side passes only if the other side is non-null and
            // non-empty, and two non-null values pass when their string lengths differ, so "ab"
            // versus "cd" fails and "ab" versus "abc" passes.
            if (compareValue1 == null) {
                passed = compareValue2 != null
                        && !Beans.strUtil.isEmpty(compareValue2.toString());
            } else if (compareValue2 == null) {
                passed = !Beans.strUtil.isEmpty(compareValue1.toString());
            } else {
                passed = compareValue1.toString().length() != compareValue2
                        .toString().length();
            }
            if (!passed) {
                msg = "比较对象" + javaFieldName1 + "和" + javaFieldName2
                        + "的长度相等，校验未通过!!!!!!!";
            }
        }
        // The result carries a message even when passed: the rule's error text if set, otherwise
        // null on success.
        result.setPassed(passed);
        String errorMsg = validatorVo.getError();
        if (!Beans.strUtil.isEmpty(errorMsg)) {
            result.setMsg(errorMsg);
        } else {
            result.setMsg(msg);
        }
        return result;
    }

    @Override
    public ValidateResultVo eqValidateOperation(EuValidatorVo validatorVo,
            Map<String, Object> validateMap) throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        EnumCheckConditionFunName validateType = EnumCheckConditionFunName.valueOf(validatorVo
                .getDealValue().toUpperCase());
        String javaFieldName1 = validatorVo.getJavaFieldName();
        if (Beans.strUtil.isEmpty(javaFieldName1)) {
            result.setPassed(true);
            return result;
        }

        String javaFieldName2 = getFinalParam2Value(validatorVo);
        if (Beans.strUtil.isEmpty(javaFieldName2)) {
            throw new ValidateFailedException(
                    "参数 param2 与 param2_def 不能同时为空！！！！！！！！！！");
        }
        Object compareValue1 = validateMap.get(javaFieldName1);
        Object compareValue2 = validateMap.get(javaFieldName2);
        boolean passed = true;
        String msg = null;
        if (validateType == EnumCheckConditionFunName.VALUE) {
            // Two nulls are equal, one null is never equal, and otherwise string forms are
            // compared, so Integer 12 and "12" pass.
            passed = compareValue1 == null ? compareValue2 == null
                    : compareValue2 != null && compareValue1.toString().equals(compareValue2.toString());
            if (!passed) {
                msg = "比较对象" + javaFieldName1 + "和" + javaFieldName2
                        + "的值不相等，校验未通过!!!!!!!";
            }
        } else if (validateType == EnumCheckConditionFunName.LENGTH) {
            // Lengths are compared on string forms with the same null rules, so "abc" and 123
            // pass.
            passed = compareValue1 == null ? compareValue2 == null
                    : compareValue2 == null ? false : compareValue1.toString()
                            .length() == compareValue2.toString().length();
            if (!passed) {
                msg = "比较对象" + javaFieldName1 + "和" + javaFieldName2
                        + "的长度不相等，校验未通过!!!!!!!";
            }
        }
        result.setPassed(passed);
        String errorMsg = validatorVo.getError();
        if (!Beans.strUtil.isEmpty(errorMsg)) {
            result.setMsg(errorMsg);
        } else {
            result.setMsg(msg);
        }
        return result;
    }

    @Override
    public ValidateResultVo numberCompareValidateOperation(
            EuValidatorVo validatorVo, Map<String, Object> validateMap)
            throws ValidateFailedException {
        ValidateResultVo result = new ValidateResultVo();
        boolean passed = true;
        String msg = null;
        // The result starts as passed so that a loop with no failure can return it unchanged.
        result.setPassed(passed);
        String strJavaNames = validatorVo.getJavaFieldName();
        if (Beans.strUtil.isEmpty(strJavaNames)) {
            result.setPassed(true);
            return result;
        }

        String[] javaFieldNames = strJavaNames.split(",");
        for (String name : javaFieldNames) {
            Object validateObject = validateMap.get(name);
            if (validateObject == null) {
                throw new ValidateFailedException("被校验java对象 " + name
                        + " 为空(null)！");
            }
            // The threshold is param1 or param1Def parsed as a Double; a non-numeric or null value
            // throws from the Double constructor rather than ValidateFailedException.
            Double compareNumber = new Double(getFinalParam1Value(validatorVo));

            Double validateDouble = null;
            if (EnumCheckConditionFunName.VALUE == EnumCheckConditionFunName.valueOf(validatorVo
                    .getDealValue().toUpperCase())) {
                // VALUE mode accepts only boxed numeric objects, so a numeric String such as "5"
                // is rejected by convertToDouble.
                validateDouble = convertToDouble(validateObject);
            } else if (EnumCheckConditionFunName.LENGTH == EnumCheckConditionFunName.valueOf(validatorVo
                    .getDealValue().toUpperCase())) {
                validateDouble = new Double(validateObject.toString().length());
            }
            // Bounds follow validatorOp: GT with 10 against 10 fails, GTEQ passes, and BETWEEN
            // with param1 "1" and param2 "10" is inclusive, so Integer 10 passes.
            switch (EnumCheckOp.valueOf(validatorVo.getValidatorOp().toUpperCase())) {
                case GT:
                    passed = validateDouble > compareNumber;
                    if (!passed) {
                        msg = "被校验对象 " + name + " 的值不大于" + compareNumber
                                + ",校验未通过！！！！！！";
                    }
                    break;
                case GTEQ:
                    passed = validateDouble >= compareNumber;
                    if (!passed) {
                        msg = "被校验对象 " + name + " 的值小于" + compareNumber
                                + ",校验未通过！！！！！！";
                    }
                    break;
                case LT:
                    passed = validateDouble < compareNumber;
                    if (!passed) {
                        msg = "被校验对象 " + name + " 的值不小于" + compareNumber
                                + ",校验未通过！！！！！！";
                    }
                    break;
                case LTEQ:
                    passed = validateDouble <= compareNumber;
                    if (!passed) {
                        msg = "被校验对象 " + name + " 的值大于" + compareNumber
                                + ",校验未通过！！！！！！！";
                    }
                    break;
                case BETWEEN:
                    Double compareNumber2 = new Double(getFinalParam2Value(validatorVo));
                    passed = validateDouble >= compareNumber
                            && validateDouble <= compareNumber2;
                    if (!passed) {
                        msg = "被校验对象 " + name + " 的值不在[" + compareNumber
                                + "," + compareNumber2
                                + "]区间内,校验未通过！！！！！！！";
                    }
                    break;
                // Any other operator leaves passed at its prior value, which is true here because
                // every earlier failure has already returned.
                default:
                    break;
            }
            if (!passed) {
                String errorMsg = validatorVo.getError();
                if (!Beans.strUtil.isEmpty(errorMsg)) {
                    result.setMsg(errorMsg);
                } else {
                    result.setMsg(msg);
                }
                result.setPassed(passed);
                return result;
            }
        }
        return result;
    }

    /**
     * param1 takes precedence and param1Def is used only when param1 is empty; the default itself
     * may still be empty or null.
     */
    private String getFinalParam1Value(EuValidatorVo validatorVo) {
        if (Beans.strUtil.isEmpty(validatorVo.getParam1())) {
            return validatorVo.getParam1Def();
        }
        return validatorVo.getParam1();
    }

    private String getFinalParam2Value(EuValidatorVo validatorVo) {
        if (Beans.strUtil.isEmpty(validatorVo.getParam2())) {
            return validatorVo.getParam2Def();
        }
        return validatorVo.getParam2();
    }

    /**
     * Dispatch is by case-insensitive simple class name, so only Byte, Short, Integer, Long, Float
     * and Double convert; types such as BigDecimal or AtomicInteger are rejected. Long values
     * above 2^53 lose precision, e.g. 9007199254740993L becomes 9007199254740992.0.
     */
    private Double convertToDouble(Object obj) throws ValidateFailedException {
        Class clazz = obj.getClass();
        if (clazz.getSimpleName().equalsIgnoreCase("byte")) {
            return new Double(((Byte) obj).byteValue());
        } else if (clazz.getSimpleName().equalsIgnoreCase("short")) {
            return new Double(((Short) obj).shortValue());
        } else if (clazz.getSimpleName().equalsIgnoreCase("integer")) {
            return new Double(((Integer) obj).intValue());
        } else if (clazz.getSimpleName().equalsIgnoreCase("long")) {
            return new Double(((Long) obj).longValue());
        } else if (clazz.getSimpleName().equalsIgnoreCase("float")) {
            return new Double(((Float) obj).floatValue());
        } else if (clazz.getSimpleName().equalsIgnoreCase("double")) {
            return (Double) obj;
        } else {
            throw new ValidateFailedException("被校验的对象不是java数字类型");
        }
    }

}
