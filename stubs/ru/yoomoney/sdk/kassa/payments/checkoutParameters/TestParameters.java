/*
 * Stand-in for the checkout SDK's test options: whether the SDK logs.
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

import java.io.Serializable;

public final class TestParameters implements Serializable {

    private final boolean showLogs;

    public TestParameters(boolean showLogs) {
        this.showLogs = showLogs;
    }
}
