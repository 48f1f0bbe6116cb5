/*
 * Reads and scales GIF images. gif_scall first decodes the bytes through ImageUtil, then uses
 * GifDecoder to count frames. A single-frame GIF is redrawn at the target size and written as one
 * frame. An animated one is decoded frame by frame, each frame scaled on its own and re-encoded
 * with its original delay.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.img.ImgInfoVo;
import cn.com.ralvazo.utility.img.impl.encode_decode.image.AnimatedGifEncoder;
import cn.com.ralvazo.utility.img.impl.encode_decode.image.GifDecoder;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GifUtil {

	private static int getc( InputStream in ) throws IOException {
		return in.read();
	}

	private static int read_1_byte( InputStream in ) throws IOException {
		int c = getc( in );
		if ( c == -1 ) {
			throw new IOException( "Premature EOF in JPEG file" );
		}
		return c;
	}

	private static int read_2_bytes( InputStream in ) throws IOException {
		int c1,c2;
		c1 = getc( in );
		if ( c1 == -1 ) {
			throw new IOException( "Premature EOF in JPEG file" );
		}
		c2 = getc( in );
		if ( c2 == -1 ) {
			throw new IOException( "Premature EOF in JPEG file" );
		}
		return ( c2 << 8 ) + c1;
	}
	
	/**
	 * Size is the length of the encoded bytes, while width and height come from the ImageIO
	 * decode.
	 */
	public static ImgInfoVo getImgInfo( byte[] data ) throws IOException {
		ImgInfoVo result = new ImgInfoVo();
		BufferedImage srcImg = ImageUtil.createImage( data );
		result.setWidth( srcImg.getWidth() );
		result.setHeight( srcImg.getHeight() );
		result.setSize( data.length );
		return result;
	}

	private static void encodeAsGIF( BufferedImage bi, String outputFile ){
		AnimatedGifEncoder age = new AnimatedGifEncoder();
		age.start(outputFile);
		age.addFrame(bi);
		age.finish();
	}

	private static void encodeAsGIF( BufferedImage bi, OutputStream out ){
		AnimatedGifEncoder age = new AnimatedGifEncoder();
		age.start(out);
		age.addFrame(bi);
		age.finish();
	}
	
	/**
	 * quality is handed to getScaledInstance as its scaling hints and is not used as an encoding
	 * quality. The ARGB buffer keeps transparency for the encoder. With keepScalingRatio, a
	 * 300x100 source and target 150x150 become 150x50.
	 */
	private static byte[] makeGifScale(  byte[] data, int targetWidth,
			int targetHeight, int quality, boolean keepScalingRatio ) throws IOException{
		BufferedImage srcImg = ImageUtil.createImage( data );
		if( keepScalingRatio ){
			WidthHeightVo nwh = new ImageUtil().calcKeepScalingRatioWH(
					srcImg.getWidth(), srcImg.getHeight(), targetWidth, targetHeight );
			targetWidth = nwh.getWidth();
			targetHeight = nwh.getHeight();
		}
		java.awt.Image targetImg = srcImg.getScaledInstance( targetWidth, targetHeight, quality);
		BufferedImage bufImage = new BufferedImage( targetWidth, targetHeight,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D biContext = bufImage.createGraphics();
		biContext.drawImage(targetImg, 0, 0, null);

		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		encodeAsGIF( bufImage, out );
		out.flush();
		return out.toByteArray();
	}
	
	/**
	 * Scales the same way as the byte-array version but returns the drawn frame unencoded, for
	 * dealAnimatePic to add to its encoder.
	 */
	private static BufferedImage makeGifScale( BufferedImage bi, int targetWidth, int targetHeight,
			int quality, boolean keepScalingRatio ) throws IOException{
		
		if( keepScalingRatio ){
			WidthHeightVo nwh = new ImageUtil().calcKeepScalingRatioWH(
					bi.getWidth(), bi.getHeight(), targetWidth, targetHeight);
			targetWidth = nwh.getWidth();
			targetHeight = nwh.getHeight();
		}
		BufferedImage bufImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D biContext = bufImage.createGraphics();
		java.awt.Image targetImg = bi.getScaledInstance(targetWidth, targetHeight, quality);
		biContext.drawImage(targetImg, 0, 0, null);
		return bufImage;
	}

	
	/**
	 * Each frame's delay is copied before the frame is added. The kept ratio is computed from each
	 * frame's own width and height, so frames of different sizes give different output sizes.
	 */
	private static void dealAnimatePic( InputStream inputStream , 
			OutputStream outputStream, int width, int height, int quality, boolean keepScalingRatio) throws IOException {
		
		GifDecoder d = new GifDecoder();
		d.read( inputStream );
		int n = d.getFrameCount();
		AnimatedGifEncoder e = new AnimatedGifEncoder();
		e.start( outputStream  );
		e.setRepeat(0);
		
		for( int i = 0; i < n ; i++ ){
			BufferedImage frame = d.getFrame( i );
			e.setDelay( d.getDelay( i ) );
			frame = makeGifScale( frame, width, height, quality, keepScalingRatio  );
			e.addFrame( frame );
		}
		e.finish();
	}

	
	/**
	 * The whole stream is decoded just to count frames, and more than one frame counts as
	 * animated.
	 */
	private static boolean ifAnimatePic( InputStream inputStream ) throws IOException {
		
		GifDecoder d = new GifDecoder();
		d.read( inputStream );
		return d.getFrameCount() > 1 ? true : false;
	}
	
	/**
	 * gif图片缩略图的生成,动画gif逐帧缩放
	 */
	public static byte[] gif_scall( byte[] source_file, int target_width, int target_height,
			int quality, boolean keepScalingRatio ) throws IOException {

		// The result is discarded. The call decodes the data once more, and data that cannot be
		// decoded fails here with IllegalArgumentException.
		getImgInfo( source_file );

		byte[] result;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ifAnimatePic consumes its stream, so decoding the frames needs a new stream over the
		// same bytes.
		if ( ifAnimatePic( new ByteArrayInputStream( source_file) ) ) {
			dealAnimatePic(new ByteArrayInputStream( source_file), out, target_width,
					target_height, quality, keepScalingRatio );
			result = out.toByteArray();
			out.close();
		} else{
			result = makeGifScale( source_file, target_width, target_height, quality, keepScalingRatio );
		}
		return result;
	}


}
