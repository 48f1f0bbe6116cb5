/*
 * Fits a target box to a source's aspect ratio. A zero target side returns the source object
 * itself, and a source smaller than the target on both sides returns null. Otherwise landscape or
 * square sources keep the target width and portrait ones keep the target height, with the other
 * side derived and never below 1. For example, 800x400 into 200x200 gives 200x100.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.img.ImgInfoVo;

/**
 * 计算等比的长宽
 */
public class CalaScaleSizeUtil {
	
	/**
	 * 计算等比的长宽,目标图片的大小一定要小于原始图片的大小
	 * @param wh
	 * @param targetSize
	 * @return
	 */
	public static ImgInfoVo calaScaleSize(ImgInfoVo wh, ImgInfoVo targetSize){
		
		ImgInfoVo result = null;
		if( targetSize.getWidth() == 0 || targetSize.getHeight() == 0 ){
			return wh;
		}
		result =  new ImgInfoVo( targetSize.getWidth(), targetSize.getHeight() );
		if ( wh.getWidth() < targetSize.getWidth() && wh.getHeight() < targetSize.getHeight() ){
			return null;
		} 
		
		float ratio = (float)wh.getWidth() / (float)wh.getHeight();
		if( ratio >= 1 ){
			result.setHeight( targetSize.getWidth() * wh.getHeight() / wh.getWidth() );
			if ( result.getHeight() == 0 ){
				result.setHeight( 1 );
			}
		} else{
			result.setWidth( targetSize.getHeight() * wh.getWidth() / wh.getHeight() );
			if ( result.getWidth() == 0) {
				result.setWidth( 1 );
			}
		}
		return result;
	}
	
	
}
