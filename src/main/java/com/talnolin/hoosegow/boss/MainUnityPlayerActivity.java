/*
 * Unity host activity that calls Main.ServiceStart before the Unity player is created and passes
 * the launch intent and every new intent to the RuStore pay client.
 */
package com.talnolin.hoosegow.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.support.Main;
import com.unity3d.player.UnityPlayerActivity;

import ru.rustore.unitysdk.payclient.RuStoreUnityPayClient;

public class MainUnityPlayerActivity extends UnityPlayerActivity {

	private Activity mUnityPlayer;
	private static final String EXTRA_FROM = "google.message_id";
	private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";
	private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// RuStore. Payment
		RuStoreUnityPayClient.INSTANCE.proceedIntent(intent);

		Bundle data = intent.getExtras();
		if (data == null) return;
		String from = data.getString(EXTRA_FROM);
		String messageId = data.getString(EXTRA_MESSAGE_ID_KEY);
		if (messageId == null) {
			messageId = data.getString(EXTRA_MESSAGE_ID_KEY_SERVER);
		}
		// Makes later getIntent calls return the newest intent. It is reached only when the intent
		// has extras, because of the early return above.
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// start service
		Main.ServiceStart(this);

		if (mUnityPlayer != null) {
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);

		// RuStore. Payment
		if (savedInstanceState == null) {
			// Only on a fresh start, so a recreated activity does not hand the same launch intent
			// to the client again.
			RuStoreUnityPayClient.INSTANCE.proceedIntent(getIntent());
		}

		mUnityPlayer = this;
	}

}
