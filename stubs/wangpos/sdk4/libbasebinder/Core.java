/* Stand-in for the WangPOS terminal's device SDK, which no registry serves. */
package wangpos.sdk4.libbasebinder;

import android.content.Context;

public class Core {

  public Core(Context context) {
  }
}
