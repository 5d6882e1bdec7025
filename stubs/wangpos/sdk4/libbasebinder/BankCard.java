/*
 * Stand-in for the WangPOS terminal's card reader, which no registry serves. The swiped card is
 * the text file that the system property wangpos.card names, one magnetic track a line.
 */
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BankCard {

  public BankCard(Context context) {
  }

  public int readCard(byte cardType, int maxLength, int timeoutSeconds, byte[] respData,
      int[] respLen, String app) throws RemoteException {
    respLen[0] = 0;
    String card = System.getProperty("wangpos.card");
    if (card == null) {
      return -1;
    }
    try {
      byte[] swiped = Files.readAllBytes(Paths.get(card));
      respLen[0] = Math.min(swiped.length, maxLength);
      System.arraycopy(swiped, 0, respData, 0, respLen[0]);
      return 0;
    } catch (IOException e) {
      return -1;
    }
  }

  public int parseMagnetic(byte[] data, int length, byte[] track1, int[] len1, byte[] track2,
      int[] len2, byte[] track3, int[] len3) throws RemoteException {
    byte[][] tracks = {track1, track2, track3};
    int[][] lengths = {len1, len2, len3};
    int track = 0;
    int start = 0;
    for (int i = 0; i <= length && track < tracks.length; i++) {
      if (i == length || data[i] == '\n') {
        System.arraycopy(data, start, tracks[track], 0, i - start);
        lengths[track++][0] = i - start;
        start = i + 1;
      }
    }
    for (; track < tracks.length; track++) {
      lengths[track][0] = 0;
    }
    return 0;
  }
}
