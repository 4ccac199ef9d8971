/*
 * Stand-in for the checkout SDK's Google Pay options; the bridge passes the defaults.
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public final class GooglePayParameters {
}
