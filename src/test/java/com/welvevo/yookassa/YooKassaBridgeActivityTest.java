/*
 * Tests the bridge activity that carries a JSON request from a Unity script to the payment SDK's
 * Checkout screen and carries the result back. The result arrives as one JSON message to the
 * object and method named in responseConfig. Each test launches the Unity activity, calls a static
 * start method and builds the bridge from the intent that call started. It then inspects or
 * answers the Checkout intent the bridge started for a result and reads what the UnityPlayer stub
 * logged. Between scenarios within one test, ShadowLog.clear() resets the log, since response()
 * demands exactly one message.
 */
package com.welvevo.yookassa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnolin.hoosegow.boss.MainUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import ru.yoomoney.sdk.kassa.payments.Checkout;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;

@RunWith(RobolectricTestRunner.class)
public class YooKassaBridgeActivityTest {

    /**
     * Names the callback object and method, so every message reaching Unity is logged as
     * "Shop.OnPay: " followed by the JSON.
     */
    private static final String RESPONSE_CONFIG =
            "\"responseConfig\":{\"callbackObjectName\":\"Shop\",\"callbackMethodName\":\"OnPay\"}";
    /**
     * Tests build variants with String.replace on "149.9", "RUB", "[\"BANK_CARD\"]" and
     * "\"options\"", so each of these must occur exactly once in this literal.
     */
    private static final String TOKENIZE = "{\"authData\":{\"appKey\":\"key\",\"shopId\":\"42\",\"clientId\":\"c1\"},"
            + "\"customerId\":\"u1\",\"bundle\":{\"title\":\"Gems\",\"description\":\"Bag\","
            + "\"amountData\":{\"amount\":149.9,\"currencyCode\":\"RUB\"}},"
            + "\"options\":{\"savePaymentMethod\":\"USER_SELECTS\",\"paymentMethods\":[\"BANK_CARD\"]},"
            + RESPONSE_CONFIG + "}";
    /**
     * The bundle {"order":7} is opaque to the bridge and must come back unchanged in the response.
     */
    private static final String CONFIRM = "{\"authData\":{\"appKey\":\"key\",\"shopId\":\"42\"},"
            + "\"confirmationUrl\":\"https://pay.test/3ds\",\"paymentMethodType\":\"BANK_CARD\","
            + "\"paymentId\":\"p1\",\"bundle\":{\"order\":7}," + RESPONSE_CONFIG + "}";

    private Activity unity;

