/*
 * Tells which image format a bare file extension belongs to by looking it up, lowercased, in the
 * extension sets of ConfigImageConst, with one predicate per format.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.img.config.ConfigImageConst;

public class AttTypeUtil {
	
	
	/**
	 * Every predicate calls this first. An empty extension or one containing a dot throws
	 * IllegalArgumentException, so pass jpg rather than .jpg or a file name.
	 */
	private static void checkFileFormat( String fileFormat ){
		if( Beans.strUtil.isEmpty( fileFormat ) ){
			throw new IllegalArgumentException( "图片扩展名不能为空" );
		} else if( fileFormat.indexOf( "." ) != -1 ){
			throw new IllegalArgumentException( "图片扩展名不能包括 '.' " );
		}
	}
	
	public static boolean ifGIF( String fileFormat ){
		
		checkFileFormat( fileFormat );
		return  ConfigImageConst.GIF_EXT_NAMES.contains( fileFormat.toLowerCase() );
	}
	
	public static boolean ifJPG( String fileFormat ){
		checkFileFormat( fileFormat );
		return ConfigImageConst.JPG_EXT_NAMES.contains( fileFormat.toLowerCase() );
	}
	
	public static boolean ifPNG( String fileFormat ){
		checkFileFormat( fileFormat );
		return ConfigImageConst.PNG_EXT_NAMES.contains( fileFormat.toLowerCase() );
	}
	
	public static boolean ifBMP( String fileFormat ){
		checkFileFormat( fileFormat );
		return ConfigImageConst.BMP_EXT_NAMES.contains( fileFormat.toLowerCase() );
	}
	
	public static boolean ifTIFF( String fileFormat ){
		checkFileFormat( fileFormat );
		return ConfigImageConst.TIF_EXT_NAMES.contains( fileFormat.toLowerCase() );
	}
}
