/*
 * Stand-in for the removed com.sun.image.codec.jpeg API, with only what the
 * servlets call: the JPEG is written through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
  public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
    return new JPEGImageEncoder(out);
  }
}
