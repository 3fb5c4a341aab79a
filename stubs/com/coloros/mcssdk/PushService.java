// Stand-in for OPPO push's PushService (not served): the service the push system starts with a message; extra
// "type" "command", "app" or "data" (and "content") becomes the matching processMessage call.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.e.a_2;
import com.coloros.mcssdk.e.b_2;
import com.coloros.mcssdk.e.d;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra("content");
            String type = intent.getStringExtra("type");
            if ("command".equals(type)) {
                processMessage(this, new b_2(content));
            } else if ("app".equals(type)) {
                processMessage(this, new a_2(content));
            } else if ("data".equals(type)) {
                processMessage(this, new d(content));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, b_2 commandMessage) {
    }

    public void processMessage(Context context, a_2 appMessage) {
    }

    public void processMessage(Context context, d message) {
    }
}
