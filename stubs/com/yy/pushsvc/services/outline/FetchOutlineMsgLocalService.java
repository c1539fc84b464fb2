// Stand-in for the YY push SDK's offline-message fetch service (part of the vendor push SDK that the
// tree lacks, served by no registry): the vendor's offline-message server is not reached; it stops.
package com.yy.pushsvc.services.outline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FetchOutlineMsgLocalService extends Service {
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
