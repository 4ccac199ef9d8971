/*
 * Stand-in for the RuStore pay client's Unity plug-in (billing is not rebuilt here): it logs every
 * intent it is handed.
 */
package ru.rustore.unitysdk.payclient;

import android.content.Intent;
import android.util.Log;

public final class RuStoreUnityPayClient {

    public static final String TAG = "RuStorePayClient";

    public static final RuStoreUnityPayClient INSTANCE = new RuStoreUnityPayClient();

    private RuStoreUnityPayClient() {
    }

    public void proceedIntent(Intent intent) {
        Log.i(TAG, "proceedIntent: " + intent);
    }
}
