/*
 * Example: derives each group of the configuration from its default through with* calls, bundles
 * the three and prints the result. README.md gives the command that runs it.
 */
package com.privonor.android.mobile;

import com.privonor.android.mobile.ConfigWithoutIntegration.Analytics;
import com.privonor.android.mobile.ConfigWithoutIntegration.Common;
import com.privonor.android.mobile.ConfigWithoutIntegration.Payments;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Holds only main; the private constructor below keeps the class from being instantiated.
 */
public final class ConfigExample {
    private ConfigExample() {
    }

    /**
     * The throws clause is there because new URL throws MalformedURLException for an unparsable
     * string.
     */
    public static void main(String[] args) throws MalformedURLException {
        // Each with* call is chained on what the previous call returns, so the final value carries
        // every change made along the chain.
        Common common = Common.getDefault()
            .withSandboxEnabled(true)
            .withLocaleOverride(new LocaleInfo(Locale.forLanguageTag("ru-RU")));
        // withTheme takes a function from the current theme to a new one. Each PositiveInteger in
        // the retry override must be at least one, or its constructor throws
        // IllegalArgumentException before anything is built.
        Payments payments = Payments.getDefault()
            .withRedirectUrl(new URL("https://example.com/return"))
            .withTheme(t -> t.withSize(Payments.Theme.SIZE_LARGE))
            .withActivity(Payments.Activity.forCustomTabs())
            .withPendingOrderStatusQueryRetryProfileOverride(new Payments.RetryProfile.ExponentialBackout(
                new PositiveInteger(5), new PositiveInteger(500), new PositiveInteger(8000)));
        Analytics analytics = Analytics.getDefault()
            .withGameEngine("Unity")
            .withGameEngineVersion("2022.3");

        // println prints the bundle's toString, which lists the three groups in turn.
        System.out.println(new ConfigWithoutIntegration(common, payments, analytics));
    }
}
