/*
 * Tests what MainUnityPlayerActivity does on launch, on recreation and on new intents, under
 * Robolectric. A launch must start the support service, make the activity
 * UnityPlayer.currentActivity and hand the launch intent to the pay client once. Calls to the pay
 * client are observed as "proceedIntent: " lines logged under its tag. A recreated activity
 * becomes Unity's current activity again without another hand-off. Every new intent is handed on,
 * but only one with extras replaces the activity's intent.
 */
package com.talnolin.hoosegow.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.support.Main;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ru.rustore.unitysdk.payclient.RuStoreUnityPayClient;

@RunWith(RobolectricTestRunner.class)
public class MainUnityPlayerActivityTest {

    /**
     * Returns the messages logged under the pay client's tag, in order. The launch's own line is
     * included, which is why the later test counts three.
     */
    private static List<String> payClientLog() {
        return ShadowLog.getLogsForTag(RuStoreUnityPayClient.TAG).stream()
                .map(log -> log.msg)
                .collect(Collectors.toList());
    }

    /**
     * setup() takes the activity through create, start and resume, as a real launch would, so
     * everything the activity does on start has already happened.
     */
    private static ActivityController<MainUnityPlayerActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainUnityPlayerActivity.class, launch).setup();
    }

    @Test
    public void launchStartsServiceAndUnityAndHandsLaunchIntentToPayClientOnce() {
        ActivityController<MainUnityPlayerActivity> controller = launch();
        MainUnityPlayerActivity activity = controller.get();

        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Main.SupportService.class.getName(), service.getComponent().getClassName());
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(List.of("proceedIntent: " + activity.getIntent()), payClientLog());

        controller.recreate();

        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertEquals(1, payClientLog().size());
    }

    @Test
    public void newIntentGoesToPayClientAndOnlyWithExtrasBecomesTheIntent() {
        ActivityController<MainUnityPlayerActivity> controller = launch();
        // Only this intent carries an extra, and that decides whether it becomes the activity's
        // intent.
        Intent withExtras = new Intent("push").putExtra("message_id", "42");
        Intent withoutExtras = new Intent("plain");

        controller.newIntent(withExtras);
        controller.newIntent(withoutExtras);

        // The later plain intent did not replace the one with extras.
        assertSame(withExtras, controller.get().getIntent());
        List<String> log = payClientLog();
        // Entry 0 is the launch intent; entries 1 and 2 are the two new intents in the order they
        // arrived.
        assertEquals(3, log.size());
        assertEquals("proceedIntent: " + withExtras, log.get(1));
        assertEquals("proceedIntent: " + withoutExtras, log.get(2));
    }
}
