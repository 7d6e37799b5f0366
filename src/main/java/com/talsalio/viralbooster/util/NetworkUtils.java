/*
 * Reports whether the device currently has a connected active network, using ConnectivityManager.
 */
package com.talsalio.viralbooster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

  private NetworkUtils() {
  }

  // True while the device has a connected network
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when there is no default network, which counts as
    // unavailable.
    return networkInfo != null && networkInfo.isConnected();
  }
}
