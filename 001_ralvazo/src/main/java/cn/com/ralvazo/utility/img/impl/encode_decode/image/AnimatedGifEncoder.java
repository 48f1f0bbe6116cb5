/*
 * Writes single or animated GIFs as an ImageIO write sequence. start picks the first GIF writer
 * and prepares the sequence. Each addFrame builds frame metadata with the current delay; on the
 * first frame it also adds a NETSCAPE2.0 loop extension when a repeat count is set. finish ends
 * the sequence, closes or flushes the stream and resets state, so the encoder can be started
 * again. The started flag gates addFrame and finish, which return false before start.
 */
package cn.com.ralvazo.utility.img.impl.encode_decode.image;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * GIF（含动画）编码器，用 ImageIO 的 GIF 写入器逐帧写出。
 * 
 * Usage: start, optionally setDelay / setRepeat, addFrame for each frame, finish. The methods
 * return false instead of throwing when writing fails.
 */
public class AnimatedGifEncoder {

	private static final String GIF_METADATA_FORMAT = "javax_imageio_gif_image_1.0";

	/**
	 * Frame delay in milliseconds, used for the frames added after it is set.
	 */
	private int delay = 0;

	/**
	 * -1: no loop extension (played once); 0: loop forever; n: loop n times.
	 */
	private int repeat = -1;

	/**
	 * Set by a successful start and cleared by finish.
	 */
	private boolean started = false;

	/**
	 * Controls the one-time loop extension; reset by start and finish.
	 */
	private boolean firstFrame = true;

	/**
	 * True only when start(String) opened the file itself, so finish must close it.
	 */
	private boolean closeStream = false;

	private OutputStream out;

	private ImageOutputStream ios;

	private ImageWriter writer;

	private ImageWriteParam param;

	/**
	 * 设置每帧之间的延迟，单位毫秒
	 */
	public void setDelay(int ms) {
		this.delay = ms;
	}

	/**
	 * 设置循环次数：0 为无限循环，-1 为不循环（默认）。须在第一帧之前设置。
	 */
	public void setRepeat(int iter) {
		// Negative arguments are ignored and the current setting stays.
		if (iter >= 0) {
			this.repeat = iter;
		}
	}

	/**
	 * 开始写入到输出流，流不会被关闭
	 */
	public boolean start(OutputStream os) {
		if (os == null) {
			return false;
		}
		try {
			// The first registered GIF writer is used.
			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("gif");
			if (!writers.hasNext()) {
				return false;
			}
			this.writer = writers.next();
			this.param = this.writer.getDefaultWriteParam();
			this.out = os;
			this.ios = ImageIO.createImageOutputStream(os);
			this.writer.setOutput(this.ios);
			// Null stream metadata lets the writer use its defaults.
			this.writer.prepareWriteSequence(null);
			this.started = true;
			this.firstFrame = true;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 开始写入到文件，finish 时关闭文件
	 */
	public boolean start(String file) {
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			// Set before start(os) so that finish knows to close the file; if start fails, the
			// file stream is closed here.
			this.closeStream = true;
			if (start(os)) {
				return true;
			}
			os.close();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 添加一帧，使用当前的延迟
	 */
	public boolean addFrame(BufferedImage im) {
		if (im == null || !this.started) {
			return false;
		}
		try {
			IIOMetadata metadata = this.writer.getDefaultImageMetadata(
					ImageTypeSpecifier.createFromRenderedImage(im), this.param);
			IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(GIF_METADATA_FORMAT);

			IIOMetadataNode gce = child(root, "GraphicControlExtension");
			// No disposal and no transparent index, so each frame is shown as drawn.
			gce.setAttribute("disposalMethod", "none");
			gce.setAttribute("userInputFlag", "FALSE");
			gce.setAttribute("transparentColorFlag", "FALSE");
			gce.setAttribute("transparentColorIndex", "0");
			// GIF delays are in hundredths of a second
			gce.setAttribute("delayTime", String.valueOf(Math.round(this.delay / 10.0f)));

			// The loop extension goes only on the first frame; with repeat at -1 none is written
			// and viewers play the GIF once.
			if (this.firstFrame && this.repeat >= 0) {
				// NETSCAPE2.0 application extension: sub-block 1, loop count little-endian
				IIOMetadataNode appExts = child(root, "ApplicationExtensions");
				IIOMetadataNode appExt = new IIOMetadataNode("ApplicationExtension");
				appExt.setAttribute("applicationID", "NETSCAPE");
				appExt.setAttribute("authenticationCode", "2.0");
				// For example, repeat 300 (0x12C) gives bytes 1, 44, 1; only the low 16 bits of
				// the count are kept.
				appExt.setUserObject(new byte[] { 1, (byte) (this.repeat & 0xff),
						(byte) ((this.repeat >> 8) & 0xff) });
				appExts.appendChild(appExt);
			}
			// The edited tree is written back into the metadata object that is passed with the
			// image.
			metadata.setFromTree(GIF_METADATA_FORMAT, root);

			this.writer.writeToSequence(new IIOImage(im, null, metadata), this.param);
			// Cleared only after a successful write, so a failed first frame still gets the loop
			// extension on retry.
			this.firstFrame = false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 结束编码，写入文件尾
	 */
	public boolean finish() {
		if (!this.started) {
			return false;
		}
		// Cleared first, so a second finish returns false even if cleanup below fails.
		this.started = false;
		boolean ok = true;
		try {
			this.writer.endWriteSequence();
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		} catch (IllegalStateException e) {
			// no frame was added
			e.printStackTrace();
			ok = false;
		}
		// Runs even when ending the sequence failed, so the streams are still released.
		try {
			this.ios.close();
			// A file opened by start(String) is closed, while a caller's stream is only flushed.
			if (this.closeStream) {
				this.out.close();
			} else {
				this.out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
		// Dropping the writer and streams forces the next start to set them up again.
		this.writer.dispose();
		this.writer = null;
		this.ios = null;
		this.out = null;
		this.closeStream = false;
		this.firstFrame = true;
		return ok;
	}

	/**
	 * The child of the metadata tree with this name, added when missing.
	 */
	private static IIOMetadataNode child(IIOMetadataNode root, String name) {
		// Matches names case-insensitively; a missing node is created and appended so that
		// attributes can be set on it.
		for (int i = 0; i < root.getLength(); i++) {
			if (root.item(i).getNodeName().equalsIgnoreCase(name)) {
				return (IIOMetadataNode) root.item(i);
			}
		}
		IIOMetadataNode node = new IIOMetadataNode(name);
		root.appendChild(node);
		return node;
	}
}
