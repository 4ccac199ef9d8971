/*
 * The app's start under Robolectric, which stands in for Android: launches MainUnityPlayerActivity
 * from a launcher intent and prints what the launch did. With -Dop=tokenize or -Dop=confirm and
 * -Drequest=FILE it then plays the Unity script's part: calls the bridge with the file's text,
 * carries the started activities and the checkout's answer between them as Android would, and
 * prints every message that reaches Unity. README.md gives the command; `mvn test` leaves it out.
 */
package com.talnolin.hoosegow.boss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.welvevo.yookassa.YooKassaBridgeActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ru.rustore.unitysdk.payclient.RuStoreUnityPayClient;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainUnityPlayerActivity app = Robolectric.buildActivity(MainUnityPlayerActivity.class, launch)
                .setup().get();

        System.out.println("Started service: "
                + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        System.out.println("Unity's current activity: " + UnityPlayer.currentActivity.getClass().getName());
        ShadowLog.getLogsForTag(RuStoreUnityPayClient.TAG).forEach(log -> System.out.println("Pay client: " + log.msg));

        String operation = System.getProperty("op");
        if (operation == null) {
            return;
        }
        String request = new String(Files.readAllBytes(Paths.get(System.getProperty("request"))), StandardCharsets.UTF_8);
        if (operation.equals("tokenize")) {
            YooKassaBridgeActivity.startTokenization(request);
        } else if (operation.equals("confirm")) {
            YooKassaBridgeActivity.startConfirmation(request);
        } else {
            throw new IllegalArgumentException("op is tokenize or confirm, not " + operation);
        }

        Intent bridgeIntent = shadowOf(app).getNextStartedActivity();
        if (bridgeIntent != null) {
            Activity bridge = Robolectric.buildActivity(YooKassaBridgeActivity.class, bridgeIntent).setup().get();
            ShadowActivity.IntentForResult checkoutIntent = shadowOf(bridge).getNextStartedActivityForResult();
            if (checkoutIntent != null) {
                ShadowActivity checkout = shadowOf(Robolectric.buildActivity(
                        Class.forName(checkoutIntent.intent.getComponent().getClassName()).asSubclass(Activity.class),
                        checkoutIntent.intent).setup().get());
                System.out.println("Checkout answered: " + checkout.getResultCode());
                shadowOf(bridge).receiveResult(checkoutIntent.intent, checkout.getResultCode(), checkout.getResultIntent());
            }
        }
        ShadowLog.getLogsForTag(UnityPlayer.TAG).forEach(log -> System.out.println("Unity got: " + log.msg));
    }
}
