/*
 * Scans the classes found under the cms package and prints, for each one carrying the Author
 * annotation, its class name, the author value and the checker of each review annotation present;
 * classes without Author print nothing.
 */
package cn.com.ralvazo.utility.app.code_review.service;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.code_review.annotations.Review1;
import cn.com.ralvazo.utility.app.code_review.annotations.Review2;
import cn.com.ralvazo.utility.reflect.impl.GetClassFromPackage;

import java.util.Set;

public class ReviewSaveToDb {

	public static void main(String[] args) {
		Set<Class<?>> classes = GetClassFromPackage.getClasses("cn.com.ralvazo.cms");
		for(Class<?> clazz:classes){
			Author anno = clazz.getAnnotation(Author.class);
			Review1 review1 = clazz.getAnnotation(Review1.class);
			// Review1 and Review2 are read whenever Author is present, each only if it is
			// present itself.
			Review2 review2 = clazz.getAnnotation(Review2.class);
			// Only Author decides whether a class is reported.
			if(anno!=null){
				System.out.println(clazz.getName());
				System.out.println(anno.author());
				if(review1!=null) System.out.println(review1.checker());
				if(review2!=null) System.out.println(review2.checker());
			}
		}
	}
}
