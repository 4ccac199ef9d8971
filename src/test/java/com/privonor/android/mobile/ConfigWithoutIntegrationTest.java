/*
 * Tests the configuration groups under Robolectric, so that Logger's Log.e calls reach ShadowLog
 * and can be read back. One test checks that with* calls give new values while the defaults and
 * earlier values stay as they were. Another pins the exact text of the nested toString, the flat
 * Payments toString and a retry profile's toString. The last runs every branch of the fold methods
 * over activities, images and retry profiles, including what happens for a subclass that no branch
 * knows. It also checks PositiveInteger's lower bound and the orientation lock test.
 */
package com.privonor.android.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.privonor.android.mobile.ConfigWithoutIntegration.Analytics;
import com.privonor.android.mobile.ConfigWithoutIntegration.Common;
import com.privonor.android.mobile.ConfigWithoutIntegration.Payments;
import com.privonor.android.mobile.ConfigWithoutIntegration.Payments.Activity;
import com.privonor.android.mobile.ConfigWithoutIntegration.Payments.Activity.TrustedWebActivity.Image;
import com.privonor.android.mobile.ConfigWithoutIntegration.Payments.RetryProfile;
import com.privonor.android.mobile.ConfigWithoutIntegration.Payments.Theme;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Robolectric runner supplies android.util.Log, so foldsTakeEachBranch can read the logged
 * error through ShadowLog.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigWithoutIntegrationTest {

    /**
     * Both arguments must be at least one, or PositiveInteger throws before the profile exists;
     * uniform(5, 1000) prints as Uniform(maxNumAttempts=5 intervalMillis=1000).
     */
    private static RetryProfile.Uniform uniform(int attempts, int interval) {
        return new RetryProfile.Uniform(new PositiveInteger(attempts), new PositiveInteger(interval));
    }

    @Test
    public void withCopiesLeaveDefaultsAndEarlierInstancesUnchanged() {
        // sandbox is derived from the default and debug from sandbox, so the asserts below can
        // check that each step left the earlier values untouched.
        Common sandbox = Common.getDefault().withSandboxEnabled(true);
        Common debug = sandbox.withDebugEnabled(true);
        assertFalse(Common.getDefault().isSandboxEnabled());
        // debugEnabled and logLevel are read as fields rather than through getters.
        assertFalse(sandbox.debugEnabled);
        assertTrue(debug.isSandboxEnabled() && debug.debugEnabled);
        assertEquals(LogLevel.ERROR, debug.logLevel);

        Payments user = Payments.getDefault().withCustomUserId("u1");
        Payments large = user.withTheme(t -> t.withSize(Theme.SIZE_LARGE));
        assertNull(Payments.getDefault().getCustomUserId());
        // assertSame requires that a Payments whose theme was never changed return the very
        // instance Theme.getDefault() returns, not merely an equal one.
        assertSame(Theme.getDefault(), user.getTheme());
        assertNull(Theme.getDefault().getSize());
        // getSize returns a boxed Integer, null on the default theme, so the expected value is
        // boxed too.
        assertEquals(Integer.valueOf(Theme.SIZE_LARGE), large.getTheme().getSize());
        // The custom user id set before withTheme must survive the theme change.
        assertEquals("u1", large.getCustomUserId());

        Analytics engine = Analytics.getDefault().withGameEngine("Unity");
        Analytics version = engine.withGameEngineVersion("2022.3");
        assertNull(Analytics.getDefault().getGameEngine());
        assertNull(engine.getGameEngineVersion());
        assertEquals("Unity", version.getGameEngine());
        assertEquals("2022.3", version.getGameEngineVersion());
    }

    @Test
    public void outerToStringNestsThemeDeeperAndPaymentsToStringIsFlat() {
        // This sets one field of each kind that prints differently: a nested theme style, a
        // redirect condition, an orientation lock and a retry profile.
        Payments payments = Payments.getDefault()
            .withTheme(t -> t.withStyle(Theme.Style.forCustom("brand")))
            .withRedirectCondition(Payments.REDIRECT_CONDITION_SUCCESS_OR_CANCELED)
            .withActivityOrientationLock(Payments.ACTIVITY_ORIENTATION_LOCK_LANDSCAPE)
            .withPendingOrderStatusQueryRetryProfileOverride(uniform(5, 1000));
        Common common = Common.getDefault().withLocaleOverride(new LocaleInfo(Locale.forLanguageTag("ru-RU")));
        ConfigWithoutIntegration config = new ConfigWithoutIntegration(common, payments, Analytics.getDefault());

        assertEquals("Common:"
            + "\n  -> Sandbox: false\n  -> LogLevel: ERROR\n  -> SkipNonExistentProductsOnQuery: true"
            + "\n  -> FetchPersonalizedProductsOnly:true\n  -> DeferredAuthentication: true\n  -> Debug: false"
            + "\n  -> LocaleOverride: ru-RU\n  -> FallbackToDeviceLocale: false\n  -> UseGeoLocaleOnProductQuery: false"
            + "\nPayments:"
            + "\n  -> RedirectUrl: <default>\n  -> RedirectTimeout: null sec(s)\n  -> RedirectButtonText: 'null'"
            + "\n  -> RedirectCondition: successful_or_canceled"
            + "\n  -> Theme:\n    -> Size: <default>\n    -> Style: Custom (id=brand)"
            + "\n  -> CloseButton: <auto>\n  -> Activity: <auto>\n  -> ActivityOrientationLock: Landscape"
            + "\n  -> CustomUserId: <none>\n  -> UseBuyButtonSolution: false"
            + "\n  -> PendingOrderStatusQueryRetryProfileOverride: Uniform(maxNumAttempts=5 intervalMillis=1000)"
            + "\nAnalytics:\n  -> GameEngine: null\n  -> GameEngineVersion: null", config.toString());

        // Payments on its own joins its entries with ", " on one line. The theme inside it still
        // uses its own newline-and-arrow layout, at two spaces rather than four.
        assertEquals("RedirectUrl: <default>, RedirectTimeout: null sec(s), RedirectButtonText: 'null', "
            + "RedirectCondition: successful_or_canceled, Theme:\n  -> Size: <default>\n  -> Style: Custom (id=brand), "
            + "CloseButton: <auto>, Activity: <auto>, ActivityOrientationLock: Landscape, CustomUserId: <none>, "
            + "UseBuyButtonSolution: false, "
            + "PendingOrderStatusQueryRetryProfileOverride: Uniform(maxNumAttempts=5 intervalMillis=1000)",
            payments.toString());

        assertEquals("ExponentialBackout(maxNumAttempts=3 baseIntervalMillis=100 maxIntervalMillis=<none> "
                + "maxRandomExtraDelayMillis=<none>)",
            new RetryProfile.ExponentialBackout(new PositiveInteger(3), new PositiveInteger(100)).toString());
    }

    @Test
    public void foldsTakeEachBranch() {
        String[] kinds = new String[4];
        Activity[] activities = {Activity.forSystem(), Activity.forWebView(), Activity.forCustomTabs(),
            Activity.forTrustedWebActivityWithImage(Image.forFilepath("/logo.png"))};
        for (int i = 0; i < activities.length; i++) {
            // fold takes one branch per kind, in the order system, web view, custom tabs, trusted
            // web activity. Only the last branch receives a value, so the four activities give
            // "system webview tabs twa".
            kinds[i] = activities[i].fold(() -> "system", () -> "webview", () -> "tabs", twa -> "twa");
        }
        assertEquals("system webview tabs twa", String.join(" ", kinds));
        assertTrue(activities[3].isTrustedWebActivity() && activities[2].isCustomTabs());
        assertFalse(activities[0].isWebView());
        // mapIfTrustedWebActivity gives null for any other kind of activity.
        assertNull(activities[0].mapIfTrustedWebActivity(Activity.TrustedWebActivity::getImage));
        Image image = activities[3].mapIfTrustedWebActivity(Activity.TrustedWebActivity::getImage);

        // Image.fold's branches run in the order drawable id, file path, default. The file path
        // branch returns "/logo.png" here.
        assertEquals("/logo.png", image.fold(d -> "id", Image.Filepath::getPath, () -> "default"));
        assertEquals("7", Image.forDrawableId(7).fold(d -> "" + d.getId(), f -> "path", () -> "default"));
        assertEquals("default", Image.forDefault().fold(d -> "id", f -> "path", () -> "default"));
        Image unknown = new Image() { };
        assertNull(unknown.fold(d -> "id", f -> "path", () -> "default"));
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).get(0).msg.startsWith("Unsupported activity type"));

        assertTrue(Payments.CloseButton.show().isVisible());
        assertFalse(Payments.CloseButton.hide().isVisible());

        assertEquals("uniform", uniform(1, 1).fold(u -> "uniform", e -> "backoff"));
        // fold returns a boxed value, so the base interval of 9 is compared as Integer.valueOf(9).
        assertEquals(Integer.valueOf(9), new RetryProfile.ExponentialBackout(new PositiveInteger(2), new PositiveInteger(9))
            .fold(u -> 0, RetryProfile.ExponentialBackout::getBaseIntervalMillis));
        // Unlike Image, a RetryProfile that matches neither branch makes fold throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new RetryProfile() { }.fold(u -> 0, e -> 1));
        assertThrows(IllegalArgumentException.class, () -> new PositiveInteger(0));

        // isActivityOrientationLock is true only for the lock that was set. The default matches
        // neither portrait nor landscape.
        Payments portrait = Payments.getDefault().withActivityOrientationLock(Payments.ACTIVITY_ORIENTATION_LOCK_PORTRAIT);
        assertTrue(portrait.isActivityOrientationLock(Payments.ACTIVITY_ORIENTATION_LOCK_PORTRAIT));
        assertFalse(portrait.isActivityOrientationLock(Payments.ACTIVITY_ORIENTATION_LOCK_LANDSCAPE));
        assertFalse(Payments.getDefault().isActivityOrientationLock(Payments.ACTIVITY_ORIENTATION_LOCK_PORTRAIT));
    }
}
