/*
 * Stand-in: a small working replacement for this part of JAI (javax.media.jai), which no registry
 * serves. Only the members this project calls; built on javax.imageio and java.awt.geom.AffineTransform.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * The result of JAI.create, already rendered.
 */
public class RenderedOp {

	private final BufferedImage image;

	RenderedOp(BufferedImage image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/**
	 * This returns the held image itself, not a new copy as JAI does, so drawing on it changes
	 * this op.
	 */
	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
