/*
 * Scales and re-encodes JPEG data. jpg_scale decodes through ImageUtil, optionally fits the target
 * to the source's ratio, redraws into an RGB buffer and writes it with the JPEGCodec encoder.
 * encodeAsJPG instead re-encodes the decoded image at a chosen quality through the JAI codec.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.img.ImgInfoVo;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * JPEG格式的图片，将用Java SDK 的 JPEGEncoder 类来处理
 **/
@SuppressWarnings("restriction")
public class JpgUtil {

	/**
	 * Quality presets on the 0.0 to 1.0 scale that encodeAsJPG accepts.
	 */
	public static final float JPEG_NO_COMPRESSION = 1.0f;

	public static final float JPEG_GOOD = 0.9f;

	public static final float JPEG_DEFAULT = 0.8f;

	public static final float JPEG_MEDIUM = 0.6f;

	public static final float JPEG_LOW = 0.3f;

	public static ImgInfoVo getImageInfo( byte[] data ) {
		ImgInfoVo result = new ImgInfoVo();
		BufferedImage srcImg = ImageUtil.createImage( data );
		result.setWidth( srcImg.getWidth() );
		result.setHeight( srcImg.getHeight() );
		// Size is the length of the encoded input, not a pixel count.
		result.setSize( data.length );

		return result;
	}
	
	public static byte[] jpg_scale( byte[] data, int targetWidth, int targetHeight, int quality, boolean keepScalingRatio ) throws IOException{

		// The data is decoded twice, here and again in getImageInfo below, the second time only
		// for its width and height.
		java.awt.Image srcImg = ImageUtil.createImage( data );
		/* 计算缩放后的大小 */
		ImgInfoVo wh = JpgUtil.getImageInfo( data );
		if ( keepScalingRatio ){
			WidthHeightVo nwh = new ImageUtil().calcKeepScalingRatioWH( wh.getWidth(), wh.getHeight(), targetWidth, targetHeight  );
			targetWidth = nwh.getWidth();
			targetHeight = nwh.getHeight();
		}

		// The int quality serves as getScaledInstance's scaling hints. The encoder below runs with
		// its default settings, so no JPEG quality is set here.
		java.awt.Image targetImg = srcImg.getScaledInstance( targetWidth, targetHeight, quality);
		// RGB without alpha, so transparent areas are not carried into the JPEG.
		BufferedImage bufImage = new BufferedImage( targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB );
		Graphics2D biContext = bufImage.createGraphics();
		biContext.drawImage( targetImg, 0, 0, null );

		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder( out );
		encoder.encode( bufImage );
		out.flush();
		out.close();
		return out.toByteArray();
	}

	/**
	 * 返回JPG格式的字节数组
	 * @param data
	 * @param quality: 获取图片质量，在0.0-1.0之间
	 * @return
	 * @throws IOException
	 */
	public static byte[] encodeAsJPG( byte[] data, float quality )
			throws IOException{

		// ImageIO picks the input format, so any image it can read, not only JPEG, is re-encoded
		// as JPEG.
		ImageEncoder enc = null;
		//获取buffer
		BufferedImage bi = ImageIO.read( new ByteArrayInputStream( data ) );
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		JPEGEncodeParam encodeParam = new JPEGEncodeParam();
		encodeParam.setQuality( quality );
		//获取编码器
		enc = ImageCodec.createImageEncoder( "JPEG", os, encodeParam );
		//获取编码数据
		enc.encode( bi );
		// 结果
		byte[] result = os.toByteArray();
		os.close();

		return result;

	}

}
