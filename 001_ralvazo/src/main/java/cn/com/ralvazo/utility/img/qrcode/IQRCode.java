package cn.com.ralvazo.utility.img.qrcode;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * 创建二维码图片
 */
@JavaDoc(make=true)
public interface IQRCode {

	/**
	 * 创建二维码
	 * @param width 图片宽
	 * @param height 图片高
	 * @param content 文本内容
	 * @return 二维码图片内容数组
	 * @throws Exception
	 */
	public byte[] createQRCodeToBytes(int width,int height,String content) throws Exception;


	/**
	 * 创建二维码
	 * @param width 图片宽
	 * @param height 图片高
	 * @param content 文本内容
	 * @param logo 二维码中间的logo图片，可以为null
	 * @return 二维码图片内容数组
	 * @throws Exception
	 */
	public byte[] createQRCodeToBytes(int width,int height,String content,BufferedImage logo) throws Exception;
	
	/**
	 * 创建二维码
	 * @param width 图片宽
	 * @param height 图片高
	 * @param content 文本内容
	 * @param output 输出流
	 * @throws Exception
	 */
	public void createQRCodeToOutputStream(int width,int height,String content,OutputStream output) throws Exception;


	/**
	 * 创建二维码
	 * @param width 图片宽
	 * @param height 图片高
	 * @param content 文本内容
	 * @param output 输出流
	 * @param logo 二维码中间的logo图片，可以为null
	 * @throws Exception
	 */
	public void createQRCodeToOutputStream(int width,int height,String content,OutputStream output,BufferedImage logo) throws Exception;
	
	/**
	 * 创建二维码
	 * @param config 配置
	 * @param output 输出流
	 * @throws Exception
	 */
	public void createQRCodeToOutputStream(QRCodeConfig config,OutputStream output) throws Exception;

}
