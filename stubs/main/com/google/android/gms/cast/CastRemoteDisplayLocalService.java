// Stand-in for the Cast SDK's CastRemoteDisplayLocalService (a Cast device service is not rebuilt):
// only the two members that RemoteDisplayStopListener calls.
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CastRemoteDisplayLocalService extends Service {

    // The listener of the stop in progress, cleared once that stop finishes.
    RemoteDisplayStopListener stopListener;

    void zzdn(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    static void access$3400(CastRemoteDisplayLocalService service, RemoteDisplayStopListener listener) {
        service.stopListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
