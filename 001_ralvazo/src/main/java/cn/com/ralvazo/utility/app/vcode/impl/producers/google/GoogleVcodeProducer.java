/*
 * Kaptcha-based image code producer; init must run before makeVCode. init parses the createConfig
 * XML into a GoogleVcodeConfigVo, builds one kaptcha Producer for each character spacing, and
 * seeds the inherited character pool from the alphabet types named in ename. makeVCode draws text
 * through the base class, renders it with a randomly picked Producer and returns the JPEG-encoded
 * bytes along with the text.
 */
package cn.com.ralvazo.utility.app.vcode.impl.producers.google;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.vcode.IVcodeProducer;
import cn.com.ralvazo.utility.app.vcode.config.ConfigVcodeConst;
import cn.com.ralvazo.utility.app.vcode.impl.enums.EnumAlphabetType;
import cn.com.ralvazo.utility.app.vcode.impl.producers.common.ALetterNumberProducer;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;
import cn.com.ralvazo.utility.img.EnumImageFormat;

import com.google.code.kaptcha.Producer;
import com.google.code.kaptcha.util.Config;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class GoogleVcodeProducer extends ALetterNumberProducer implements
		IVcodeProducer {
	private List<Producer> kaptchaProducer = new ArrayList<Producer>();
	private GoogleVcodeConfigVo googleConfig = null;
	

	public GoogleVcodeProducer() throws Exception {
	}

	@Override
	public void init(EuVcodeServerConfigVo vcodeConfig) throws Exception {
		String xml = vcodeConfig.getCreateConfig();
		this.googleConfig = (GoogleVcodeConfigVo) Beans.xmlUtil.xmlToObject(xml.getBytes("UTF-8"), 
				"/" + ConfigVcodeConst.GOOGLE_VCODE_CONFIG_XML_ELE_NAME + "/");
		// Raising max to min guarantees the loop builds at least one Producer; for example, min 2
		// and max 4 yield three Producers, with spacing 2, 3 and 4.
		if (googleConfig.getAlphabetSpanMin() > googleConfig.getAlphabetSpanMax())  googleConfig.setAlphabetSpanMax(googleConfig.getAlphabetSpanMin());
		for (int i = googleConfig.getAlphabetSpanMin(); i <= googleConfig.getAlphabetSpanMax(); i ++) {
			Properties props = new Properties();
			props.put("kaptcha.image.width", String.valueOf(this.googleConfig.getImageWidth()));//宽度
			props.put("kaptcha.image.height", String.valueOf(this.googleConfig.getImageHeight()));//高度
			props.put("kaptcha.textproducer.font.names", this.googleConfig.getFontName());//字体
			props.put("kaptcha.noise.color", "blue");//颜色
			props.put("kaptcha.textproducer.font.size", String.valueOf(this.googleConfig.getFontSize()));//字体大小
			props.put("kaptcha.textproducer.char.space", String.valueOf(i));//字符间距
	        Config config = new Config(props);
	        kaptchaProducer.add(config.getProducerImpl());
		}
		
		String ename = vcodeConfig.getEname();
		// An ename such as lower_number splits into enum constant names; any part that is not a
		// constant name makes valueOf throw IllegalArgumentException.
		String[] alphaTypeStrs = ename.split("_");
		Set<EnumAlphabetType> alphaTypes = new HashSet<EnumAlphabetType>();
		for (String s : alphaTypeStrs) {
			alphaTypes.add(EnumAlphabetType.valueOf(s));
		}
		super.initCode(alphaTypes);
	}

	@Override
	public VcodeContentVo makeVCode() throws Exception {
		VcodeContentVo result = new VcodeContentVo();
		String s = super.getContentCheckDuplicate(this.googleConfig.getAlphabetCount());
		// In test mode a fixed text replaces the drawn one, so the image and the answer stay
		// predictable.
		if (ConfigVcodeConst.TEST_MODE) {
			s = ConfigVcodeConst.CREATE_VCODE_TEXT_ON_TEXT_MODE;
		}
		BufferedImage image = getProducer().createImage(s);
		ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
		JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(jpegOutputStream);
		jpegEncoder.encode(image);
		byte[] data = jpegOutputStream.toByteArray(); 
		
		// The same text serves as the displayed content and as the expected answer.
		result.setImgContent(s);
		result.setImgData(data);
		result.setRightResult(s);
		result.setFormat(EnumImageFormat.jpg);
		return result;
	}
	private Producer getProducer() {
		// With three producers and random 0.37, 3.7 % 2 = 1.7, which rounds to 2; with one
		// producer the modulus is zero, and NaN rounds to index 0.
		int r = (int) Math.round(Math.random() * 10 % (kaptchaProducer.size() - 1));
		return kaptchaProducer.get(r);
	}

}
