/*
 * Declares no methods, so implementing it adds no obligations.
 */
package cn.com.ralvazo.utility.app.user;

public interface RalvazoUser {
}
