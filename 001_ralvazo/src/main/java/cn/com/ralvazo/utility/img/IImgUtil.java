package cn.com.ralvazo.utility.img;

import cn.com.ralvazo.utility.annotations.JavaDoc;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import java.io.IOException;

/**
 * 图片工具
 *
 */
@JavaDoc(make = true)
public interface IImgUtil {
	/**
	 * 把图片缩放成指定的大小<br>
	 * 
	 * @param sourceImageBytes
	 *            原图的字节数组
	 * @param outputFormat
	 *            输出的格式，如果为空，则与原图格式相同<br>
	 * @param width
	 *            目标图片的宽
	 * @param height
	 *            目标图片的高
	 * @param quality
	 *            缩放质量
	 * @param keepAspect
	 *            是否保持宽高的比例，为true 时， width height 中只需要设置一个值 <br>
	 *            在width height两个值都存在的情况，如果 keepAspect设定值为false，则会拉伸，否则取小的那个比例
	 * @return 缩放后的图片字节数组
	 * @throws IOException
	 *             异常说明
	 */
	byte[] resize(byte[] sourceImageBytes,
			EnumImageFormat outputFormat, int width, int height,
			int quality, boolean keepAspect) throws IOException;
	
	/**
	 * 获取指定图片的基本信息，包括 宽、高、格式<br>
	 * 
	 * @param imageBytes
	 * @param imageType
	 * @return 设置了基本字段的imgInfoVo
	 * @throws IOException
	 */
	ImgInfoVo getImageInfo(byte[] imageBytes
			, EnumImageFormat imageType) throws IOException;
	
	/**
	 * 把origImage 中赋上watermarkImage<br>
	 * 
	 * @param origImage
	 *            原来的图片字节数组
	 * @param watermarkImage
	 *            水印图片字节数组
	 * @param watermarkConfigVo
	 *            水印的配置信息参数<br>
	 *            包括 x y width height 水印图片格式 ，输出图片格式 ，执行模式
	 * @return 加完水印的图片的字节数组 输出
	 * @throws IOException
	 *             异常说明
	 */
	byte[] watermark(byte[] origImage,
			byte[] watermarkImage,
			WatermarkConfigVo watermarkConfigVo)
			throws IOException;
	
	/***
	 * 根据文件名（含扩展名），判断文件格式
	 * <p>
	 * 当为null时，抛出异常
	 * 
	 * @param fileName
	 *            带扩展名的文件名称
	 * @return 文件枚举 返回
	 */
	public EnumImageFormat getImageFormat(String fileName);
	
	/***
	 * 根据文件名（含扩展名），判断文件格式
	 * <p>
	 * 
	 * @param fileName
	 *            带扩展名的文件名称
	 * @return 文件枚举 返回
	 */
	public EnumImageFormat getImageFormatNoException(String fileName);
	
	/***
	 * 裁剪图片（不改变图片的大小）<br>
	 * 
	 * @param imageBytes
	 *            原图片字节数组
	 * @param x
	 *            裁剪起始的x坐标
	 * @param y
	 *            裁剪起始的y坐标
	 * @param w
	 *            裁剪矩形的宽度
	 * @param h
	 *            裁剪矩形的高度
	 * @return 裁剪之后的图片字节数组 返回
	 */
	public byte[] crop(byte[] imageBytes, int x, int y, int w, int h)
			throws Exception;
	
	/**
	 * 图片的智能(缩放与裁剪)
	 * 
	 * @param sizeVo
	 *            目标图片的大小设置
	 * @param imageBytes
	 *            原图字节数组
	 * @param imageFormat
	 *            图片最终输出的格式
	 * @param imgpostion
	 *            图片裁剪时的定位信息
	 * @return 智能处理之后的图片字节数组 返回
	 */
	public byte[] smartCrop(WidthHeightVo sizeVo, byte[] imageBytes,
			EnumImageFormat imageFormat,
			EnumImagePostion imgpostion) throws Exception;
}
