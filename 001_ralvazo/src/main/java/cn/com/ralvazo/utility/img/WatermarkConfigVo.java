/*
 * Carries the settings for one call to IImgUtil.watermark: output and watermark formats, the
 * execution mode, transparency, and two groups of placement fields. The x, y, width and height
 * group belongs to the exact mode, and the position, autoResize, percentage and margin group
 * belongs to the approximate mode. The constructor gives every field a default, mostly copied from
 * ConfigImageConst. Transparency is kept within 0 to 1 on both set and get.
 */
package cn.com.ralvazo.utility.img;

import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.img.config.ConfigImageConst;

/**
 * 水印的配置信息对象
 *
 */
@JavaDoc(make = true)
public class WatermarkConfigVo {
	@Comment(cname = "图片输出格式")
	private EnumImageFormat outputFormat;// 图片输出的格式
	@Comment(cname = "打水印的执行模式")
	private EnumWatermarkExcuteMode watermarkExcuteMode;// 打水印的执行模式
	@Comment(cname = "水印图片格式")
	private EnumImageFormat watermarkFormat;// 水印图片格式
	@Comment(cname = "水印图片透明度")
	private Float transparency;// 水印图片透明度 为0-1之间
	@Comment(cname = "精确打水印模式下，水印图片的x坐标")
	private Integer x;// 精确打水印模式下，水印图片的x坐标
	@Comment(cname = "精确打水印模式下，水印图片的y坐标")
	private Integer y;// 精确打水印模式下，水印图片的y坐标
	@Comment(cname = "精确打水印模式下，水印图片宽")
	private Integer width;// 精确打水印模式下，水印图片宽
	@Comment(cname = "精确打水印模式下，水印图片高")
	private Integer height;// 精确打水印模式下，水印图片高
	@Comment(cname = "指定水印的大概位置模式下，水印的位置")
	private EnumImagePostion watermarkPosition;// 指定水印的大概位置模式下，水印的位置，如上、下、左、右、上左、上右、下左、下右
	@Comment(cname = "指定水印的大概位置模式下，水印是否自动缩放")
	private boolean autoResize;// 指定水印的大概位置模式下，水印是否自动缩放
	@Comment(cname = "指定水印的大概位置模式下，水印缩放时占原图的百分比")
	private float watermarkPercentage;// 指定水印的大概位置模式下，水印缩放时占原图的百分比
	@Comment(cname = "指定水印的大概位置模式下，水印与原图的边距")
	private int watermarkMargin;// 指定水印的大概位置模式下，水印与原图的边距
	
	public WatermarkConfigVo() {
		// 设置默认值
		this.outputFormat = ConfigImageConst.WATERMARK_DEF_OUTPUT_FORMAT; // 图片输出的格式
		this.watermarkExcuteMode = ConfigImageConst.WATERMARK_DEF_EXCUTE_MODE;// 打水印的执行模式
		this.watermarkFormat = ConfigImageConst.WATERMARK_DEF_WATERMARK_FORMAT;// 水印图片格式
		this.transparency = 1f;// 水印图片透明度 为0-1之间
		// The exact-mode defaults are literals here rather than ConfigImageConst values, so
		// editing the exported config does not change them.
		this.x = 5;// 精确打水印模式下，水印图片的x坐标
		this.y = 5;// 精确打水印模式下，水印图片的y坐标
		this.width = 50;// 精确打水印模式下，水印图片宽
		this.height = 30;// 精确打水印模式下，水印图片高
		this.watermarkPosition = ConfigImageConst.WATERMARK_AUTO_CALC_DEF_POSITION;// 指定水印的大概位置模式下，水印的位置
		this.autoResize = ConfigImageConst.WATERMARK_AUTO_CALC_DEF_AUTO_RESIZE;// 指定水印的大概位置模式下，水印是否自动缩放
		this.watermarkPercentage = ConfigImageConst.WATERMARK_AUTO_CALC_DEF_WATERMARK_PERCENTAGE;// 指定水印的大概位置模式下，水印缩放时占原图的百分比
		this.watermarkMargin = ConfigImageConst.WATERMARK_AUTO_CALC_DEF_MARGIN;// 指定水印的大概位置模式下，水印与原图的边距
	}
	
	public EnumImageFormat getOutputFormat() {
		return outputFormat;
	}
	
	public void setOutputFormat(EnumImageFormat outputFormat) {
		this.outputFormat = outputFormat;
	}
	
	public EnumWatermarkExcuteMode getWatermarkExcuteMode() {
		return watermarkExcuteMode;
	}
	
	public void setWatermarkExcuteMode(
			EnumWatermarkExcuteMode watermarkExcuteMode) {
		this.watermarkExcuteMode = watermarkExcuteMode;
	}
	
	/**
	 * The Integer fields x, y, width and height are only ever assigned from int values
	 * (constructor literals and primitive setters), so this unboxing cannot meet a null.
	 */
	public int getX() {
		return x;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public EnumImagePostion getWatermarkPosition() {
		return watermarkPosition;
	}
	
	public void setWatermarkPosition(
			EnumImagePostion watermarkPosition) {
		this.watermarkPosition = watermarkPosition;
	}
	
	public boolean isAutoResize() {
		return autoResize;
	}
	
	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}
	
	public float getWatermarkPercentage() {
		return watermarkPercentage;
	}
	
	public void setWatermarkPercentage(
			float watermarkPercentage) {
		this.watermarkPercentage = watermarkPercentage;
	}
	
	public EnumImageFormat getWatermarkFormat() {
		return watermarkFormat;
	}
	
	public void setWatermarkFormat(
			EnumImageFormat watermarkFormat) {
		this.watermarkFormat = watermarkFormat;
	}
	
	public int getWatermarkMargin() {
		return watermarkMargin;
	}
	
	public void setWatermarkMargin(int watermarkMargin) {
		this.watermarkMargin = watermarkMargin;
	}
	
	/**
	 * A null or out-of-range value is replaced with 1, and that 1 is also stored back into the
	 * field before it is returned.
	 */
	public Float getTransparency() {
		if (this.transparency == null || this.transparency > 1f
				|| this.transparency < 0f) {
			this.transparency = 1f;
		}
		return transparency;
	}
	
	/**
	 * Out-of-range values are replaced, not clamped: 1.5 and -0.2 both become 1, so -0.2 does not
	 * become 0; null also becomes 1.
	 */
	public void setTransparency(Float transparency) {
		if (transparency == null || transparency > 1f
				|| transparency < 0f) {
			transparency = 1f;
		}
		this.transparency = transparency;
	}
	
}
