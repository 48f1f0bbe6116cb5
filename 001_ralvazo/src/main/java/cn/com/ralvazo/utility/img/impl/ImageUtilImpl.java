/*
 * Implements the IImgUtil image operations on raw byte arrays. Resizing, info lookup and extension
 * parsing go to ImageUtil, and watermarking goes to WatermarkUtil. crop and smartCrop work
 * directly with AWT. smartCrop computes the largest source region that has the target's
 * width-to-height ratio and places it by alignment. It then cuts that region out through crop and
 * scales the cut bytes to the target size through ImageUtil.makeImageScale.
 */
package cn.com.ralvazo.utility.img.impl;

import cn.com.ralvazo.utility.img.EnumImageFormat;
import cn.com.ralvazo.utility.img.EnumImagePostion;
import cn.com.ralvazo.utility.img.IImgUtil;
import cn.com.ralvazo.utility.img.ImgInfoVo;
import cn.com.ralvazo.utility.img.WatermarkConfigVo;
import cn.com.ralvazo.utility.img.impl.image_util.ImageUtil;
import cn.com.ralvazo.utility.img.impl.image_util.WatermarkUtil;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtilImpl implements IImgUtil {

	@Override
	public byte[] resize( byte[] data, EnumImageFormat format, int width,
			int height, int quality, boolean keepScalingRatio ) throws IOException {
		// Dispatches on format to the jpg, gif or png scaler, and any other format fails with
		// IOException. For png the quality argument is not passed on.
		return ImageUtil.makeImageScale( format, data, width, height, quality, keepScalingRatio );
	}


	@Override
	public ImgInfoVo getImageInfo( byte[] data, EnumImageFormat format )
			throws IOException {
		return ImageUtil.getImageInfo( format, data );
	}

	@Override
	public byte[] watermark( byte[] data, byte[] waterData, WatermarkConfigVo config )
			throws IOException {
		return WatermarkUtil.watermark( data, waterData, config );
	}

	@Override
	public EnumImageFormat getImageFormat( String format ) {
		// Throws IllegalArgumentException when the extension is none of the jpg, gif or png names.
		return ImageUtil.getImageFormat( format, true );
	}

	@Override
	public EnumImageFormat getImageFormatNoException( String format ) {
		// Unrecognised extensions fall back to jpg here, but an empty extension or one containing
		// a dot is still rejected by the extension check.
		return ImageUtil.getImageFormat( format, false );
	}

	@Override
	public byte[] crop( byte[] data, int x, int y, int width, int height )
			throws Exception {
		// The output is always JPEG bytes, whatever format the input had.
		ByteArrayInputStream is = new ByteArrayInputStream( data );
		BufferedImage bi = ImageIO.read( is );
		if ( bi == null ) {
			throw new IllegalArgumentException( "无法解析的图片数据" );
		}
		int srcWidth = bi.getWidth();
		int srcHeight = bi.getHeight();
		// A zero-sized decode, or data that ImageIO cannot read, is rejected with
		// IllegalArgumentException.
		if ( srcWidth > 0 && srcHeight > 0 ) {
			// Scaling to the source's own size gives an Image whose producer feeds the crop
			// filter, and the filter keeps only the x, y, width, height rectangle.
			java.awt.Image image = bi.getScaledInstance( srcWidth, srcHeight, java.awt.Image.SCALE_DEFAULT );
			ImageFilter cropFilter = new CropImageFilter( x, y, width, height );
			java.awt.Image img = Toolkit.getDefaultToolkit().createImage(
					new FilteredImageSource( image.getSource(), cropFilter ) );
			// The target is RGB without alpha, so any transparency in the source is lost before
			// encoding.
			BufferedImage tag = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
			Graphics g = tag.getGraphics();
			g.drawImage( img, 0, 0, width, height, null ); 
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			encoder.encode(tag);
			out.flush();
			out.close();
			return out.toByteArray();
		}
		throw new IllegalArgumentException();
	}

	@Override
	public byte[] smartCrop( WidthHeightVo wh,
			byte[] data, EnumImageFormat format, EnumImagePostion align ) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream( data );
		BufferedImage bi = ImageIO.read( is );
		if ( bi == null ) {
			throw new IllegalArgumentException( "无法解析的图片数据" );
		}
		int srcWidth = bi.getWidth();
		int srcHeight = bi.getHeight();
		int x = 0, y = 0;

		int w = 0, h = 0;
		double bl = wh.getWidth() * 1.0 / ( wh.getHeight() * 1.0 );
		double srcbl = srcWidth * 1.0 / ( srcHeight * 1.0 );

		// A target relatively wider than the source keeps the full source width. For example,
		// target 200x100 (ratio 2.0) on an 800x600 source (1.33) gives w=800, h=400. Otherwise the
		// full height is kept, so target 100x100 on the same source gives h=600, w=600.
		if ( bl > srcbl ) {
			w = srcWidth;
			h = Double.valueOf( w / bl ).intValue();
		} else {
			h = srcHeight;
			w = Double.valueOf( h * bl ).intValue();
		}
	
		// Alignment sets the top-left corner. Centred axes use half-differences, and right or
		// bottom use the full difference, so 800x400 inside 800x600 with center_middle gives x=0,
		// y=100.
		switch ( align ) {
		case center_middle:
			x = ( srcWidth / 2 - w / 2 );
			y = ( srcHeight / 2 - h / 2 );
			break;
		case left_top:
			x = 0;
			y = 0;
			break;
		case left_center:
			x = 0;
			y = ( srcHeight / 2 - h / 2 );
			break;
		case left_bottom:
			x = 0;
			y = ( srcHeight - h );
			break;
		case right_top:
			x = ( srcWidth - w );
			y = 0;
			break;
		case right_center:
			x = ( srcWidth - w );
			y = ( srcHeight / 2 - h / 2 );
			break;
		case right_bottom:
			x = ( srcWidth - w );
			y = ( srcHeight - h );
			break;
		case top_middle:
			x = ( srcWidth / 2 - w / 2 );
			y = 0;
			break;
		case bottom_middle:
			x = ( srcWidth / 2 - w / 2 );
			y = ( srcHeight - h );
			break;
		default:
			throw new IllegalArgumentException( "unsupport align=" + align );
		}

		byte[] ndata = crop( data, x, y, w, h );
		ImageUtil iu = new ImageUtil();
		// keepScalingRatio is false because the cut region already has the target's ratio, apart
		// from truncation. The fixed 7 is passed as the quality argument.
		return iu.makeImageScale( format, ndata, wh.getWidth(), wh.getHeight(), 7, false );
	}

}
