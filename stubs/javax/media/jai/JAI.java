/*
 * Stand-in: a small working replacement for this part of JAI (javax.media.jai), which no registry
 * serves. Only the members this project calls; built on javax.imageio and java.awt.geom.AffineTransform.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Runs the operations "BMP" (decode the stream in parameter 0) and "scale" (source 0 scaled by the
 * Float parameters 0 and 1, nearest neighbour as in JAI); names are case-insensitive.
 */
public final class JAI {

	private JAI() {
	}

	public static RenderedOp create(String opName, ParameterBlock args) {
		return create(opName, args, null);
	}

	public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
		if ("BMP".equalsIgnoreCase(opName)) {
			return new RenderedOp(decode((InputStream) args.getObjectParameter(0)));
		}
		if ("scale".equalsIgnoreCase(opName)) {
			// Scale parameters 2 to 4 (translations, interpolation) are ignored here; JAI applies
			// them.
			return new RenderedOp(scale(source(args.getSource(0)),
					((Number) args.getObjectParameter(0)).floatValue(),
					((Number) args.getObjectParameter(1)).floatValue(), hints));
		}
		throw new IllegalArgumentException("JAI stand-in: unsupported operation " + opName);
	}

	private static BufferedImage decode(InputStream in) {
		try {
			// ImageIO.read accepts any format it can read, while JAI's "BMP" operation decodes
			// only BMP.
			BufferedImage image = ImageIO.read(in);
			if (image == null) {
				throw new IllegalArgumentException("JAI stand-in: the stream cannot be decoded");
			}
			return image;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static BufferedImage source(Object src) {
		if (src instanceof RenderedOp) {
			return ((RenderedOp) src).getAsBufferedImage();
		}
		if (src instanceof BufferedImage) {
			return (BufferedImage) src;
		}
		RenderedImage ri = (RenderedImage) src;
		BufferedImage image = new BufferedImage(ri.getWidth(), ri.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawRenderedImage(ri, new AffineTransform());
		g.dispose();
		return image;
	}

	private static BufferedImage scale(BufferedImage src, float xScale, float yScale, RenderingHints hints) {
		// destination size as JAI rounds it: ceil(size * scale - 0.5)
		int w = Math.max(1, (int) Math.ceil(src.getWidth() * xScale - 0.5));
		int h = Math.max(1, (int) Math.ceil(src.getHeight() * yScale - 0.5));
		int type = src.getType() == BufferedImage.TYPE_CUSTOM
				? (src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB)
				: src.getType();
		BufferedImage dst = type == BufferedImage.TYPE_BYTE_INDEXED || type == BufferedImage.TYPE_BYTE_BINARY
				? new BufferedImage(w, h, type, (java.awt.image.IndexColorModel) src.getColorModel())
				: new BufferedImage(w, h, type);
		Graphics2D g = dst.createGraphics();
		if (hints != null) {
			g.addRenderingHints(hints);
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(src, AffineTransform.getScaleInstance(xScale, yScale), null);
		g.dispose();
		return dst;
	}
}
