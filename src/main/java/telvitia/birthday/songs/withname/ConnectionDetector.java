/*
 * Wraps a Context so callers can ask whether the device is online; every call asks Glob.CheckNet
 * again, and no answer is ever cached.
 */
package telvitia.birthday.songs.withname;

import android.content.Context;

import telvitia.birthday.songs.withname.TokenData.Glob;

public class ConnectionDetector {
    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * True only while an active network is connected; see Glob.CheckNet.
     */
    public boolean isConnectingToInternet() {
        return Glob.CheckNet(_context);
    }
}
