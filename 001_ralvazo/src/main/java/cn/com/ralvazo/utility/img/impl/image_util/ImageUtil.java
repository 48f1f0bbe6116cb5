/*
 * Routes image work by format. Scaling and info go to JpgUtil, GifUtil or PngUtil, and extension
 * strings map to jpg, gif or png through AttTypeUtil. The shared helpers decode bytes with ImageIO
 * and compute aspect-preserving target sizes.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.img.EnumImageFormat;
import cn.com.ralvazo.utility.img.ImgInfoVo;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class ImageUtil {

	/**
	 * Only jpg, gif and png are handled. Any other value, null included, ends in IOException
	 * because the checks compare references.
	 */
	public static byte[] makeImageScale( EnumImageFormat format, byte[] data,
			int width, int height, int quality, boolean keepScalingRatio ) throws IOException{
		byte[] result = null;
		if ( format == EnumImageFormat.jpg ){
			result = JpgUtil.jpg_scale(data, width, height, quality, keepScalingRatio);
		} else if (format == EnumImageFormat.gif ) {
			result = GifUtil.gif_scall(data, width, height, quality, keepScalingRatio);
		} else if (format == EnumImageFormat.png ) {
			result = PngUtil.png_scale(data, width, height, keepScalingRatio);
		} else{
			throw new IOException("不支持的图片类型 " + format);
		}

		return result;
	}
	
	public static ImgInfoVo getImageInfo( EnumImageFormat format, byte[] data ) throws IOException{
		ImgInfoVo result = null;
		if ( format == EnumImageFormat.jpg ){
			result = JpgUtil.getImageInfo(data);
		} else if (format == EnumImageFormat.gif ) {
			result = GifUtil.getImgInfo(data);
		} else if (format == EnumImageFormat.png ) {
			result = PngUtil.getImgInfo(data);
		} else{
			throw new IOException("不支持的图片类型 " + format);
		}
		return result;
	}
	
	/**
	 * 不支持的类型在 hasException 为 false 时按 jpg 处理
	 */
	public static EnumImageFormat getImageFormat( String format, boolean hasException ){
		// Checks run jpg, then gif, then png, and each one first validates the extension, so an
		// empty or dotted string throws even when hasException is false.
		String temp = format;
		if ( AttTypeUtil.ifJPG( temp ) ){
			return EnumImageFormat.jpg;
		} else if (  AttTypeUtil.ifGIF( temp ) ) {
			return EnumImageFormat.gif;
		} else if (  AttTypeUtil.ifPNG( temp ) ) {
			return EnumImageFormat.png;
		} else if( hasException ) {
			throw new IllegalArgumentException( "不支持的图片类型 " + temp );
		}
		return EnumImageFormat.jpg;
	}
	
	/**
	 * Keeps the target width for landscape or square sources and the target height for portrait
	 * ones, deriving the other side by integer division and clamping it to at least 1. For
	 * example, 800x600 into 200x200 gives 200x150, and 600x800 gives 150x200. A 10000x1 source
	 * into width 100 gives 100*1/10000 = 0, which is raised to 1.
	 */
	public WidthHeightVo calcKeepScalingRatioWH(  int srcWidth, int srcHeight,
			int  targetWidth, int targetHeight  ){

		float ratio = (float) srcWidth / (float) srcHeight;
		if ( ratio >= 1 ){
			targetHeight = targetWidth * srcHeight / srcWidth;
			if (targetHeight == 0) {
				targetHeight = 1;
			}
		} else {
			targetWidth = targetHeight * srcWidth / srcHeight;
			if (targetWidth == 0) {
				targetWidth = 1;
			}
		}
		
		return new WidthHeightVo( targetWidth, targetHeight );
	}
	
	public static BufferedImage createImage( byte[] data ) {
		try ( ByteArrayInputStream in = new ByteArrayInputStream( data) ) {
			// The data length is printed to standard output on every call.
			System.out.println( "image data length:" + data.length );
			// ImageIO.read returns null when no ImageIO reader accepts the data, so that case
			// and any IOException are reported as unchecked exceptions instead of returning null.
			BufferedImage image = ImageIO.read( in );
			if ( image == null ) {
				throw new IllegalArgumentException( "无法解析的图片数据" );
			}
			return image;
		} catch (IOException e) {
			throw new UncheckedIOException( e );
		}
	}
}
