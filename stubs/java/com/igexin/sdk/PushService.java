// Stand-in for the Getui push SDK's PushService, the service an app extends to host the push
// connection: here a plain service that binds nothing; no push service is reached.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
