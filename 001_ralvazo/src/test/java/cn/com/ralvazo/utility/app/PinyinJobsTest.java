package cn.com.ralvazo.utility.app;

import static org.junit.Assert.assertEquals;

import cn.com.ralvazo.utility.AppBeans;
import cn.com.ralvazo.utility.app.ai.pinyin.IPinyinHelper;

import org.junit.Test;

/** Pinyin from the shipped word lists (config/pinyin), phrases with several readings first. */
public class PinyinJobsTest {
	@Test
	public void fullAndInitialPinyinWithSeveralReadings() throws Exception {
		IPinyinHelper p = AppBeans.getPinyinHelper();
		// 重 and 行 have several readings: the phrase decides (重庆, 银行), else the first reading
		assertEquals("chong qing yin hang ", p.pinyinFormat("重庆银行"));
		assertEquals("zhong yao de xing li ", p.pinyinFormat("重要的行李"));
		// The separator follows every initial, the last one too.
		assertEquals("c-q-y-h-", p.shortFormat("重庆银行", "-"));
		// Full-width letters and digits come out as ASCII, and non-Chinese text gets no added
		// spaces.
		assertEquals("wo ai abc123!", p.pinyinFormat("我爱ＡＢＣ１２３!"));
		// special characters are dropped before the initials are taken
		assertEquals("zgyh2024", p.shortWithOutSpecialFormat("中国,银行 2024!", ""));
	}
}
