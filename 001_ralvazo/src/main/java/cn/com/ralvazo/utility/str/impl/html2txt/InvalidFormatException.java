/*
 * Checked exception that carries an optional message and adds no state or behaviour of its own.
 */
package cn.com.ralvazo.utility.str.impl.html2txt;

/**
 * 无效格式异常
 * 
 */
public class InvalidFormatException extends Exception {

  public InvalidFormatException() {
    super();
  }

  /**
   * @param error
   */
  public InvalidFormatException(String error) {
    super(error);
  }
}
