/*
 * Empty abstract base type for self checkers, declaring no members.
 */
package cn.com.ralvazo.utility.app.self_check;

public abstract class AbstractSelfChecker {
}
