package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.img.ImgInfoVo;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 描述：png 图片相关操作工具类
 */
public class PngUtil {

    /**
     * 获取图片信息
     * 
     * @param data
     *            图片数据
     * @return 图片信息
     * @throws IOException
     *             文件读写异常
     */
    public static ImgInfoVo getImgInfo(byte[] data) throws IOException {
        // Size is the length of the encoded input bytes, not the size of the decoded pixels.
        ImgInfoVo result = new ImgInfoVo();
        BufferedImage srcImg = ImageUtil.createImage(data);
        result.setWidth(srcImg.getWidth());
        result.setHeight(srcImg.getHeight());
        result.setSize(data.length);
        return result;
    }

    /**
     * 描述：PNG文件缩放，结果以 JPEG 编码输出
     * 
     * @param data
     *            源图片数据
     * @param targetWidth
     *            最大宽度
     * @param targetHeight
     *            最大高度
     * @param keepScalingRatio
     *            缩放时是否保持原来的长宽比例
     * @return 缩放后的图片数据
     * @throws IOException
     *             文件读写异常
     */
    public static byte[] png_scale(byte[] data, int targetWidth, int targetHeight, boolean keepScalingRatio)
            throws IOException {
        BufferedImage srcImg = ImageUtil.createImage(data);
        if (keepScalingRatio) {
            // When the ratio is kept, the requested width and height act only as a bounding box
            // and are replaced by the computed pair, so the scaled image and the buffer below
            // always get the same dimensions.
            WidthHeightVo nwh = new ImageUtil().calcKeepScalingRatioWH(srcImg.getWidth(), srcImg.getHeight(),
                    targetWidth, targetHeight);
            targetWidth = nwh.getWidth();
            targetHeight = nwh.getHeight();
        }
        Image targetImg = srcImg.getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH);
        // TYPE_INT_RGB has no alpha channel, so transparent PNG pixels do not stay transparent;
        // JPEG output cannot carry alpha anyway.
        BufferedImage bufImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D biContext = bufImage.createGraphics();
        // Drawing the scaled instance into a BufferedImage gives the JPEG encoder a concrete
        // raster to work from.
        biContext.drawImage(targetImg, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        encoder.encode(bufImage);
        out.flush();
        out.close();
        // Reading after close works because closing a ByteArrayOutputStream has no effect.
        return out.toByteArray();
    }

    /**
     * 说明：把图片以png格式编码压缩
     * 
     * @param data
     *            图片源数据
     * @param quality
     *            图片的质量从0到1(浮点)
     * @return 编码后的图片数据
     * @throws IOException
     */
    public static byte[] encodeAsPng(byte[] data, float quality) throws IOException {
        ImageEncoder enc = null;
        // ImageIO.read returns null when no installed reader recognises the data; that is
        // reported as an IllegalArgumentException.
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data));
        if (bi == null) {
            throw new IllegalArgumentException("无法解析的图片数据");
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless and its encode parameters carry no quality setting, so quality is not applied.
        PNGEncodeParam encodeParam = PNGEncodeParam.getDefaultEncodeParam(bi);
        enc = ImageCodec.createImageEncoder("png", os, encodeParam);
        enc.encode(bi);
        // The bytes are taken before close; for a ByteArrayOutputStream the order makes no
        // difference.
        byte[] result = os.toByteArray();
        os.close();
        return result;
    }

}
