/*
 * Stand-in for the checkout SDK's save-payment-method option: the one the bridge names.
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public enum SavePaymentMethod {
    USER_SELECTS
}
