/*
 * Captures standard output while ReviewSaveToDb.main runs and checks that each annotated nested
 * class is printed on its own line with one line per listed name after it. The enclosing class
 * must not appear as a line of its own.
 */
package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertTrue;

import cn.com.ralvazo.utility.app.code_review.service.ReviewSaveToDb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** ReviewSaveToDb.main lists the author and reviewers of each annotated class of cn.com.ralvazo.cms. */
public class ReviewJobsTest {
	@Test
	public void listsReviewAnnotationsOfThePackage() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Autoflush with UTF-8 keeps every printed line in the buffer before it is decoded.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			ReviewSaveToDb.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Removing carriage returns lets the "\n" checks pass on either line ending.
		String out = buf.toString("UTF-8").replace("\r", "");
		assertTrue(out, out.contains("cn.com.ralvazo.cms.ReviewedSamples$NewsDao\nli.lei\nwang.fang\nzhao.min\n"));
		assertTrue(out, out.contains("cn.com.ralvazo.cms.ReviewedSamples$ChannelService\nchen.hao\nqian.li\nsun.yu\n"));
		assertTrue(out, out.contains("cn.com.ralvazo.cms.ReviewedSamples$UserAction\nzhou.jie\nwu.lan\n"));
		assertTrue(out, !out.contains("cn.com.ralvazo.cms.ReviewedSamples\n"));
	}
}
