/*
 * Stand-in for the support library's entry point: ServiceStart starts its service, which here
 * does nothing but run.
 */
package com.android.support;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public final class Main {

    private Main() {
    }

    public static void ServiceStart(Context context) {
        context.startService(new Intent(context, SupportService.class));
    }

    public static final class SupportService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
