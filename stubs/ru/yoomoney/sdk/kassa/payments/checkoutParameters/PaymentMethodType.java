/*
 * Stand-in for the checkout SDK's payment methods: the one the bridge names.
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public enum PaymentMethodType {
    BANK_CARD
}