    @Before
    public void launchApp() {
        // Creating the Unity activity sets UnityPlayer.currentActivity, which the start calls need
        // before they can start anything; the last test clears it on purpose.
        unity = Robolectric.buildActivity(MainUnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Creates the bridge activity that the Unity call started, as Android would. Robolectric keeps
     * one newest-first list of started activities for the whole app, so this takes the bridge's
     * intent off it and leaves only what the bridge starts.
     */
    private Activity openBridge() {
        // The bridge intent is read from the Unity activity's activities started for a result.
        return Robolectric.buildActivity(YooKassaBridgeActivity.class, shadowOf(unity).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    /**
     * Each entry reads "object.method: message", as the UnityPlayer stub logs it.
     */
    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The one JSON response that reached Shop.OnPay. */
    private static JSONObject response() throws Exception {
        // Fails unless exactly one message reached Unity. It does not consume the log, so calling
        // it twice, as cancelNamesTheOperation does, sees the same message.
        List<String> messages = unityMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Shop.OnPay: "));
        // Strips the prefix so the rest parses as JSON.
        return new JSONObject(messages.get(0).substring("Shop.OnPay: ".length()));
    }

    private static Activity answer(Activity bridge, int resultCode, Intent data) {
        IntentForResult checkout = shadowOf(bridge).getNextStartedActivityForResult();
        shadowOf(bridge).receiveResult(checkout.intent, resultCode, data);
        return bridge;
    }

    private static PaymentParameters tokenizeParameters(Activity bridge) {
        // peek leaves the intent in place, so a later answer() can still take it.
        Intent checkout = shadowOf(bridge).peekNextStartedActivityForResult().intent;
        return (PaymentParameters) checkout.getSerializableExtra(Checkout.EXTRA_PAYMENT_PARAMETERS);
    }

    @Test
    public void tokenizationPassesTheRequestToCheckoutAndSendsTheTokenToUnity() throws Exception {
        YooKassaBridgeActivity.startTokenization(TOKENIZE);
        Activity bridge = openBridge();

        PaymentParameters parameters = tokenizeParameters(bridge);
        // BigDecimal.equals also compares scale, so the amount must arrive as 149.9 with scale 1;
        // 149.90 would fail.
        assertEquals(new BigDecimal("149.9"), parameters.getAmount().getValue());
        assertEquals("RUB", parameters.getAmount().getCurrency().getCurrencyCode());
        assertEquals("Gems", parameters.getTitle());
        // The bundle's description becomes the Checkout subtitle.
        assertEquals("Bag", parameters.getSubtitle());
        assertEquals("key", parameters.getClientApplicationKey());
        assertEquals("42", parameters.getShopId());
        assertEquals(SavePaymentMethod.USER_SELECTS, parameters.getSavePaymentMethod());
        assertEquals(Set.of(PaymentMethodType.BANK_CARD), parameters.getPaymentMethodTypes());
        assertEquals("c1", parameters.getClientId());
        assertEquals("u1", parameters.getCustomerId());

        // A successful result carries the token and the method type as extras. Both must reach
        // Unity inside "result", with the request's bundle beside it.
        answer(bridge, Activity.RESULT_OK, new Intent()
                .putExtra(Checkout.EXTRA_PAYMENT_TOKEN, "tok-1")
                .putExtra(Checkout.EXTRA_PAYMENT_METHOD_TYPE, "BANK_CARD"));

        JSONObject response = response();
        assertTrue(response.getBoolean("status"));
        assertEquals("tok-1", response.getJSONObject("result").getString("token"));
        assertEquals("BANK_CARD", response.getJSONObject("result").getString("paymentMethodType"));
        assertEquals("Gems", response.getJSONObject("bundle").getString("title"));
        // Having sent its one message, the bridge finishes itself.
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void confirmationPassesTheRequestToCheckoutAndSendsThePaymentIdToUnity() throws Exception {
        YooKassaBridgeActivity.startConfirmation(CONFIRM);
        Activity bridge = openBridge();

        Intent checkout = shadowOf(bridge).peekNextStartedActivityForResult().intent;
        assertEquals("https://pay.test/3ds", checkout.getStringExtra(Checkout.EXTRA_CONFIRMATION_URL));
        // The method type travels as a serializable enum, not as the string given in the request.
        assertEquals(PaymentMethodType.BANK_CARD, checkout.getSerializableExtra(Checkout.EXTRA_PAYMENT_METHOD_TYPE));
        assertEquals("key", checkout.getStringExtra(Checkout.EXTRA_CLIENT_APPLICATION_KEY));
        assertEquals("42", checkout.getStringExtra(Checkout.EXTRA_SHOP_ID));

        answer(bridge, Activity.RESULT_OK, null);

        JSONObject response = response();
        assertTrue(response.getBoolean("status"));
        assertEquals("p1", response.getString("paymentId"));
        assertEquals(7, response.getJSONObject("bundle").getInt("order"));
        assertFalse(response.has("error"));
    }

    @Test
    public void tokenizationResultWithoutDataIsSuccessAndWithoutTokenIsInternalError() throws Exception {
        YooKassaBridgeActivity.startTokenization(TOKENIZE);
        // RESULT_OK with no data still counts as success, just without a result object.
        answer(openBridge(), Activity.RESULT_OK, null);
        JSONObject response = response();
        assertTrue(response.getBoolean("status"));
        assertFalse(response.has("result"));

        ShadowLog.clear();
        YooKassaBridgeActivity.startTokenization(TOKENIZE);
        // An empty Intent, that is data without a token, instead gives status false with
        // INTERNAL_ERROR.
        answer(openBridge(), Activity.RESULT_OK, new Intent());
        response = response();
        assertFalse(response.getBoolean("status"));
        assertEquals("INTERNAL_ERROR", response.getJSONObject("error").getString("errorCode"));
    }

    @Test
    public void cancelNamesTheOperation() throws Exception {
        YooKassaBridgeActivity.startTokenization(TOKENIZE);
        answer(openBridge(), Activity.RESULT_CANCELED, null);
        JSONObject error = response().getJSONObject("error");
        assertEquals("CANCELED_BY_USER", error.getString("errorCode"));
        // The cancel message names the operation: "Tokenization" here and "Payment confirmation"
        // below.
        assertEquals("Tokenization canceled by user.", error.getString("errorMessage"));
        // A cancel response carries no bundle.
        assertFalse(response().has("bundle"));

        ShadowLog.clear();
        YooKassaBridgeActivity.startConfirmation(CONFIRM);
        answer(openBridge(), Activity.RESULT_CANCELED, null);
        error = response().getJSONObject("error");
        assertEquals("CANCELED_BY_USER", error.getString("errorCode"));
        assertEquals("Payment confirmation canceled by user.", error.getString("errorMessage"));
    }

    @Test
    public void sdkErrorIsPassedOnAndMissingExtrasGiveUnknownError() throws Exception {
        YooKassaBridgeActivity.startConfirmation(CONFIRM);
        // RESULT_FIRST_USER signals an SDK error. Its code and description are read from these raw
        // extra keys and passed through unchanged.
        answer(openBridge(), Activity.RESULT_FIRST_USER, new Intent()
                .putExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_CODE", "NETWORK")
                .putExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_DESCRIPTION", "No connection"));
        JSONObject error = response().getJSONObject("error");
        assertEquals("NETWORK", error.getString("errorCode"));
        assertEquals("No connection", error.getString("errorMessage"));

        ShadowLog.clear();
        YooKassaBridgeActivity.startConfirmation(CONFIRM);
        // Without data the error becomes UNKNOWN_ERROR with an empty message.
        answer(openBridge(), Activity.RESULT_FIRST_USER, null);
        error = response().getJSONObject("error");
        assertEquals("UNKNOWN_ERROR", error.getString("errorCode"));
        assertEquals("", error.getString("errorMessage"));
    }

    @Test
    public void unknownDuplicateOrMissingPaymentMethodsFallBackToBankCard() {
        // Unknown names are dropped and duplicates collapse, leaving only BANK_CARD.
        YooKassaBridgeActivity.startTokenization(TOKENIZE.replace("[\"BANK_CARD\"]", "[\"FOO\",\"BANK_CARD\",\"BANK_CARD\"]"));
        assertEquals(Set.of(PaymentMethodType.BANK_CARD), tokenizeParameters(openBridge()).getPaymentMethodTypes());

        // A list with no known name also falls back to BANK_CARD.
        YooKassaBridgeActivity.startTokenization(TOKENIZE.replace("[\"BANK_CARD\"]", "[\"FOO\"]"));
        assertEquals(Set.of(PaymentMethodType.BANK_CARD), tokenizeParameters(openBridge()).getPaymentMethodTypes());

        // With no options object at all, both the method set and the save option take their
        // fallbacks, BANK_CARD and USER_SELECTS.
        YooKassaBridgeActivity.startTokenization(TOKENIZE.replace("\"options\"", "\"noOptions\""));
        PaymentParameters parameters = tokenizeParameters(openBridge());
        assertEquals(Set.of(PaymentMethodType.BANK_CARD), parameters.getPaymentMethodTypes());
        assertEquals(SavePaymentMethod.USER_SELECTS, parameters.getSavePaymentMethod());
    }

    @Test
    public void badAmountOrCurrencyIsInternalErrorWithoutCheckout() throws Exception {
        // An amount that is not a number stops the bridge before Checkout. It sends INTERNAL_ERROR
        // and finishes.
        YooKassaBridgeActivity.startTokenization(TOKENIZE.replace("149.9", "\"lots\""));
        Activity bridge = openBridge();
        assertNull(shadowOf(bridge).getNextStartedActivityForResult());
        assertEquals("INTERNAL_ERROR", response().getJSONObject("error").getString("errorCode"));
        assertTrue(bridge.isFinishing());

        ShadowLog.clear();
        // A currency code the bridge cannot accept takes the same INTERNAL_ERROR path; only the
        // message is checked, so the bridge itself is unused.
        YooKassaBridgeActivity.startTokenization(TOKENIZE.replace("RUB", "XYZ"));
        openBridge();
        assertEquals("INTERNAL_ERROR", response().getJSONObject("error").getString("errorCode"));
    }

    @Test
    public void nothingIsSentForMalformedJsonUnknownOperationOrMissingResponseConfig() {
        // Unparsable JSON makes the bridge finish without starting Checkout.
        YooKassaBridgeActivity.startTokenization("{not json");
        Activity bridge = openBridge();
        assertTrue(bridge.isFinishing());
        assertNull(shadowOf(bridge).getNextStartedActivityForResult());

        // No static starter exists for an unknown operation, so the intent is built by hand with
        // the extras the bridge reads.
        Intent refund = new Intent(unity, YooKassaBridgeActivity.class)
                .putExtra("yk_operation", "refund")
                .putExtra("yk_request", CONFIRM);
        bridge = Robolectric.buildActivity(YooKassaBridgeActivity.class, refund).setup().get();
        assertTrue(bridge.isFinishing());
        assertNull(shadowOf(bridge).getNextStartedActivityForResult());

        // Without responseConfig the bridge still runs Checkout and finishes on the answer, but
        // has nowhere to send a message.
        YooKassaBridgeActivity.startConfirmation(CONFIRM.replace("\"responseConfig\"", "\"noConfig\""));
        assertTrue(answer(openBridge(), Activity.RESULT_CANCELED, null).isFinishing());

        // None of the three cases sent anything to Unity.
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void callBeforeUnityHasAnActivityStartsNothing() {
        // This undoes what launching the Unity activity set up, so the start call finds no
        // activity to start from.
        UnityPlayer.currentActivity = null;

        YooKassaBridgeActivity.startTokenization(TOKENIZE);

        // Neither an activity start nor a message may result.
        assertNull(shadowOf(unity).getNextStartedActivity());
        assertTrue(unityMessages().isEmpty());
    }
}
