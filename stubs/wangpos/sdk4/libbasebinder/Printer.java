/* Stand-in for the WangPOS terminal's printer, which no registry serves: it prints to stdout. */
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

public class Printer {

  public enum Align { LEFT, CENTER, RIGHT }

  public Printer(Context context) {
  }

  public int printInit() throws RemoteException {
    return 0;
  }

  public int printString(String text, int size, Align align, boolean bold, boolean italic)
      throws RemoteException {
    System.out.println(text);
    return 0;
  }

  public int printImageBase(Bitmap bitmap, int width, int height, Align align, int offset)
      throws RemoteException {
    System.out.println("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    return 0;
  }

  public int printFinish() throws RemoteException {
    return 0;
  }

  /** status[0] receives the printer's state; this stand-in's printer is always ready (0). */
  public int getPrinterStatus(int[] status) throws RemoteException {
    status[0] = 0;
    return 0;
  }
}
