/*
 * Draws a DataMatrix ECC200 symbol on an AWT canvas, rebuilding it from the public fields on every
 * paint. paint expands ~dNNN sequences, lets encode (with values for C40 and Text) build the data
 * codewords, and picks a size through zxing's SymbolInfo: the preferred format if the data fits,
 * else the smallest square. It then unlatches, pads, appends error correction, places the bits and
 * draws each module with its region's finder and timing edges.
 */
package com.fenrevik.datamatrix;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DataMatrix (ECC200) symbol. The data codewords are encoded here in the mode
 * that encoding names; zxing adds the error correction and places the bits.
 */
public class DataMatrix
    extends Canvas {

  public static final int E_ASCII = 0;
  public static final int E_C40 = 1;
  public static final int E_TEXT = 2;
  public static final int E_BASE256 = 3;

  /** Rows of the formats C10X10 .. C144X144, C8X18 .. C16X48. */
  private static final int[] ROWS = {
      10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40, 44, 48, 52, 64, 72, 80,
      88, 96, 104, 120, 132, 144, 8, 8, 12, 12, 16, 16};
  /** Columns of the rectangular formats C8X18 .. C16X48. */
  private static final int[] COLUMNS = {
      18, 32, 26, 36, 36, 48};

  public String code = "";
  public int preferredFormat = -1;
  public int encoding = E_ASCII;
  public int rotate = 0;
  public double X = 0.1;
  public double marginCM = 0.2;
  public int margin = 0;
  public double I = 0;
  public Color barColor = Color.black;
  public Color backColor = Color.white;
  public boolean processTilde = false;
  public boolean autoSize = false;

  public void setXDimensionCM(double x) {
    X = x;
  }

  public void setDataToEncode(String s) {
    code = s;
  }

  public void paint(Graphics g) {
    String data = code;
    if (processTilde) {
      // Each ~d followed by exactly three digits becomes the character of that decimal code, so
      // ~d065 gives A; quoteReplacement keeps a produced $ or \ literal.
      Matcher m = Pattern.compile("~d(\\d{3})").matcher(data);
      StringBuffer b = new StringBuffer();
      while (m.find()) {
        m.appendReplacement(b, Matcher.quoteReplacement(
            "" + (char) Integer.parseInt(m.group(1))));
      }
      m.appendTail(b);
      data = b.toString();
    }

    StringBuffer cw = new StringBuffer();
    boolean latched = encode(data, cw);
    SymbolInfo info = null;
    if (preferredFormat >= 0) {
      // Indexes below 24 are square, so ROWS gives both sides; 24 to 29 take their width from
      // COLUMNS, so 25 gives Dimension(32, 8), 32 wide and 8 high.
      Dimension d = new Dimension(preferredFormat < 24 ? ROWS[preferredFormat]
                                  : COLUMNS[preferredFormat - 24],
                                  ROWS[preferredFormat]);
      // With the same minimum and maximum only that size is tried, and the false last argument
      // makes lookup return null when the codewords do not fit.
      info = SymbolInfo.lookup(cw.length(), SymbolShapeHint.FORCE_NONE, d, d, false);
    }
    if (info == null) {
      info = SymbolInfo.lookup(cw.length(), SymbolShapeHint.FORCE_SQUARE, null, null, true);
    }

    // unlatch from C40/Text where room remains, then pad
    if (latched && cw.length() < info.getDataCapacity()) {
      cw.append( (char) 254);
    }
    for (int p = cw.length(), first = p; p < info.getDataCapacity(); p++) {
      // After the first 129, pads use the 253-state scheme on the 1-based position p + 1: at p =
      // 5, 130 + 894 % 253 = 265, which wraps to 11.
      int r = 130 + (149 * (p + 1)) % 253;
      cw.append( (char) (p == first ? 129 : (r > 254 ? r - 254 : r)));
    }
    int w = info.getSymbolWidth(), h = info.getSymbolHeight();
    StringBuffer all = new StringBuffer(ErrorCorrection.encodeECC200(cw.toString(), info));
    if (w == 144) {
      // 144x144 interleaves its error correction from the ninth block on
      String ecc = all.substring(info.getDataCapacity());
      for (int i = 0; i < ecc.length(); i++) {
        // ecc is a copy, so the reads ignore the writes; within each run of ten, slot j takes the
        // codeword from slot (j + 8) % 10, so slot 0 takes 8 and slot 2 takes 0.
        all.setCharAt(info.getDataCapacity() + i, ecc.charAt(i - i % 10 + (i + 8) % 10));
      }
    }
    DefaultPlacement bits = new DefaultPlacement(all, info.getSymbolDataWidth(),
                                                 info.getSymbolDataHeight());
    bits.place();

    int mw = info.matrixWidth, mh = info.matrixHeight;
    // At 96 pixels per inch the default 0.1 cm gives 3.78, rounded to 4 and never below 1; the
    // default 0.2 cm margin gives 8 pixels, plus margin.
    int module = Math.max(1, (int) Math.round(X * 96 / 2.54));
    int off = (int) Math.round(marginCM * 96 / 2.54) + margin;
    boolean turned = rotate == 90 || rotate == 270;
    if (autoSize) {
      setSize( (turned ? h : w) * module + 2 * off, (turned ? w : h) * module + 2 * off);
    }
    if (backColor != null) {
      g.setColor(backColor);
      g.fillRect(0, 0, getSize().width, getSize().height);
    }
    g.setColor(barColor);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // finder (left and bottom) and timing (top and right) of each region
        int ix = x % (mw + 2), iy = y % (mh + 2);
        boolean dark;
        if (ix == 0 || iy == mh + 1) {
          dark = true;
        }
        else if (iy == 0) {
          dark = ix % 2 == 0;
        }
        else if (ix == mw + 1) {
          dark = iy % 2 == 1;
        }
        else {
          dark = bits.getBit(x / (mw + 2) * mw + ix - 1, y / (mh + 2) * mh + iy - 1);
        }
        if (!dark) {
          continue;
        }
        int px = x, py = y;
        // A quarter turn sends (x, y) to (h - 1 - y, x); a rotate value other than 90, 180 or 270
        // draws unturned.
        if (rotate == 90) {
          px = h - 1 - y;
          py = x;
        }
        if (rotate == 180) {
          px = w - 1 - x;
          py = h - 1 - y;
        }
        if (rotate == 270) {
          px = y;
          py = w - 1 - x;
        }
        g.fillRect(off + px * module, off + py * module, module, module);
      }
    }
  }

  /**
   * Appends the data codewords of s in the mode that encoding names.
   * @return true when the data ends latched in C40 or Text
   */
  private boolean encode(String s, StringBuffer cw) {
    if (encoding == E_BASE256) {
      cw.append( (char) 231);
      if (s.length() > 249) {
        // Lengths above 249 take two codewords: 300 gives 250 then 50.
        cw.append( (char) (s.length() / 250 + 249));
      }
      cw.append( (char) (s.length() % 250)).append(s);
      // Every codeword after the 231 latch, length included, gets the 255-state randomisation on
      // its 1-based position, which assumes cw starts empty; at i = 1 a value 5 becomes 5 + 298 %
      // 255 + 1 = 49.
      for (int i = 1; i < cw.length(); i++) {
        int r = cw.charAt(i) + (149 * (i + 1)) % 255 + 1;
        cw.setCharAt(i, (char) (r > 255 ? r - 256 : r));
      }
      return false;
    }

    if (encoding == E_C40 || encoding == E_TEXT) {
      // the longest start whose values end a triplet or leave two of one
      StringBuffer v = new StringBuffer();
      int end = 0, length = 0;
      for (int i = 0; i < s.length(); i++) {
        values(s.charAt(i), v);
        // A prefix is kept only when its value count is 0 or 2 modulo 3, since a single leftover
        // value cannot be completed; the rest goes to ASCII.
        if (v.length() % 3 != 1) {
          end = i + 1;
          length = v.length();
        }
      }
      v.setLength(length);
      if (length % 3 == 2) {
        v.append( (char) 0); // Shift 1 ends a short last triplet
      }
      cw.append( (char) (encoding == E_C40 ? 230 : 239));
      for (int i = 0; i < v.length(); i += 3) {
        // Three values pack into 16 bits: A, B, C are 14, 15, 16, so n = 23017, written as 89 and
        // 233.
        int n = 1600 * v.charAt(i) + 40 * v.charAt(i + 1) + v.charAt(i + 2) + 1;
        cw.append( (char) (n / 256)).append( (char) (n % 256));
      }
      if (end == s.length()) {
        return true;
      }
      cw.append( (char) 254); // the rest in ASCII
      s = s.substring(end);
    }

    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i), d = i + 1 < s.length() ? s.charAt(i + 1) : ' ';
      if (c >= '0' && c <= '9' && d >= '0' && d <= '9') {
        // A digit pair takes one codeword, 130 plus its value, so 12 gives 142; the space default
        // for d keeps a lone final digit single.
        cw.append( (char) (130 + (c - '0') * 10 + d - '0'));
        i++;
      }
      else if (c > 127) {
        cw.append( (char) 235).append( (char) (c - 127));
      }
      else {
        cw.append( (char) (c + 1));
      }
    }
    return false;
  }

  /**
   * Appends the C40 or Text values of one character.
   */
  private void values(int c, StringBuffer v) {
    if (c > 127) {
      v.append( (char) 1).append( (char) 30); // Upper Shift
      c -= 128;
    }
    if (encoding == E_TEXT && Character.isLetter( (char) c)) {
      c ^= 32; // Text swaps the cases of C40
    }
    if (c == ' ') {
      // Basic set: space is 3, digits 4 to 13, capitals 14 to 39; values 0, 1 and 2 open Shift 1,
      // 2 and 3.
      v.append( (char) 3);
    }
    else if (c >= '0' && c <= '9') {
      v.append( (char) (c - 44));
    }
    else if (c >= 'A' && c <= 'Z') {
      v.append( (char) (c - 51));
    }
    else if (c < 32) {
      v.append( (char) 0).append( (char) c);
    }
    else if (c <= '/') {
      // Punctuation spreads over three ranges of Shift 2: ! to / give 0 to 14, : to @ give 15 to
      // 21, [ to _ give 22 to 26.
      v.append( (char) 1).append( (char) (c - 33));
    }
    else if (c <= '@') {
      v.append( (char) 1).append( (char) (c - 43));
    }
    else if (c <= '_') {
      v.append( (char) 1).append( (char) (c - 69));
    }
    else {
      v.append( (char) 2).append( (char) (c - 96));
    }
  }
}
