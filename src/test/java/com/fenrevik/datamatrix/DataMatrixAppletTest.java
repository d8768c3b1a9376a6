/*
 * Tests DataMatrixApplet through an AppletStub backed by Properties: that init copies the
 * parameters onto the fields of its DataMatrix BC, that setParameter and refresh repaint a new
 * value on screen, read back from Robot captures, and how colours and fonts are parsed from
 * strings.
 */
package com.fenrevik.datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;

/**
 * Needs a display: the applet as its host has it.
 */
public class DataMatrixAppletTest {

  private static DataMatrixApplet applet(String[] args) {
    final Properties params = new Properties();
    for (int i = 0; i < args.length; i++) {
      params.setProperty(args[i].substring(0, args[i].indexOf('=')),
                         args[i].substring(args[i].indexOf('=') + 1));
    }
    DataMatrixApplet applet = new DataMatrixApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return params.getProperty(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    return applet;
  }

  @Test
  public void initReadsTheParameters() throws Exception {
    DataMatrixApplet applet = applet(new String[] {
        "BARCODE=Hi ~d065", "MODE=TEXT", "PFMT=C16X36", "BAR_COLOR=BLUE",
        "BACK_COLOR=#FFFF00", "ROTATE=90", "PT=Y", "DM_MARGIN_PIXELS=4"});
    applet.init();
    DataMatrix bc = applet.BC;
    assertEquals(DataMatrix.E_TEXT, bc.encoding);
    // C16X36 is index 28: ROWS[28] is 16 and COLUMNS[4] is 36.
    assertEquals(28, bc.preferredFormat);
    assertEquals(Color.blue, bc.barColor);
    assertEquals(Color.yellow, bc.backColor);
    assertEquals(90, bc.rotate);
    assertTrue(bc.processTilde);
    assertEquals(4, bc.margin);
    BufferedImage img = DataMatrixTest.paint(bc);
    // Turned 90, the width is the 16 rows at 4 pixels plus 12 a side: 8 from the 0.2 cm margin and
    // 4 from DM_MARGIN_PIXELS.
    assertEquals(16 * 4 + 24, img.getWidth());
    // With PT=Y, ~d065 becomes A.
    assertEquals("Hi A", DataMatrixTest.read(img));
  }

  @Test
  public void refreshShowsANewParameter() throws Exception {
    DataMatrixApplet applet = applet(new String[] {"BARCODE=First"});
    Frame frame = new Frame();
    frame.add(applet);
    applet.init();
    frame.setSize(200, 200);
    frame.setVisible(true);
    try {
      Robot robot = new Robot();
      // Waits for the frame to be shown before start and the captures.
      robot.waitForIdle();
      applet.start();
      Point at = applet.BC.getLocationOnScreen();
      // The capture starts at BC's top-left corner on screen.
      Rectangle shown = new Rectangle(at.x, at.y, 90, 90);
      assertEquals("First", DataMatrixTest.read(robot.createScreenCapture(shown)));
      applet.setParameter("BARCODE", "Second");
      // refresh must show the changed BARCODE in the same place for the second capture to read it.
      applet.refresh();
      assertEquals("Second", DataMatrixTest.read(robot.createScreenCapture(shown)));
    }
    finally {
      frame.dispose();
    }
  }

  @Test
  public void convertColorAndFont() {
    DataMatrixApplet applet = new DataMatrixApplet();
    assertEquals(Color.orange, applet.convertColor("ORANGE"));
    assertEquals(new Color(0x12, 0x34, 0x56), applet.convertColor("#123456"));
    // NULL gives no colour and an unknown name gives black; a font needs name, style and numeric
    // size split by |, else null.
    assertNull(applet.convertColor("NULL"));
    assertEquals(Color.black, applet.convertColor("PURPLE"));
    assertEquals(new Font("Serif", Font.BOLD, 12), applet.convertFont("Serif|BOLD|12"));
    assertNull(applet.convertFont("Serif|BOLD"));
    assertNull(applet.convertFont("Serif|BOLD|big"));
  }
}
