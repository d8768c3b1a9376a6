package com.fenrevik.datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class DataMatrixTest {

  static BufferedImage paint(DataMatrix dm) {
    dm.autoSize = true;
    dm.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
    BufferedImage img = new BufferedImage(dm.getWidth(), dm.getHeight(),
                                          BufferedImage.TYPE_INT_RGB);
    dm.paint(img.getGraphics());
    return img;
  }

  public static String read(BufferedImage img) throws Exception {
    return new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(
        new BufferedImageLuminanceSource(img)))).getText();
  }

  private static DataMatrix symbol(int encoding, String code) {
    DataMatrix dm = new DataMatrix();
    dm.encoding = encoding;
    dm.code = code;
    return dm;
  }

  private static void assertReadsBack(int encoding, String code) throws Exception {
    assertEquals(code, read(paint(symbol(encoding, code))));
  }

  @Test
  public void eachModeReadsBack() throws Exception {
    assertReadsBack(DataMatrix.E_ASCII, "Order 12345 \u00e9!");
    // a single value, then a pair, left for the last triplet
    assertReadsBack(DataMatrix.E_C40, "AB12 x!A");
    assertReadsBack(DataMatrix.E_C40, "HELLO\u00c9");
    assertReadsBack(DataMatrix.E_TEXT, "hello W");
    assertReadsBack(DataMatrix.E_TEXT, "abc\u00e9x");
    assertReadsBack(DataMatrix.E_BASE256, "Bytes \u00ff\u0001~");
  }

  @Test
  public void preferredFormatFitsOrFallsBack() throws Exception {
    DataMatrix dm = symbol(DataMatrix.E_ASCII, "12345678");
    dm.preferredFormat = 26; // C12X26
    BufferedImage img = paint(dm);
    assertEquals(26 * 4 + 16, img.getWidth());
    assertEquals(12 * 4 + 16, img.getHeight());
    assertEquals("12345678", read(img));

    dm.code = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    dm.preferredFormat = 0; // C10X10 holds 3 codewords: the smallest square that fits
    img = paint(dm);
    assertEquals(22 * 4 + 16, img.getWidth());
    assertEquals(dm.code, read(img));

    dm.preferredFormat = 23; // C144X144 interleaves its error correction apart
    img = paint(dm);
    assertEquals(144 * 4 + 16, img.getWidth());
    assertEquals(dm.code, read(img));
  }

  @Test
  public void tildeAndRotation() throws Exception {
    DataMatrix dm = symbol(DataMatrix.E_ASCII, "~d065~dx");
    dm.processTilde = true;
    assertEquals("A~dx", read(paint(dm)));

    dm.preferredFormat = 25; // C8X32
    dm.rotate = 90;
    BufferedImage img = paint(dm);
    assertEquals(8 * 4 + 16, img.getWidth());
    assertEquals(32 * 4 + 16, img.getHeight());
    assertEquals("A~dx", read(img));
  }
}
