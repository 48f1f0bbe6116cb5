/*
 * Renders text as a QR code image with ZXing and writes it to a stream. The four overloads without
 * a config fill in a QRCodeConfig with width, height, content and logo. All paths end in the
 * private writer method, which encodes the content into a BitMatrix and paints it with the
 * configured foreground and background colours. If a logo is given, it is drawn in the centre
 * before the image is written in the configured format. The byte-array variants write into an
 * in-memory stream and return its contents.
 */
package cn.com.ralvazo.utility.img.qrcode.impl;

import cn.com.ralvazo.utility.img.qrcode.IQRCode;
import cn.com.ralvazo.utility.img.qrcode.QRCodeConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 创建二维码
 */
public class QRCodeImpl implements IQRCode {

	@Override
	public byte[] createQRCodeToBytes(int width, int height, String content)
			throws Exception {
		// A null logo sends the request down the plain branch of the writer, with nothing drawn
		// over the code.
		byte[] result=this.createQRCodeToBytes(width, height, content, null);
		return result;
	}

	@Override
	public byte[] createQRCodeToBytes(int width, int height, String content,BufferedImage logo)
			throws Exception {
		ByteArrayOutputStream output=new ByteArrayOutputStream();
		// The writer closes the stream it is given, but closing a ByteArrayOutputStream has no
		// effect on its buffer, so toByteArray still returns the full image.
		this.createQRCodeToOutputStream(width, height, content, output,logo);
		byte[] result=output.toByteArray();
		return result;
	}

	@Override
	public void createQRCodeToOutputStream(int width, int height,String content, OutputStream output) throws Exception {
		this.createQRCodeToOutputStream(width, height, content, output,null);
	}
	
	

	@Override
	public void createQRCodeToOutputStream(int width, int height,
			String content, OutputStream output, BufferedImage logo)
			throws Exception {
		// Fields not set here, such as error-correction level, colours and format, keep whatever
		// QRCodeConfig gives them by default.
		QRCodeConfig config=new QRCodeConfig();
		config.setWidth(width);
		config.setHeight(height);
		config.setContent(content);
		config.setLogo(logo);
		this.doCreateQRCodeToOutputStream(config, output);
		
	}

	@Override
	public void createQRCodeToOutputStream(QRCodeConfig config,OutputStream output) throws Exception {
		this.doCreateQRCodeToOutputStream(config, output);
	}
	
	/**
	 * 创建二维码，写入输出流后关闭输出流
	 * @param config 配置
	 * @param output 输出流
	 * @throws Exception
	 */
	private void doCreateQRCodeToOutputStream(QRCodeConfig config,OutputStream output) throws Exception{
		Map<EncodeHintType,Object> hints=new HashMap<EncodeHintType,Object>();
		// UTF-8 is fixed so that non-ASCII content, such as Chinese text, is encoded byte for byte
		// rather than in ZXing's default charset.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION,config.getErrorCorrectionLevel());
		BitMatrix bitMatrix=new MultiFormatWriter().encode(config.getContent(),BarcodeFormat.QR_CODE,config.getWidth(),config.getHeight(),hints);
		if(config.getLogo() == null){
			MatrixToImageConfigEx matrixConfig=new MatrixToImageConfigEx(config.getFontColor(),config.getBgColor());
			BufferedImage image=MatrixToImageWriterEx.toBufferedImage(bitMatrix, matrixConfig);
			ImageIO.write(image, config.getFormat(), output);
			// The stream is closed only after a successful write, so an exception from encode or
			// ImageIO leaves it open for the caller.
			output.close();
		}else{
			MatrixToImageConfigEx matrixConfig=new MatrixToImageConfigEx(config.getFontColor(),config.getBgColor());
			BufferedImage image=MatrixToImageWriterEx.toBufferedImage(bitMatrix, matrixConfig);
			Graphics2D g=image.createGraphics();
			// logo 占图片宽高的 1/7，居中绘制
			int ww=image.getWidth()/7;
			// For a 350x350 image the logo becomes 50x50, drawn at ((350-50)/2, (350-50)/2) =
			// (150,150), so it covers only the centre.
			int hh=image.getHeight()/7;
			int x=(image.getWidth()-ww)/2;
			int y=(image.getHeight()-hh)/2;
			// The logo is scaled to ww by hh whatever its own size or aspect ratio.
			g.drawImage(config.getLogo(), x, y, ww, hh, null);
			g.dispose();
			ImageIO.write(image, config.getFormat(), output);
			output.close();
		}
	}


}
