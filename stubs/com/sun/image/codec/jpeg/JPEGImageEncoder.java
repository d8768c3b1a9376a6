/*
 * Stand-in for the removed com.sun.image.codec.jpeg API, with only what the
 * servlets call: the JPEG is written through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
  private OutputStream out;
  private JPEGEncodeParam param = new JPEGEncodeParam();

  JPEGImageEncoder(OutputStream out) {
    this.out = out;
  }

  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
    return new JPEGEncodeParam();
  }

  public void setJPEGEncodeParam(JPEGEncodeParam param) {
    this.param = param;
  }

  public void encode(BufferedImage image) throws IOException {
    encode(image, param);
  }

  /**
   * Only the param's quality reaches the javax.imageio writer in this stub, whereas the public
   * encoder writes with all of the param's settings.
   */
  public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
    ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam writeParam = writer.getDefaultWriteParam();
    writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    writeParam.setCompressionQuality(param.quality);
    ImageOutputStream stream = ImageIO.createImageOutputStream(out);
    writer.setOutput(stream);
    writer.write(null, new IIOImage(image, null, null), writeParam);
    stream.close();
    writer.dispose();
  }
}
