/*
 * Host example for DataMatrixApplet: does an applet host's part and no more.
 * NAME=VALUE arguments are the applet's parameters.
 */
import com.fenrevik.datamatrix.DataMatrixApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

public class AppletViewer {
  public static void main(String[] args) {
    final Properties params = new Properties();
    for (int i = 0; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      // Each argument is split at its first '=', so A=b=c sets A to b=c; an argument with no '='
      // makes eq -1 and substring(0, -1) throws.
      params.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
    }

    DataMatrixApplet applet = new DataMatrixApplet();
    // The stub answers only getParameter, from the parsed arguments; document base, code base and
    // context come back null.
    applet.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return null;
      }

      public URL getCodeBase() {
        return null;
      }

      public String getParameter(String name) {
        return params.getProperty(name);
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });

    Frame frame = new Frame("DataMatrixApplet");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.add(applet);
    // init runs after setStub because it reads the parameters through the stub, and start follows
    // once the frame is shown.
    applet.init();
    frame.setSize(300, 300);
    frame.setVisible(true);
    applet.start();
  }
}
