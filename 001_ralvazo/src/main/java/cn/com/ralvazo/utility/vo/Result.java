package cn.com.ralvazo.utility.vo;

/**
 * Carries a result code, a message and the result value of a call.
 */
public class Result<T> {
    /**
     * code is a primitive, so an unset code reads as 0; message and result stay null.
     */
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

}
