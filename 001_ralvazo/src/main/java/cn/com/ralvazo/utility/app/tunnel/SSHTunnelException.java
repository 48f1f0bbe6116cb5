/*
 * Checked exception for tunnel code, often carrying a JSchException as its cause so callers need
 * not depend on JSch.
 */
package cn.com.ralvazo.utility.app.tunnel;

public class SSHTunnelException extends Exception {
    public SSHTunnelException(String message) {
        super(message);
    }

    public SSHTunnelException(String message, Throwable cause) {
        super(message, cause);
    }

    public SSHTunnelException(Throwable cause) {
        super(cause);
    }
}
