/*
 * Keeps an image and a stream until encode, which writes the image to that stream as GIF through
 * javax.imageio and passes on any IOException.
 */
package com.fenrevik.datamatrix.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as GIF.
 */
public class GifEncoder {
  private BufferedImage image;
  private OutputStream out;

  public GifEncoder(BufferedImage image, OutputStream out) {
    this.image = image;
    this.out = out;
  }

  public void encode() throws IOException {
    ImageIO.write(image, "gif", out);
  }
}
