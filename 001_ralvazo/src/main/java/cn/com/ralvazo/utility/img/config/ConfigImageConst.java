/*
 * Holds the image toolkit's adjustable constants as public static fields: the file extensions
 * recognised for each format, and the defaults that WatermarkConfigVo copies into each new
 * instance. When the class loads, the static block first hands the class to the shared config
 * utility. It then fills each extension set that is still empty with built-in names and logs an
 * error for it. main writes all static fields to a directory so they can be edited outside the
 * code.
 */
package cn.com.ralvazo.utility.img.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;
import cn.com.ralvazo.utility.img.EnumImageFormat;
import cn.com.ralvazo.utility.img.EnumImagePostion;
import cn.com.ralvazo.utility.img.EnumWatermarkExcuteMode;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 图片工具包常量配置
 *
 */
public class ConfigImageConst {

	private static Logger logger = Logger.getLogger(ConfigImageConst.class);

	// 关于图片格式等基本支持
	@Comment(cname = "gif 扩展名列表")
	public static Set<String> GIF_EXT_NAMES = new HashSet<String>();

	@Comment(cname = "jpg 扩展名列表")
	public static Set<String> JPG_EXT_NAMES = new HashSet<String>();

	@Comment(cname = "png 扩展名列表")
	public static Set<String> PNG_EXT_NAMES = new HashSet<String>();

	@Comment(cname = "bmp 扩展名列表")
	public static Set<String> BMP_EXT_NAMES = new HashSet<String>();

	@Comment(cname = "tif 扩展名列表")
	public static Set<String> TIF_EXT_NAMES = new HashSet<String>();

	// 关于 打水印的相关配置
	@Comment(cname = "打水印 默认输出格式")
	public static EnumImageFormat WATERMARK_DEF_OUTPUT_FORMAT = EnumImageFormat.jpg;

	@Comment(cname = "打水印 默认水印格式")
	public static EnumImageFormat WATERMARK_DEF_WATERMARK_FORMAT = EnumImageFormat.jpg;

	@Comment(cname = "打水印 默认执行模式")
	public static EnumWatermarkExcuteMode WATERMARK_DEF_EXCUTE_MODE = EnumWatermarkExcuteMode.autoCalcPosition;// 打水印的执行模式

	@Comment(cname = "打水印 自动计算模式下 水印的默认位置")
	public static EnumImagePostion WATERMARK_AUTO_CALC_DEF_POSITION = EnumImagePostion.right_bottom;// 指定水印的大概位置模式下，水印的位置

	@Comment(cname = "打水印 自动计算模式下 水印是否自动缩放")
	public static boolean WATERMARK_AUTO_CALC_DEF_AUTO_RESIZE = true;// 指定水印的大概位置模式下，水印是否自动缩放

	@Comment(cname = "打水印 自动计算模式下 水印缩放时占原图的百分比")
	public static float WATERMARK_AUTO_CALC_DEF_WATERMARK_PERCENTAGE = 1;// 指定水印的大概位置模式下，水印缩放时占原图的百分比

	@Comment(cname = "打水印 自动计算模式下 水印与原图的边距")
	public static int WATERMARK_AUTO_CALC_DEF_MARGIN = 10;// 指定水印的大概位置模式下，水印与原图的边距

	static {
		// A failure in the config call is printed; the extension defaults below still apply.
		try {
			Beans.configUtil.setAllStaticFiledName(
					ConfigImageConst.class);// 用于根据值查找名称等功能支持
		} catch (Exception e) {
			e.printStackTrace();
		}
		{
			// //////////////////////////// 图片格式等基本支持 //////////////////////////////
			// 后缀名支持，防止配置文件出错
			if (GIF_EXT_NAMES.size() == 0) {
				logger.error("图片工具包载入配置信息时，发现没有 GIF_EXT_NAMES 资源，系统自动载入内部默认配置。");
				GIF_EXT_NAMES.add("gif");
			}
			if (JPG_EXT_NAMES.size() == 0) {
				logger.error("图片工具包载入配置信息时，发现没有 JPG_EXT_NAMES 资源，系统自动载入内部默认配置。");
				// An empty JPG_EXT_NAMES therefore becomes {jpg, jpeg, jpe}; every built-in name
				// is added in lower case.
				JPG_EXT_NAMES.add("jpg");
				JPG_EXT_NAMES.add("jpeg");
				JPG_EXT_NAMES.add("jpe");
			}
			if (PNG_EXT_NAMES.size() == 0) {
				logger.error("图片工具包载入配置信息时，发现没有 PNG_EXT_NAMES 资源，系统自动载入内部默认配置。");
				PNG_EXT_NAMES.add("png");
			}
			if (BMP_EXT_NAMES.size() == 0) {
				logger.error("图片工具包载入配置信息时，发现没有 BMP_EXT_NAMES 资源，系统自动载入内部默认配置。");
				BMP_EXT_NAMES.add("bmp");
				BMP_EXT_NAMES.add("rle");
				BMP_EXT_NAMES.add("dib");
			}
			if (TIF_EXT_NAMES.size() == 0) {
				logger.error("图片工具包载入配置信息时，发现没有 TIF_EXT_NAMES 资源，系统自动载入内部默认配置。");
				TIF_EXT_NAMES.add("tiff");
				TIF_EXT_NAMES.add("tif");
			}
			// //////////////////////////// 图片格式等基本支持 //////////////////////////////
		}
	}

	/**
	 * Static initialisation runs before main, so the saved values include any extension defaults
	 * the static block has just filled in.
	 */
	public static void main(String[] args) throws Exception {
		Beans.configUtil.saveToFileAllStaticFiledName(
				ConfigImageConst.class,
				"E:/work/eclipse/ralvazo_utility/src/");// 所有字段名称数据输出到文件中，供外部修改
	}
}
