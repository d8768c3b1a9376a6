/*
 * Runs the web application from src/main/webapp in an embedded Jetty server, shared by all tests
 * of the class, and calls the /datamatrix and /maxicode servlets over HTTP, by GET query string or
 * POST body. Each answer's content type is checked exactly, and its image is decoded with zxing's
 * readers to compare the text.
 */
package com.fenrevik;

import static org.junit.Assert.assertEquals;

import com.fenrevik.datamatrix.DataMatrixTest;
import com.fenrevik.maxicode.MaxiCodeTest;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both servlets as web.xml maps them, over HTTP.
 */
public class ServletTest {
  private static final String MODE2 = "POSTALCODE=152382802&COUNTRY=840&SERVICE=001&DATA=Hello";
  private static Server server;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system pick a free port; open reads the one actually bound from the first
    // connector.
    server = new Server(0);
    server.setHandler(new WebAppContext("src/main/webapp", "/"));
    server.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  private static HttpURLConnection open(String path, String query, boolean post)
      throws Exception {
    URL url = new URL("http://localhost:"
        + ( (ServerConnector) server.getConnectors()[0]).getLocalPort() + path
        + (post ? "" : "?" + query));
    HttpURLConnection c = (HttpURLConnection) url.openConnection();
    // Writing a body makes this a POST carrying the query as content; for GET the query follows
    // the ? instead.
    if (post) {
      c.setDoOutput(true);
      c.getOutputStream().write(query.getBytes("UTF-8"));
    }
    return c;
  }

  private static BufferedImage fetch(String path, String query, boolean post,
                                     String type) throws Exception {
    HttpURLConnection c = open(path, query, post);
    assertEquals(type, c.getContentType());
    return ImageIO.read(c.getInputStream());
  }

  @Test
  public void dataMatrixAsGifAndJpeg() throws Exception {
    assertEquals("Hello GIF", DataMatrixTest.read(fetch("/datamatrix",
        "BARCODE=Hello+GIF&FORMAT=gif", false, "image/gif")));
    // Without FORMAT the answer is JPEG, so the symbol must stay readable through JPEG
    // compression.
    assertEquals("Hello JPEG", DataMatrixTest.read(fetch("/datamatrix",
        "BARCODE=Hello+JPEG&MODE=C40", false, "image/jpeg")));
  }

  @Test
  public void dataMatrixWidthHeightAndPost() throws Exception {
    BufferedImage img = fetch("/datamatrix", "BARCODE=Sized&WIDTH=90&HEIGHT=80",
                              false, "image/jpeg");
    assertEquals(90, img.getWidth());
    assertEquals(80, img.getHeight());
    assertEquals("Sized", DataMatrixTest.read(img));
    // A WIDTH of 4097 must be refused with status 400 rather than drawn.
    assertEquals(400, open("/datamatrix", "BARCODE=Big&WIDTH=4097&HEIGHT=80", false)
                 .getResponseCode());
    assertEquals("Posted", DataMatrixTest.read(fetch("/datamatrix",
        "BARCODE=Posted", true, "image/jpeg")));
  }

  @Test
  public void maxiCodeGetAndPost() throws Exception {
    assertEquals("Mode four", MaxiCodeTest.read(fetch("/maxicode",
        "MODE=4&DATA=Mode+four", false, "image/jpeg")));
    assertEquals("152382802\u001d840\u001d001\u001dHello", MaxiCodeTest.read(
        fetch("/maxicode", MODE2, true, "image/jpeg")));
  }

  @Test
  public void maxiCodeRequestRules() throws Exception {
    // None of these may change the image: each still gives 222 by 211, the default resolution 200
    // unturned, and the same text.
    String[] kept = {"RESOLUTION=999", "RESOLUTION=abc", "ROTATION=45", "MODE=7"};
    for (int i = 0; i < kept.length; i++) {
      BufferedImage img = fetch("/maxicode", MODE2 + "&" + kept[i], false, "image/jpeg");
      assertEquals(kept[i], 222, img.getWidth());
      assertEquals(kept[i], 211, img.getHeight());
      assertEquals(kept[i], "152382802\u001d840\u001d001\u001dHello", MaxiCodeTest.read(img));
    }
  }
}
