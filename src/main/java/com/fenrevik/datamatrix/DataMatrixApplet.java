/*
 * Hosts a DataMatrix component in an applet and configures it from applet parameters. init creates
 * the component when BC is still null, places it in the centre of a BorderLayout, then reads a
 * fixed list of parameter names through loadParameter, which skips absent or empty values and
 * passes the rest to setParameter. setParameter compares each name exactly and writes the
 * converted value into fields or setters of BC, with colours going through convertColor. BC is
 * shared by every method, so start and refresh depend on init having run first.
 */
package com.fenrevik.datamatrix;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

public class DataMatrixApplet
    extends Applet {

  /**
   * init creates a component here only when this is still null, so a caller may assign its own
   * component before init runs.
   */
  public DataMatrix BC = null;
  /**
   * When true, every parameter lookup returns its default without asking the applet context for a
   * value.
   */
  public boolean isStandalone = false;
  public DataMatrixApplet() {
    // The BorderLayout is what gives meaning to the "Center" constraint that init uses when adding
    // the component.
    this.setLayout(new BorderLayout());
  }

  /**
   * Start applet.
   */
  public void start() {
    // Paints once with the applet's graphics and only afterwards clears autoSize, so this first
    // paint runs with whatever autoSize value the component already had.
    BC.paint(getGraphics());
    BC.autoSize = false;
  }

  public void refresh() {
    // Repaints the component on its own graphics first, then the applet and all of its children.
    BC.paint(BC.getGraphics());
    this.paintAll(getGraphics());
  }

  public void init() {
    if (BC == null) {
      BC = new DataMatrix();
    }

    this.add("Center", BC);

    // Each name goes through loadParameter, but setParameter changes state only for names that
    // have a matching branch.
    loadParameter("N");
    loadParameter("X");
    loadParameter("I");
    loadParameter("H");
    loadParameter("BAR_HEIGHT");
    loadParameter("BAR_COLOR");
    loadParameter("FONT_COLOR");
    loadParameter("TEXT_FONT");
    loadParameter("BACK_COLOR");
    loadParameter("BARCODE");
    loadParameter("ROTATE");
    loadParameter("MARGIN");
    loadParameter("PFMT");
    loadParameter("DM_DOT_PIXELS");
    loadParameter("PT");
    loadParameter("DM_MARGIN_PIXELS");
    loadParameter("MODE");

  }

  private void loadParameter(String name) {
    String temp = getStringParam(name, "");
    // An empty value counts the same as an absent one, so an empty parameter cannot clear a
    // setting.
    if (temp.length() == 0) {
      return;
    }
    setParameter(name, temp);
  }

  public void setParameter(String name, String temp) {

    // Numeric values are parsed with Double, so a non-numeric value throws NumberFormatException
    // out of setParameter and, through loadParameter, out of init.
    if (temp == null) {
      return;
    }

    if (name.compareTo("ROTATE") == 0) {
      // Parsed as a double and truncated, so "90" and "90.7" both give 90.
      BC.rotate = (new Double(temp)).intValue();
    }
    if (name.compareTo("X") == 0) {
      BC.setXDimensionCM(new Double(temp));
    }
    if (name.compareTo("MARGIN") == 0) {
      BC.marginCM = new Double(temp);
    }
    if (name.compareTo("I") == 0) {
      BC.I = new Double(temp);
    }
    if (name.compareTo("BAR_COLOR") == 0) {
      BC.barColor = convertColor(temp);
    }
    if (name.compareTo("BACK_COLOR") == 0) {
      BC.backColor = convertColor(temp);
    }
    if (name.compareTo("BARCODE") == 0) {
      BC.setDataToEncode(temp);
    }

    if (name.compareTo("PT") == 0) {
      // Case-insensitive, so "y" and "Y" turn tilde processing on and any other value turns it
      // off.
      BC.processTilde = (temp.toUpperCase().compareTo("Y") == 0);
    }
    if (name.compareTo("DM_MARGIN_PIXELS") == 0) {
      // Parsed as an Integer, so a value such as "2.5" throws NumberFormatException here.
      BC.margin = new Integer(temp);
    }

    if (name.compareTo("MODE") == 0) {
      // Names are matched case-insensitively, and a name that matches none of the branches leaves
      // the current encoding unchanged.
      if (temp.toUpperCase().compareTo("ASCII") == 0)
        BC.encoding = DataMatrix.E_ASCII;
      if (temp.toUpperCase().compareTo("C40") == 0)
        BC.encoding = DataMatrix.E_C40;
      if (temp.toUpperCase().compareTo("TEXT") == 0)
        BC.encoding = DataMatrix.E_TEXT;
      if (temp.toUpperCase().compareTo("BASE256") == 0)
        BC.encoding = DataMatrix.E_BASE256;
      if (temp.toUpperCase().compareTo("AUTO") == 0)
        BC.encoding = DataMatrix.E_BASE256;
    }

    if (name.compareTo("PFMT") == 0) {
      // Reset to -1 before matching, so an unknown size name clears any earlier choice; matching
      // is case-insensitive, so "c24x24" gives 7. Square sizes take indices 0 to 23 in ascending
      // order and the rectangular sizes take 24 to 29.
      BC.preferredFormat = -1;

      if (temp.toUpperCase().compareTo("C10X10") == 0)
        BC.preferredFormat = 0;
      if (temp.toUpperCase().compareTo("C12X12") == 0)
        BC.preferredFormat = 1;
      if (temp.toUpperCase().compareTo("C14X14") == 0)
        BC.preferredFormat = 2;
      if (temp.toUpperCase().compareTo("C16X16") == 0)
        BC.preferredFormat = 3;
      if (temp.toUpperCase().compareTo("C18X18") == 0)
        BC.preferredFormat = 4;
      if (temp.toUpperCase().compareTo("C20X20") == 0)
        BC.preferredFormat = 5;
      if (temp.toUpperCase().compareTo("C22X22") == 0)
        BC.preferredFormat = 6;
      if (temp.toUpperCase().compareTo("C24X24") == 0)
        BC.preferredFormat = 7;
      if (temp.toUpperCase().compareTo("C26X26") == 0)
        BC.preferredFormat = 8;
      if (temp.toUpperCase().compareTo("C32X32") == 0)
        BC.preferredFormat = 9;
      if (temp.toUpperCase().compareTo("C36X36") == 0)
        BC.preferredFormat = 10;
      if (temp.toUpperCase().compareTo("C40X40") == 0)
        BC.preferredFormat = 11;
      if (temp.toUpperCase().compareTo("C44X44") == 0)
        BC.preferredFormat = 12;
      if (temp.toUpperCase().compareTo("C48X48") == 0)
        BC.preferredFormat = 13;
      if (temp.toUpperCase().compareTo("C52X52") == 0)
        BC.preferredFormat = 14;
      if (temp.toUpperCase().compareTo("C64X64") == 0)
        BC.preferredFormat = 15;
      if (temp.toUpperCase().compareTo("C72X72") == 0)
        BC.preferredFormat = 16;
      if (temp.toUpperCase().compareTo("C80X80") == 0)
        BC.preferredFormat = 17;
      if (temp.toUpperCase().compareTo("C96X96") == 0)
        BC.preferredFormat = 19;
      if (temp.toUpperCase().compareTo("C104X104") == 0)
        BC.preferredFormat = 20;
      if (temp.toUpperCase().compareTo("C88X88") == 0)
        BC.preferredFormat = 18;
      if (temp.toUpperCase().compareTo("C120X120") == 0)
        BC.preferredFormat = 21;
      if (temp.toUpperCase().compareTo("C132X132") == 0)
        BC.preferredFormat = 22;
      if (temp.toUpperCase().compareTo("C144X144") == 0)
        BC.preferredFormat = 23;
      if (temp.toUpperCase().compareTo("C8X18") == 0)
        BC.preferredFormat = 24;
      if (temp.toUpperCase().compareTo("C8X32") == 0)
        BC.preferredFormat = 25;
      if (temp.toUpperCase().compareTo("C12X26") == 0)
        BC.preferredFormat = 26;
      if (temp.toUpperCase().compareTo("C12X36") == 0)
        BC.preferredFormat = 27;
      if (temp.toUpperCase().compareTo("C16X36") == 0)
        BC.preferredFormat = 28;
      if (temp.toUpperCase().compareTo("C16X48") == 0)
        BC.preferredFormat = 29;

    }
  }

  /**
   * Convert a color name or an html hexadecimal value to a Color.
   * @param temp String
   * @return Color
   */
  public Color convertColor(String temp) {
    // Names are compared case-sensitively, so "red" is not matched here and falls through to
    // Color.decode, which fails on it and yields black.
    if (temp.compareTo("NULL") == 0) {
      return null;
    }
    if (temp.compareTo("RED") == 0) {
      return Color.red;
    }
    if (temp.compareTo("BLACK") == 0) {
      return Color.black;
    }
    if (temp.compareTo("BLUE") == 0) {
      return Color.blue;
    }
    if (temp.compareTo("CYAN") == 0) {
      return Color.cyan;
    }
    if (temp.compareTo("DARKGRAY") == 0) {
      return Color.darkGray;
    }
    if (temp.compareTo("GRAY") == 0) {
      return Color.gray;
    }
    if (temp.compareTo("GREEN") == 0) {
      return Color.green;
    }
    if (temp.compareTo("LIGHTGRAY") == 0) {
      return Color.lightGray;
    }
    if (temp.compareTo("MAGENTA") == 0) {
      return Color.magenta;
    }
    if (temp.compareTo("ORANGE") == 0) {
      return Color.orange;
    }
    if (temp.compareTo("PINK") == 0) {
      return Color.pink;
    }
    if (temp.compareTo("WHITE") == 0) {
      return Color.white;
    }
    if (temp.compareTo("YELLOW") == 0) {
      return Color.yellow;
    }
    try {
      // Color.decode reads decimal, "0x" or "#" prefixed numbers, so "#0000FF" gives pure blue;
      // any text it cannot parse ends in black.
      return Color.decode(temp);
    }
    catch (Exception e) {
      return Color.black;
    }
  }

  /**
   * Takes "family|style|size" fields, so "Serif|BOLD|12" gives a 12-point bold Serif font; fewer
   * than three fields, or a size that is not an integer, gives null.
   */
  public Font convertFont(String temp) {
    String t[] = splitFields(temp);
    if (t == null) {
      return null;
    }
    if (t.length < 3) {
      return null;
    }

    // The style is a single case-sensitive choice, so BOLD and ITALIC cannot be combined, and any
    // other word leaves the font plain.
    int i = Font.PLAIN;
    if (t[1].compareTo("BOLD") == 0) {
      i = Font.BOLD;
    }
    if (t[1].compareTo("ITALIC") == 0) {
      i = Font.ITALIC;
    }

    try {
      return new Font(t[0], i, (new Integer(t[2])).intValue());
    }
    catch (Exception e) {
      return null;
    }
  }

  protected String getStringParam(String name, String val) {
    return getParameterOrDefault(name, val);
  }

  private String getParameterOrDefault(String name, String dflt) {
    // Returning before getParameter means the applet context is never queried when the applet runs
    // outside a browser.
    if (isStandalone) {
      return dflt;
    }
    if (getParameter(name) != null) {
      return getParameter(name);
    }
    else {
      return dflt;
    }
  }

  private String[] splitFields(String str) {
    // Splits on "|", keeping empty fields between bars but dropping an empty last field, so
    // "a||b|" gives ["a", "", "b"]. The fixed buffer holds at most 500 fields.
    String temp[] = new String[500];
    int i = 0;
    while (str.indexOf("|") >= 0) {
      temp[i++] = str.substring(0, str.indexOf("|"));
      str = str.substring(str.indexOf("|") + 1, str.length());
    }

    if (str.compareTo("") != 0) {
      temp[i++] = str;
    }

    // An empty input string yields null rather than an empty array.
    if (i == 0) {
      return null;
    }

    String t[] = new String[i];
    for (int k = 0; k < i; k++) {
      t[k] = temp[k];
    }

    return t;
  }
}
