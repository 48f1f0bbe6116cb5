/*
 * Tests Beans.imgUtil resizing, image info, format lookup, watermarking, cropping and smart
 * cropping, and Beans.qrcode generation. The helpers build inputs in memory: image encodes a
 * two-colour picture, and animatedGif writes one frame per colour. describe reads the results back
 * as format, first-frame size and frame count, while pixel and near compare colours with a
 * tolerance, because JPEG and scaling change exact values.
 */
package cn.com.ralvazo.utility.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.img.impl.vo.WidthHeightVo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/** Beans.imgUtil and Beans.qrcode. */
public class ImgJobsTest {

    /** Left half c1, right half c2; alpha when c2 is translucent. */
    private static byte[] image(int w, int h, String format, Color c1, Color c2) throws Exception {
        // A translucent second colour selects an ARGB image so alpha reaches the PNG or GIF
        // encoder; opaque inputs stay plain RGB.
        BufferedImage b = new BufferedImage(w, h, c2.getAlpha() < 255 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        g.setColor(c1);
        g.fillRect(0, 0, w / 2, h);
        g.setColor(c2);
        // The right fill is w - w / 2 wide, so an odd width leaves no gap: for w = 5 the halves
        // are 2 and 3 columns.
        g.fillRect(w / 2, 0, w - w / 2, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, format, out);
        return out.toByteArray();
    }

    private static byte[] animatedGif(int w, int h, Color... frames) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        // A write sequence is opened, gets one frame per colour and is closed with
        // endWriteSequence before the stream is closed, so the GIF holds every frame.
        writer.prepareWriteSequence(null);
        for (Color c : frames) {
            BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = b.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.dispose();
            writer.writeToSequence(new IIOImage(b, null, null), null);
        }
        writer.endWriteSequence();
        ios.close();
        return out.toByteArray();
    }

