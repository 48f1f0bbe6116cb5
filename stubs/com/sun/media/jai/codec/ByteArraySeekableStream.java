/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

/**
 * A SeekableStream over a byte array.
 */
public class ByteArraySeekableStream extends SeekableStream {

	/**
	 * JAI's byte-array stream can seek; this one only reads forward.
	 */
	public ByteArraySeekableStream(byte[] src) {
		super(new ByteArrayInputStream(src));
	}
}
