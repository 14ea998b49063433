/*
 * Creates a named LatchHolder once at class load; the constructor only reads the package name.
 */
package app.splitinstall;

import android.content.Context;

import util.LatchHolder;

public final class SplitInstallInfo {
  static {
    new LatchHolder("SplitInstallInfoProvider");
  }

  public SplitInstallInfo(Context context) {
    context.getPackageName();
  }

}
