/*
 * Empty Serializable base that the configuration value objects extend; it holds no fields beyond
 * its serialVersionUID.
 */
package cn.com.ralvazo.utility.staticserver.domain;

import java.io.Serializable;

/**
 * <code>cn.com.ralvazo.utility.staticserver.domain.AbstractStaticServerVo</code><br/>
 * 抽象对象
 *
 */
public class AbstractStaticServerVo implements Serializable {

	private static final long serialVersionUID = -1272998081859780165L;

}