    /** "format WxH frames" of encoded image bytes. */
    private static String describe(byte[] data) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        ImageReader r = ImageIO.getImageReaders(in).next();
        r.setInput(in);
        // getNumImages(true) scans the whole stream to count frames, while width and height come
        // from frame 0, giving results such as "gif 100x50 3".
        return r.getFormatName().toLowerCase() + " " + r.getWidth(0) + "x" + r.getHeight(0) + " " + r.getNumImages(true);
    }

    private static Color pixel(byte[] data, int x, int y) throws Exception {
        return new Color(ImageIO.read(new ByteArrayInputStream(data)).getRGB(x, y));
    }

    /**
     * The sum of absolute channel differences must stay under 40; for example (250, 5, 3) against
     * pure red gives 5 + 5 + 3 = 13.
     */
    private static boolean near(Color c, Color expected) {
        return Math.abs(c.getRed() - expected.getRed()) + Math.abs(c.getGreen() - expected.getGreen())
                + Math.abs(c.getBlue() - expected.getBlue()) < 40;
    }

    @Test
    public void resizeAndInfoOfJpegPngAndAnimatedGif() throws Exception {
        IImgUtil u = Beans.imgUtil;
        byte[] jpg = image(400, 300, "jpg", Color.RED, Color.BLUE);
        byte[] png = image(300, 400, "png", Color.RED, new Color(0, 0, 255, 128));
        byte[] gif = animatedGif(200, 100, Color.RED, Color.GREEN, Color.BLUE);
        // With the aspect ratio kept, 400x300 fits a 200x200 box at scale min(200/400, 200/300) =
        // 0.5, giving 200x150. Without it, the next call gets exactly 100x50.
        assertEquals("jpeg 200x150 1", describe(u.resize(jpg, EnumImageFormat.jpg, 200, 200, Image.SCALE_SMOOTH, true)));
        assertEquals("jpeg 100x50 1", describe(u.resize(jpg, EnumImageFormat.jpg, 100, 50, Image.SCALE_SMOOTH, false)));
        // For 300x400 into 150x150 the scale is 150/400 = 0.375, so the width 112.5 becomes 112;
        // this PNG input is expected back in JPEG format.
        assertEquals("jpeg 112x150 1", describe(u.resize(png, EnumImageFormat.png, 150, 150, Image.SCALE_SMOOTH, true)));
        // 200x100 into 100x100 gives 100x50, all three frames are kept, and the centre of the
        // first frame is still red.
        byte[] small = u.resize(gif, EnumImageFormat.gif, 100, 100, Image.SCALE_SMOOTH, true);
        assertEquals("gif 100x50 3", describe(small));
        assertTrue(near(pixel(small, 50, 25), Color.RED));
        assertEquals("gif 40x20 1", describe(u.resize(image(80, 40, "gif", Color.RED, Color.BLUE), EnumImageFormat.gif, 40, 40,
                Image.SCALE_SMOOTH, true)));
        // transparent areas of a GIF stay transparent
        byte[] clear = u.resize(image(80, 40, "gif", Color.RED, new Color(0, 0, 0, 0)), EnumImageFormat.gif, 40, 40, Image.SCALE_SMOOTH, true);
        // The top byte of getRGB is alpha; (30, 10) lies in the right half of the 40x20 result,
        // which came from the transparent half.
        assertEquals(0, ImageIO.read(new ByteArrayInputStream(clear)).getRGB(30, 10) >>> 24);

        ImgInfoVo info = u.getImageInfo(gif, EnumImageFormat.gif);
        assertEquals(200, info.getWidth());
        assertEquals(100, info.getHeight());
        assertEquals(gif.length, info.getSize());
        assertEquals(300, u.getImageInfo(png, EnumImageFormat.png).getWidth());
        assertEquals(EnumImageFormat.jpg, u.getImageFormat("JPEG"));
        // An unknown name falls back to jpg here, while getImageFormat below rejects "bmp" and a
        // leading dot with IllegalArgumentException.
        assertEquals(EnumImageFormat.jpg, u.getImageFormatNoException("xyz"));
        for (String bad : new String[] { "bmp", ".png" }) {
            try {
                u.getImageFormat(bad);
                throw new AssertionError(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void watermarkCropAndSmartCrop() throws Exception {
        IImgUtil u = Beans.imgUtil;
        byte[] jpg = image(400, 300, "jpg", Color.RED, Color.BLUE);
        byte[] mark = image(100, 50, "jpg", Color.GREEN, Color.GREEN);
        // defaults: bottom right, scaled to the shorter side (300x150), 10 px margin
        byte[] out = u.watermark(jpg, mark, new WatermarkConfigVo());
        assertEquals("jpeg 400x300 1", describe(out));
        // (380, 280) falls inside the bottom-right mark, while (50, 50) in the untouched top-left
        // stays red.
        assertTrue(near(pixel(out, 380, 280), Color.GREEN));
        assertTrue(near(pixel(out, 50, 50), Color.RED));
        // a translucent PNG mark, scaled, blends in
        WatermarkConfigVo half = new WatermarkConfigVo();
        half.setWatermarkPercentage(0.5f);
        out = u.watermark(jpg, image(60, 60, "png", new Color(0, 255, 0, 128), new Color(0, 255, 0, 128)), half);
        // Half-alpha green over the blue half blends to about (0, 255 × 0.5, 255 × 0.5) = (0, 128,
        // 127).
        assertTrue(near(pixel(out, 380, 280), new Color(0, 128, 127)));
        WatermarkConfigVo fixed = new WatermarkConfigVo();
        fixed.setWatermarkExcuteMode(EnumWatermarkExcuteMode.accurateFixedPosition);
        fixed.setOutputFormat(EnumImageFormat.png);
        out = u.watermark(jpg, mark, fixed); // 50x30 at (5,5)
        assertEquals("png 400x300 1", describe(out));
        // (20, 20) falls inside the fixed mark and (60, 40) falls outside it.
        assertTrue(near(pixel(out, 20, 20), Color.GREEN));
        assertTrue(near(pixel(out, 60, 40), Color.RED));

        // The crop spans x 150 to 250, across the red/blue boundary at x = 200, so crop x = 10
        // (source 160) is red and x = 90 (source 240) is blue.
        byte[] crop = u.crop(jpg, 150, 0, 100, 80);
        assertEquals("jpeg 100x80 1", describe(crop));
        assertTrue(near(pixel(crop, 10, 40), Color.RED));
        assertTrue(near(pixel(crop, 90, 40), Color.BLUE));
        // Blue at x = 90 means the image is scaled before cutting: 400x300 brought to height 100
        // is 133x100 with the boundary near x = 67, so the left 100 columns hold both colours.
        byte[] smart = u.smartCrop(new WidthHeightVo(100, 100), jpg, EnumImageFormat.jpg, EnumImagePostion.left_top);
        assertEquals("jpeg 100x100 1", describe(smart));
        assertTrue(near(pixel(smart, 20, 50), Color.RED));
        assertTrue(near(pixel(smart, 90, 50), Color.BLUE));
        // At the same 133x100 scale, the rightmost 50 columns lie entirely in the blue half.
        smart = u.smartCrop(new WidthHeightVo(50, 100), jpg, EnumImageFormat.jpg, EnumImagePostion.right_center);
        assertEquals("jpeg 50x100 1", describe(smart));
        assertTrue(near(pixel(smart, 5, 50), Color.BLUE));
    }

    @Test
    public void qrCodesDecodeWithAndWithoutLogo() throws Exception {
        BufferedImage logo = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = logo.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 60, 60);
        g.dispose();
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // An ASCII and a non-ASCII text, each with and without a logo, give four codes; the UTF-8
        // hint lets the decoder read the non-ASCII bytes.
        for (String text : new String[] { "https://example.org/a?b=1", "二维码 ralvazo 123" }) {
            for (BufferedImage l : new BufferedImage[] { null, logo }) {
                byte[] png = Beans.qrcode.createQRCodeToBytes(350, 350, text, l);
                BufferedImage im = ImageIO.read(new ByteArrayInputStream(png));
                assertEquals(text, new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(im))), hints).getText());
                if (l != null) {
                    // (175, 175) is the centre of the 350x350 code, and exact equality means the
                    // logo pixels are drawn there without blending.
                    assertEquals(Color.RED, new Color(im.getRGB(175, 175))); // logo in the middle, in colour
                }
            }
        }
        try {
            // Empty content is expected to raise IllegalArgumentException from the overload
            // without a logo.
            Beans.qrcode.createQRCodeToBytes(100, 100, "");
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }
}
