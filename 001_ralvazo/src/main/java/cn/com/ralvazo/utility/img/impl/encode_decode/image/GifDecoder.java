/*
 * Decodes every frame of a GIF through ImageIO into full-size ARGB snapshots of one composited
 * canvas, each with its delay in milliseconds. read clears the previous results, checks that the
 * stream is a GIF, and hands the reader to readFrames. readFrames draws each raw frame at its
 * offset, stores a copy, then prepares the canvas according to the frame's disposal method. The
 * status is both stored and returned. The getters read the lists from the last read and return
 * null or -1 out of range.
 */
package cn.com.ralvazo.utility.img.impl.encode_decode.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * GIF（含动画）解码器，用 ImageIO 的 GIF 读取器读出所有帧。
 * 
 * Each frame is returned at the full logical screen size, drawn over the previous frames the way
 * the frame's disposal method asks, and with its delay in milliseconds.
 */
public class GifDecoder {

	/**
	 * File read status: No errors.
	 */
	public static final int STATUS_OK = 0;

	/**
	 * File read status: Error decoding file (may be partially decoded)
	 */
	public static final int STATUS_FORMAT_ERROR = 1;

	/**
	 * File read status: Unable to open source.
	 */
	public static final int STATUS_OPEN_ERROR = 2;

	private static final String GIF_IMAGE_METADATA_FORMAT = "javax_imageio_gif_image_1.0";

	private static final String GIF_STREAM_METADATA_FORMAT = "javax_imageio_gif_stream_1.0";

	/**
	 * Result of the last read: one of the STATUS constants.
	 */
	private int status;

	/**
	 * Each entry is an independent copy of the canvas, so later frames do not alter it.
	 */
	private List<BufferedImage> frames = new ArrayList<BufferedImage>();

	/**
	 * Delay of each frame in milliseconds.
	 */
	private List<Integer> delays = new ArrayList<Integer>();

	/**
	 * 读取GIF图片流
	 * 
	 * @return 读取状态，STATUS_OK 为成功
	 */
	public int read(InputStream is) {
		// Cleared first, so a failed read never shows frames from an earlier one.
		this.frames.clear();
		this.delays.clear();
		if (is == null) {
			this.status = STATUS_OPEN_ERROR;
			return this.status;
		}
		ImageInputStream iis = null;
		ImageReader reader = null;
		try {
			iis = ImageIO.createImageInputStream(is);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext()) {
				this.status = STATUS_FORMAT_ERROR;
				return this.status;
			}
			reader = readers.next();
			// The first reader found must be a GIF reader; other image formats give
			// STATUS_FORMAT_ERROR.
			if (!"gif".equalsIgnoreCase(reader.getFormatName())) {
				this.status = STATUS_FORMAT_ERROR;
				return this.status;
			}
			// Not seek-forward-only, so frames can be counted and read by index.
			reader.setInput(iis, false);
			readFrames(reader);
			// A GIF that yields no frames also counts as a format error.
			this.status = this.frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		} catch (Exception e) {
			// frames read before the error are kept
			this.status = STATUS_FORMAT_ERROR;
		} finally {
			// The reader is disposed and the image stream closed on every path, including early
			// returns and exceptions.
			if (reader != null) {
				reader.dispose();
			}
			if (iis != null) {
				try {
					iis.close();
				} catch (IOException ignore) {
				}
			}
		}
		return this.status;
	}

	private void readFrames(ImageReader reader) throws IOException {
		// Stay 0 when there is no logical screen descriptor, and then the first frame alone sizes
		// the canvas.
		int width = 0;
		int height = 0;
		IIOMetadata streamMeta = reader.getStreamMetadata();
		if (streamMeta != null) {
			IIOMetadataNode lsd = child((IIOMetadataNode) streamMeta.getAsTree(GIF_STREAM_METADATA_FORMAT),
					"LogicalScreenDescriptor");
			if (lsd != null) {
				width = intAttr(lsd, "logicalScreenWidth", 0);
				height = intAttr(lsd, "logicalScreenHeight", 0);
			}
		}

		BufferedImage canvas = null;
		// Passing true lets the reader scan the whole stream to count frames.
		int count = reader.getNumImages(true);
		for (int i = 0; i < count; i++) {
			BufferedImage raw = reader.read(i);
			IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i)
					.getAsTree(GIF_IMAGE_METADATA_FORMAT);
			IIOMetadataNode desc = child(root, "ImageDescriptor");
			IIOMetadataNode gce = child(root, "GraphicControlExtension");
			int left = desc == null ? 0 : intAttr(desc, "imageLeftPosition", 0);
			int top = desc == null ? 0 : intAttr(desc, "imageTopPosition", 0);
			// A frame without a graphic control extension is treated as disposal "none" with a 0
			// delay.
			String disposal = gce == null ? "none" : gce.getAttribute("disposalMethod");
			// GIF delays are in hundredths of a second
			int delay = gce == null ? 0 : intAttr(gce, "delayTime", 0) * 10;

			if (canvas == null) {
				// The canvas is sized once, from the first frame. With a 100x80 screen and a
				// 120-wide first frame at left 0, it becomes 120x80; later frames that reach past
				// it are clipped.
				int w = Math.max(width, left + raw.getWidth());
				int h = Math.max(height, top + raw.getHeight());
				canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			}
			// The snapshot must be taken before drawing so that restoreToPrevious can undo this
			// frame.
			BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;

			Graphics2D g = canvas.createGraphics();
			// Drawn with the default source-over rule, so the frame's transparent pixels let
			// earlier frames show through.
			g.drawImage(raw, left, top, null);
			g.dispose();
			// A copy is stored because the canvas goes on changing for the following frames.
			this.frames.add(copy(canvas));
			this.delays.add(Integer.valueOf(delay));

			// prepare the canvas for the next frame
			if ("restoreToBackgroundColor".equals(disposal)) {
				// The Clear composite makes the frame's rectangle fully transparent rather than
				// filling it with a colour.
				Graphics2D bg = canvas.createGraphics();
				bg.setComposite(java.awt.AlphaComposite.Clear);
				bg.fillRect(left, top, raw.getWidth(), raw.getHeight());
				bg.dispose();
			} else if (previous != null) {
				// The snapshot becomes the canvas, so the next frame is drawn as if this one had
				// not been.
				canvas = previous;
			}
		}
	}

	/**
	 * 帧数
	 */
	public int getFrameCount() {
		return this.frames.size();
	}

	/**
	 * 第 n 帧（从0开始），超出范围时返回 null
	 */
	public BufferedImage getFrame(int n) {
		if (n < 0 || n >= this.frames.size()) {
			return null;
		}
		return this.frames.get(n);
	}

	/**
	 * 第 n 帧（从0开始）的延迟，单位毫秒，超出范围时返回 -1
	 */
	public int getDelay(int n) {
		if (n < 0 || n >= this.delays.size()) {
			return -1;
		}
		return this.delays.get(n).intValue();
	}

	private static BufferedImage copy(BufferedImage src) {
		// Always ARGB at the source's size, whatever the source's type.
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return dst;
	}

	/**
	 * Looks only at direct children and matches names exactly; it returns null when absent and,
	 * unlike the encoder's helper, never adds a node.
	 */
	private static IIOMetadataNode child(IIOMetadataNode root, String name) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (name.equals(n.getNodeName())) {
				return (IIOMetadataNode) n;
			}
		}
		return null;
	}

	/**
	 * A blank or non-numeric attribute yields def.
	 */
	private static int intAttr(IIOMetadataNode node, String name, int def) {
		String v = node.getAttribute(name);
		if (v == null || v.length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
