// Stand-in for the YY push SDK's keep-alive service (part of the vendor push SDK that the tree lacks,
// served by no registry): started to keep the process alive, it stops itself.
package com.yy.pushsvc.services.keeplive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ForegroundLiveService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
