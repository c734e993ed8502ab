/*
 * Reports connectivity by asking the system ConnectivityManager for the active network and
 * checking whether it is connected or connecting.
 */
package com.gallenor.vapps.matchmaker.Classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active network connection.
 */
public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network the info is null and the answer is false; a network that is still
        // connecting already counts as true.
        return info != null && info.isConnectedOrConnecting();
    }
}
