/*
 * Makes a BMP thumbnail with JAI. The data is decoded once to read its size and decoded again for
 * scaling. It is then scaled by one factor on both axes and written out with the BMP encoder.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class BmpUtil {
	
	/**
	 * 获取微缩图
	 * @param data
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 * @throws IOException 
	 */
	@SuppressWarnings("deprecation")
	public byte[] miniature( byte[] data, int targetWidth, int targetHeight ) throws IOException{
		
		float XScale = 0;
		float YScale = 0;
		ByteArrayInputStream is = new ByteArrayInputStream( data );
		SeekableStream s = SeekableStream.wrapInputStream( is, false );
		ParameterBlock pb = new ParameterBlock();
		pb.add( s );
		RenderedOp imaget = JAI.create("BMP", pb );
		
		int width = imaget.getWidth();
		int height = imaget.getHeight();
		
		float ratio = (float)width / (float)height;
		
		// Only one target side is used: landscape or square sources fit targetWidth, and portrait
		// ones fit targetHeight. A 400x200 source with target 100x80 gets factor 0.25 and becomes
		// 100x50. A 200x400 source gets 80/400 = 0.2 and becomes 40x80.
		if( ratio >= 1 ){
			XScale = (float)targetWidth / (float)width;
			YScale =  (float)targetWidth / (float)width;
		} else {
			XScale = (float)targetHeight / (float)height;
			YScale =  (float)targetHeight / (float)height;
		}
		
		ByteArraySeekableStream stream = new ByteArraySeekableStream( data );
		ParameterBlock params = new ParameterBlock();
		params.add( stream );
		RenderedOp image = JAI.create("BMP", params);
		
		params = new ParameterBlock();
        params.addSource(image);  
        params.add(XScale);//x scale factor  
        params.add(YScale);//y scale factor  

        // Only the two scale factors are supplied, so translation and interpolation keep the
        // operation's defaults.
        RenderedOp im = JAI.create("scale", params, null);  
		
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(); 
		BMPEncodeParam enc_param = new BMPEncodeParam(); 
		enc_param.setVersion( 1 ); 
		ImageEncoder enc = ImageCodec.createImageEncoder("BMP", out, enc_param ); 
		enc.encode(im.getAsBufferedImage()); 

		return out.toByteArray();
	}
}
