/*
 * Runtime type annotation naming one or more messages, with a bus type that defaults to inner.
 */
package cn.com.ralvazo.utility.app.msg_bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Message {
	String[] name();
	EnumMessageBusType busType() default EnumMessageBusType.inner;
}
