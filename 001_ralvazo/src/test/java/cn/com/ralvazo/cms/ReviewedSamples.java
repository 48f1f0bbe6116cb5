package cn.com.ralvazo.cms;

import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.code_review.annotations.Review1;
import cn.com.ralvazo.utility.app.code_review.annotations.Review2;
import cn.com.ralvazo.utility.app.code_review.enums.EnumReviewResult;

/** Test input for ReviewSaveToDb, which lists the package cn.com.ralvazo.cms: this class has no annotations. */
public class ReviewedSamples {
	/**
	 * Every annotation here gives its result explicitly.
	 */
	@Author(author = "li.lei", create_date = "2024-01-02")
	@Review1(checker = "wang.fang", review_result = EnumReviewResult.验证通过)
	@Review2(checker = "zhao.min", review_result = EnumReviewResult.有一般错误)
	public static class NewsDao {
	}

	/**
	 * No results given: the annotations' default result values apply.
	 */
	@Author(author = "chen.hao")
	@Review1(checker = "qian.li")
	@Review2(checker = "sun.yu")
	public static class ChannelService {
	}

	/** Reviewed once so far: no Review2 yet. */
	@Author(author = "zhou.jie")
	@Review1(checker = "wu.lan")
	public static class UserAction {
	}
}
