/*
 * Stand-in: a small working replacement for this part of JAI (com.sun.media.jai.codec), which no
 * registry serves. Only the members this project calls; built on javax.imageio.
 */
package com.sun.media.jai.codec;

/**
 * Encoding parameters passed to ImageCodec.createImageEncoder.
 */
public interface ImageEncodeParam {
}
