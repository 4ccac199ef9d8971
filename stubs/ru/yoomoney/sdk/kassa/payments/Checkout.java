/*
 * Stand-in for the YooKassa checkout SDK's entry point (billing is not rebuilt here). The intents it
 * makes carry what they were given to StandInCheckoutActivity, which answers unpaid at once.
 * createTokenizationResult reads the token and method type from a result's extras.
 */
package ru.yoomoney.sdk.kassa.payments;

import android.content.Context;
import android.content.Intent;

import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.yoomoney.sdk.kassa.payments.ui.color.ColorScheme;

public final class Checkout {

    private static final String EXTRA = "ru.yoomoney.sdk.kassa.payments.extra.";
    public static final String EXTRA_PAYMENT_PARAMETERS = EXTRA + "PAYMENT_PARAMETERS";
    public static final String EXTRA_TEST_PARAMETERS = EXTRA + "TEST_PARAMETERS";
    public static final String EXTRA_CONFIRMATION_URL = EXTRA + "CONFIRMATION_URL";
    public static final String EXTRA_PAYMENT_METHOD_TYPE = EXTRA + "PAYMENT_METHOD_TYPE";
    public static final String EXTRA_CLIENT_APPLICATION_KEY = EXTRA + "CLIENT_APPLICATION_KEY";
    public static final String EXTRA_SHOP_ID = EXTRA + "SHOP_ID";
    public static final String EXTRA_COLOR_SCHEME = EXTRA + "COLOR_SCHEME";
    public static final String EXTRA_PAYMENT_TOKEN = EXTRA + "PAYMENT_TOKEN";

    private Checkout() {
    }

    public static Intent createTokenizeIntent(
            Context context,
            PaymentParameters paymentParameters,
            TestParameters testParameters) {
        return new Intent(context, StandInCheckoutActivity.class)
                .putExtra(EXTRA_PAYMENT_PARAMETERS, paymentParameters)
                .putExtra(EXTRA_TEST_PARAMETERS, testParameters);
    }

    public static Intent createConfirmationIntent(
            Context context,
            String confirmationUrl,
            PaymentMethodType paymentMethodType,
            String clientApplicationKey,
            String shopId,
            ColorScheme colorScheme,
            TestParameters testParameters) {
        // The confirmation URL only rides along as an extra and is never opened, unlike in the
        // SDK, which loads it so the user can confirm the payment. Here the caller gets
        // RESULT_CANCELED instead.
        return new Intent(context, StandInCheckoutActivity.class)
                .putExtra(EXTRA_CONFIRMATION_URL, confirmationUrl)
                .putExtra(EXTRA_PAYMENT_METHOD_TYPE, paymentMethodType)
                .putExtra(EXTRA_CLIENT_APPLICATION_KEY, clientApplicationKey)
                .putExtra(EXTRA_SHOP_ID, shopId)
                .putExtra(EXTRA_COLOR_SCHEME, colorScheme)
                .putExtra(EXTRA_TEST_PARAMETERS, testParameters);
    }

    /**
     * @throws IllegalArgumentException when the result holds no token or names an unknown method
     */
    public static TokenizationResult createTokenizationResult(Intent data) {
        String token = data.getStringExtra(EXTRA_PAYMENT_TOKEN);
        if (token == null) {
            throw new IllegalArgumentException("No payment token in the result");
        }
        String type = data.getStringExtra(EXTRA_PAYMENT_METHOD_TYPE);
        // This stub's enum holds only BANK_CARD, so any other method name that the SDK defines
        // makes valueOf throw IllegalArgumentException here.
        return new TokenizationResult(token, type != null ? PaymentMethodType.valueOf(type) : null);
    }
}
