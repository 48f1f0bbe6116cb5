/*
 * Joins the toString of each element of a collection with a separator, using a comma when no
 * separator is given.
 */
package cn.com.ralvazo.utility.collection.impl;

import cn.com.ralvazo.utility.collection.ICollectionUtil;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtil implements ICollectionUtil {

	@Override
	public String collectionToString(Collection<? extends Object> c) {
		return collectionToString(c, ",");
	}

	@Override
	public String collectionToString(Collection<? extends Object> c,
			String separator) {
		StringBuilder builder = new StringBuilder();
		// A separator is appended after every element, including the last one, and then removed
		// below; an element that is null throws NullPointerException at toString.
		for (Iterator<? extends Object> i = c.iterator();i.hasNext();) {
			Object object = (Object) i.next();
			builder.append(object.toString());
			builder.append(separator);
		}
		String result = builder.toString();
		// Only a non-empty build has a trailing separator to strip: [a, b] with ";" builds "a;b;"
		// and becomes "a;b", while an empty collection returns "".
		if (result!=null && result.length()>0) {
			result = result.substring(0,result.length()-separator.length());
		}
		return result;
	}

}
