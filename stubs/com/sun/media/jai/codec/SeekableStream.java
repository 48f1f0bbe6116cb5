/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream handed to JAI.create("BMP", ...); only forward reading is offered.
 */
public class SeekableStream extends InputStream {

	private final InputStream in;

	protected SeekableStream(InputStream in) {
		this.in = in;
	}

	/**
	 * Wraps is; canSeekBackwards is accepted for compatibility, no seeking is offered.
	 */
	public static SeekableStream wrapInputStream(InputStream is, boolean canSeekBackwards) {
		return new SeekableStream(is);
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
