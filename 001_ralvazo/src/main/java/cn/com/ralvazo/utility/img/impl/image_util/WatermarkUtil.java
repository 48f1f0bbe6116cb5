/*
 * Draws a watermark image onto a source image and returns the re-encoded result. watermark()
 * decodes the source, redraws it into an RGB buffer, switches the graphics to an alpha composite
 * built from the configured transparency, and then places the watermark in one of two ways. In
 * auto mode the watermark is first scaled by dealWaterMarkImg (if autoResize is set) and then
 * positioned at a corner or the centre. In the other mode it is drawn at the explicit x, y, width
 * and height from the config. dealWaterMarkImg hands back encoded bytes, which watermark() then
 * decodes once more with ImageIO.
 */
package cn.com.ralvazo.utility.img.impl.image_util;

import cn.com.ralvazo.utility.img.EnumImageFormat;
import cn.com.ralvazo.utility.img.EnumWatermarkExcuteMode;
import cn.com.ralvazo.utility.img.WatermarkConfigVo;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * 图片加水印工具类
 * 
 * 
 */
public class WatermarkUtil {

    /**
     * 给图片添加水印
     * 
     * @param data
     *            图片数据
     * @param waterData
     *            水印图数据
     * @param config
     *            水印相关配置信息
     * @return 数组数据
     */
    public static byte[] watermark(byte[] data, byte[] waterData, WatermarkConfigVo config) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("image data is null");
        }
        if (waterData == null) {
            throw new IllegalArgumentException("waterData data is null");
        }
        // An empty watermark array is rejected with the same message as a null one, before any
        // decoding starts.
        if (waterData.length == 0) {
            throw new IllegalArgumentException("waterData data is null");
        }
        InputStream is = new ByteArrayInputStream(data);
        // ImageIO.read returns null for formats it cannot decode; that is reported as an
        // IllegalArgumentException.
        Image src = ImageIO.read(is);
        if (src == null) {
            throw new IllegalArgumentException("无法解析的图片数据");
        }
        int width = src.getWidth(null);
        int height = src.getHeight(null);
        // The source is copied into a TYPE_INT_RGB buffer, so the output has no alpha channel
        // whatever the source format was.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(src, 0, 0, width, height, null);
        // 透明度
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, config.getTransparency().floatValue());
        // The composite is set only after the source has been drawn, so the configured alpha
        // blends the watermark alone. AlphaComposite.getInstance throws IllegalArgumentException
        // for an alpha outside 0 to 1.
        g.setComposite(ac);
        // 水印处理方式(自动计算位置，手工定位)
        if (config.getWatermarkExcuteMode() == EnumWatermarkExcuteMode.autoCalcPosition) {
            byte[] wimg = null;
            if (config.isAutoResize()) { // 是否按原图尺寸缩放水印
                // Scaling is based on the source image's size, not on the watermark's own size.
                wimg = dealWaterMarkImg(waterData, config.getWatermarkFormat(), width, height,
                        config.getWatermarkPercentage());
            } else {
                wimg = waterData;
            }
            ByteArrayInputStream inputs = new ByteArrayInputStream(wimg);
            Image src_biao = ImageIO.read(inputs);
            int wideth_biao = src_biao.getWidth(null);
            int height_biao = src_biao.getHeight(null);
            int x = 0;
            int y = 0;
            // Example with a source 800 wide, a watermark 200 wide and a margin of 10:
            // center_middle gives x = 300 and right_top gives x = 590. A watermark larger than the
            // source gives negative offsets, and Graphics2D clips the part that falls outside. Any
            // position not matched here leaves x and y at 0.
            switch (config.getWatermarkPosition()) {
            case center_middle: // 居中
                x = (width - wideth_biao) / 2;
                y = (height - height_biao) / 2;
                break;
            case left_top: // 左上
                x = config.getWatermarkMargin();
                y = config.getWatermarkMargin();
                break;
            case right_top: // 右上
                x = width - wideth_biao - config.getWatermarkMargin();
                y = config.getWatermarkMargin();
                break;
            case left_bottom: // 左下
                x = config.getWatermarkMargin();
                y = height - height_biao - config.getWatermarkMargin();
                break;
            case right_bottom: // 右下
                x = width - wideth_biao - config.getWatermarkMargin();
                y = height - height_biao - config.getWatermarkMargin();
                break;
            }
            g.drawImage(src_biao, x, y, wideth_biao, height_biao, null);
        } else {
            ByteArrayInputStream inputs = new ByteArrayInputStream(waterData);
            Image src_biao = ImageIO.read(inputs);
            // In manual mode the watermark is never run through dealWaterMarkImg. It is stretched
            // to the configured width and height at the configured x and y.
            g.drawImage(src_biao, config.getX(), config.getY(), config.getWidth(), config.getHeight(), null);
        }
        g.dispose();// 释放资源
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(b);
        ImageIO.write(image, config.getOutputFormat().toString(), bos);
        // Closing the BufferedOutputStream flushes its buffer into b. This must happen before
        // toByteArray, or the tail of the encoded image could be missing.
        bos.close();
        return b.toByteArray();
    }

    /**
     * 根据所给原图状态, 处理水印图
     * 
     * @param srcData
     *            水印图
     * @param format
     *            水印图格式
     * @param sourceImgWidth
     *            原图宽
     * @param sourceImgHeight
     *            原图高
     * @param watermark_percentage
     *            水印比例
     * @return 缩放后的水印图数据
     */
    private static byte[] dealWaterMarkImg(byte[] srcData, EnumImageFormat format, int sourceImgWidth,
            int sourceImgHeight, float watermark_percentage) throws IOException {
        // minWidth ends up as the shorter side of the source, whichever dimension that is.
        int minWidth = sourceImgHeight;
        if (sourceImgWidth < sourceImgHeight) {
            minWidth = sourceImgWidth;
        }
        ByteArrayInputStream instream = new ByteArrayInputStream(srcData);
        BufferedImage syImage = ImageIO.read(instream);
        int syWidth = syImage.getWidth(null);
        float f = 0;
        // The scale factor sets the watermark's width to a fraction of the source's shorter side.
        // Example: a source of 800x600, a percentage of 0.2 and a watermark 240 wide give f =
        // 600*0.2/240 = 0.5, so the watermark becomes 120 wide. The same factor is used on both
        // axes, which keeps the watermark's aspect ratio.
        f = (float) ((minWidth * watermark_percentage) / syWidth);
        BufferedImage dstImage = null;
        AffineTransform transform = AffineTransform.getScaleInstance(f, f);
        AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
        // With a null destination, filter creates a new image sized to the scaled bounds.
        dstImage = op.filter(syImage, null);
        ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The scaled watermark is re-encoded in the given format so that watermark() can decode it
        // again with ImageIO. The bilinear scale gives an ARGB image, which the JPEG writer does
        // not take (write returns false), so that one goes as PNG.
        if (!ImageIO.write(dstImage, format.toString(), out)) {
            ImageIO.write(dstImage, "png", out);
        }
        return out.toByteArray();
    }
}
