/*
 * Serves a DataMatrix barcode as a GIF or JPEG image over HTTP. doGet picks the output format,
 * disables caching, builds a DataMatrix from request parameters through getBarcode, and takes the
 * image size either from WIDTH and HEIGHT or by letting the component size itself. It then paints
 * the component into an RGB buffer and streams the encoded bytes to the response. doPost passes
 * the same request to doGet. Any exception raised while building, painting or encoding reaches the
 * container as a ServletException.
 */
package com.fenrevik.datamatrix;

import com.fenrevik.datamatrix.encoder.GifEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FenreVikServlet
    extends HttpServlet {
  private boolean debug = false;
  /** Largest WIDTH or HEIGHT of an image, in pixels. */
  private static final int MAX_SIZE = 4096;
  public void init() throws ServletException {
  }

  /**Fill the input class with parameter provided with the URL.
     *
     * @param request HttpServletRequest
     * @return DataMatrix
     */
  private DataMatrix getBarcode(HttpServletRequest request) {

    // A new component is built for each call, and every parameter that is left out keeps the
    // component's own default.
    DataMatrix g = new DataMatrix();
    if (request == null) {
      // A null request produces a placeholder text instead of failing.
      g.code = "NO DATA TO ENCODE";
      return g; //return default values
    }

    if (request.getParameter("PFMT") != null) {
      // Matching is case-insensitive. Unlike the applet, an unknown name here leaves
      // preferredFormat at the component's default instead of setting -1.
      String tls = request.getParameter("PFMT");
      if (tls.toUpperCase().compareTo("C10X10") == 0)
        g.preferredFormat = 0;
      if (tls.toUpperCase().compareTo("C12X12") == 0)
        g.preferredFormat = 1;
      if (tls.toUpperCase().compareTo("C14X14") == 0)
        g.preferredFormat = 2;
      if (tls.toUpperCase().compareTo("C16X16") == 0)
        g.preferredFormat = 3;
      if (tls.toUpperCase().compareTo("C18X18") == 0)
        g.preferredFormat = 4;
      if (tls.toUpperCase().compareTo("C20X20") == 0)
        g.preferredFormat = 5;
      if (tls.toUpperCase().compareTo("C22X22") == 0)
        g.preferredFormat = 6;
      if (tls.toUpperCase().compareTo("C24X24") == 0)
        g.preferredFormat = 7;
      if (tls.toUpperCase().compareTo("C26X26") == 0)
        g.preferredFormat = 8;
      if (tls.toUpperCase().compareTo("C32X32") == 0)
        g.preferredFormat = 9;
      if (tls.toUpperCase().compareTo("C36X36") == 0)
        g.preferredFormat = 10;
      if (tls.toUpperCase().compareTo("C40X40") == 0)
        g.preferredFormat = 11;
      if (tls.toUpperCase().compareTo("C44X44") == 0)
        g.preferredFormat = 12;
      if (tls.toUpperCase().compareTo("C48X48") == 0)
        g.preferredFormat = 13;
      if (tls.toUpperCase().compareTo("C52X52") == 0)
        g.preferredFormat = 14;
      if (tls.toUpperCase().compareTo("C64X64") == 0)
        g.preferredFormat = 15;
      if (tls.toUpperCase().compareTo("C72X72") == 0)
        g.preferredFormat = 16;
      if (tls.toUpperCase().compareTo("C80X80") == 0)
        g.preferredFormat = 17;
      if (tls.toUpperCase().compareTo("C88X88") == 0)
        g.preferredFormat = 18;
      if (tls.toUpperCase().compareTo("C96X96") == 0)
        g.preferredFormat = 19;
      if (tls.toUpperCase().compareTo("C104X104") == 0)
        g.preferredFormat = 20;
      if (tls.toUpperCase().compareTo("C120X120") == 0)
        g.preferredFormat = 21;
      if (tls.toUpperCase().compareTo("C132X132") == 0)
        g.preferredFormat = 22;
      if (tls.toUpperCase().compareTo("C144X144") == 0)
        g.preferredFormat = 23;
      if (tls.toUpperCase().compareTo("C8X18") == 0)
        g.preferredFormat = 24;
      if (tls.toUpperCase().compareTo("C8X32") == 0)
        g.preferredFormat = 25;
      if (tls.toUpperCase().compareTo("C12X26") == 0)
        g.preferredFormat = 26;
      if (tls.toUpperCase().compareTo("C12X36") == 0)
        g.preferredFormat = 27;
      if (tls.toUpperCase().compareTo("C16X36") == 0)
        g.preferredFormat = 28;
      if (tls.toUpperCase().compareTo("C16X48") == 0)
        g.preferredFormat = 29;
    }

    if (request.getParameter("MODE") != null) {
      String tls = request.getParameter("MODE");

      // Matching is case-insensitive, and an unmatched mode leaves the encoding unchanged.
      if (tls.toUpperCase().compareTo("ASCII") == 0)
        g.encoding = DataMatrix.E_ASCII;
      if (tls.toUpperCase().compareTo("C40") == 0)
        g.encoding = DataMatrix.E_C40;
      if (tls.toUpperCase().compareTo("TEXT") == 0)
        g.encoding = DataMatrix.E_TEXT;
      if (tls.toUpperCase().compareTo("BASE256") == 0)
        g.encoding = DataMatrix.E_BASE256;
      if (tls.toUpperCase().compareTo("AUTO") == 0)
        g.encoding = DataMatrix.E_BASE256;
    }

    if (request.getParameter("ROTATE") != null) {
      String t = request.getParameter("ROTATE");
      // Parsed as an Integer, so "90.0" throws NumberFormatException; doGet then rethrows it
      // wrapped in a ServletException.
      g.rotate = (new Integer(t)).intValue();
    }

    if (request.getParameter("MARGIN") != null) {
      String t = request.getParameter("MARGIN");
      g.marginCM = (new Double(t)).doubleValue();
    }

    if (request.getParameter("X") != null) {
      String t = request.getParameter("X");
      g.X = (new Double(t)).doubleValue();
    }

    if (request.getParameter("PT") != null) {
      String t = request.getParameter("PT");
      // Case-sensitive here, so only an uppercase "Y" turns tilde processing on.
      g.processTilde = (t.compareTo("Y") == 0);
    }
    if (request.getParameter("BARCODE") != null) {
      String ts = request.getParameter("BARCODE");
      g.code = ts;
    }
    else {
      // Without BARCODE the image still renders, showing the placeholder text.
      g.code = "NO DATA TO ENCODE";
    }

    return g;
  }

  /**Servlet connected to the GET method.
     * FORMAT may be JPEG or GIF. If FORMAT isn't present or have a different value, the default is JPEG.
     * WIDTH and HEIGHT are the size of the image. Remember to change the aspect ratio if you change
     * WIDTH or HEIGHT.
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException {

    // The value is lowercased and anything other than "gif" becomes jpeg, so "GIF" gives gif and
    // "png" gives jpeg.
    String format = "jpeg";
    if (request != null) {
      if (request.getParameter("FORMAT") != null) {
        format = request.getParameter("FORMAT").toLowerCase();
      }
      if (format.compareTo("gif") != 0) {
        format = "jpeg";
      }
    }

    response.setContentType("image/" + format); // response MIME type
    // Nothing is written to this stream until encoding starts, which is why the headers below can
    // still be set after it is obtained.
    ServletOutputStream output = response.getOutputStream(); //browser output

    //cache avoid
    response.setHeader("Pragma", "no-cache");
    response.setHeader("Cache-Control", "no-cache");
    // An Expires date of 0 is the epoch, so the response is already stale when it arrives.
    response.setDateHeader("Expires", 0);

    try {
      int width = 80, height = 80;

      DataMatrix barcode = getBarcode(request);

      // Both WIDTH and HEIGHT must be present; if only one is given, the size is chosen
      // automatically.
      if (request != null && request.getParameter("WIDTH") != null
          && request.getParameter("HEIGHT") != null) {
        width = (new Integer(request.getParameter("WIDTH"))).intValue();
        height = (new Integer(request.getParameter("HEIGHT"))).intValue();

      }
      else {
        // Auto-size path: the component is painted once into a throwaway 90 by 90 indexed image,
        // and its size is read after that paint, so any size the paint sets becomes the size of
        // the final image.
        barcode.autoSize = true;
        barcode.setSize(90, 90);
        BufferedImage imgt = new BufferedImage(barcode.getSize().width,
                                               barcode.getSize().height,
                                               BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = imgt.createGraphics();
        barcode.paint(g);
        barcode.invalidate();
        width = barcode.getSize().width;
        height = barcode.getSize().height;
        g.dispose();
      }
      // Oversized requests are rejected with 400 before any buffer is allocated, so 5000 by 80
      // fails here. A zero or negative size is not caught at this point; BufferedImage then throws
      // and the request ends in a ServletException.
      if (width > MAX_SIZE || height > MAX_SIZE) {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        return;
      }

      /* Build Image Buffer */
      BufferedImage img = new BufferedImage(width, height,
                                            BufferedImage.TYPE_INT_RGB);

      /* Create the graphic image to draw on and paint */
      Graphics2D graphic = img.createGraphics();
      // The component is resized to the buffer's exact dimensions so that the drawing fills the
      // image being encoded.
      barcode.setSize(width, height);

      barcode.paint(graphic);
      graphic.dispose();

      if (format.compareToIgnoreCase("gif") == 0) {

        GifEncoder encoder = new GifEncoder(img, output);
        encoder.encode();
      }
      else {

        //Encode the bitmap data to JPEG data and send it
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(output);
        // Encoder settings are derived from the image itself, and then only the quality is
        // changed.
        JPEGEncodeParam jpegEncodeParam = encoder.getDefaultJPEGEncodeParam(img);

        // A quality of 1.0 is the top of the 0 to 1 scale.
        jpegEncodeParam.setQuality(1.0f, true);

        //store quality value to parameter block
        encoder.setJPEGEncodeParam(jpegEncodeParam);
        //encode the set JPEGParam and parameter block
        encoder.encode(img, jpegEncodeParam);
      }

    }
    catch (Exception e) {
      // Every failure inside the try, including bad numeric parameters, is rethrown to the
      // container as a ServletException.
      throw new ServletException(e);
    }

  }

  /**Servlet connected to the POST method.
     * Calls doGet.
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws
      ServletException {
    try {
      // doPost declares only ServletException, so an IOException from doGet is wrapped here, and a
      // ServletException from doGet gets wrapped a second time.
      doGet(request, response);
    }
    catch (Exception e) {
      throw new ServletException(e);
    }

  }
}
