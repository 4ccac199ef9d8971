/*
 * Bridges Unity calls to the YooKassa checkout SDK. A static entry point starts this activity,
 * which draws nothing, on top of Unity's current activity. The activity reads the JSON request and
 * launches either the tokenization or the confirmation checkout screen for a result. It then sends
 * the outcome back to Unity as a JSON string through UnitySendMessage. The operation, parsed
 * request and log flag are set in onCreate and read again when the result arrives. Each launch
 * sends at most one response, and the activity finishes right after sending it.
 */
package com.welvevo.yookassa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.yoomoney.sdk.kassa.payments.Checkout;
import ru.yoomoney.sdk.kassa.payments.TokenizationResult;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.Amount;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.GooglePayParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.yoomoney.sdk.kassa.payments.ui.color.ColorScheme;

/**
 * Нулевой Activity для запуска платёжных экранов ЮKassa поверх Unity-активити.
 *
 * Сам ничего не рисует вообще — только поднимает checkout-активити и шлёт результат обратно в Unity.
 * Обрабатывает два независимых запуска:
 * <ol>
 *     <li>Tokenization — сбор токена оплаты.</li>
 *     <li>Payment confirmation — подтверждение платежа.</li>
 * </ol>
 */
public final class YooKassaBridgeActivity extends Activity {

    private static final String TAG = "YooKassa";

    /**
     * Intent extras that carry the operation name and the raw request JSON from start to onCreate.
     */
    private static final String EXTRA_OPERATION = "yk_operation";
    private static final String EXTRA_REQUEST = "yk_request";

    /**
     * Any other operation value makes onCreate log and finish without sending a response.
     */
    private static final String OP_TOKENIZE = "tokenize";
    private static final String OP_CONFIRM = "confirm";

    /**
     * Request codes for startActivityForResult; onActivityResult ignores every other code.
     */
    private static final int REQ_TOKENIZE = 4101;
    private static final int REQ_CONFIRM = 4102;

    /**
     * Set in onCreate from the intent on every creation, including recreation, so result handling
     * can read them.
     */
    private String operation;
    private JSONObject request;
    /**
     * True only when request.testParameters.showLogs is true; it gates logging of the full request
     * and response and is passed to TestParameters.
     */
    private boolean showLogs;

    /** Старт сбора токена. */
    public static void startTokenization(String requestJson) {
        start(OP_TOKENIZE, requestJson);
    }

    /** Старт подтверждения платежа. */
    public static void startConfirmation(String requestJson) {
        start(OP_CONFIRM, requestJson);
    }

    /**
     * Uses UnityPlayer.currentActivity as the context, so a call made before Unity has an activity
     * is only logged and Unity never gets a response.
     */
    private static void start(String operation, String requestJson) {
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity == null) {
            Log.e(TAG, "No current activity, cannot start " + operation);
            return;
        }

        Intent intent = new Intent(currentActivity, YooKassaBridgeActivity.class);
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_REQUEST, requestJson);
        currentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        operation = intent.getStringExtra(EXTRA_OPERATION);

        try {
            // A null or non-JSON extra throws here, and the activity finishes silently because
            // responseConfig, which names the Unity callback, is inside the unreadable request.
            request = new JSONObject(intent.getStringExtra(EXTRA_REQUEST));
        } catch (Throwable e) {
            Log.e(TAG, "Malformed request json", e);
            finish();
            return;
        }

        // Parsed before the recreation check so that a recreated instance still has request and
        // showLogs when the pending result arrives.
        JSONObject testParameters = request.optJSONObject("testParameters");
        showLogs = testParameters != null && testParameters.optBoolean("showLogs", false);

        if (savedInstanceState != null) {
            return; // экран уже поднимался, результат придёт в onActivityResult
        }

        try {
            if (OP_TOKENIZE.equals(operation)) {
                launchTokenization();
            } else if (OP_CONFIRM.equals(operation)) {
                launchConfirmation();
            } else {
                Log.e(TAG, "Unknown operation: " + operation);
                finish();
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to start " + operation, e);
            sendResponse(false, null, "INTERNAL_ERROR", String.valueOf(e.getMessage()));
            finish();
        }
    }

    /**
     * Requires authData.appKey, authData.shopId and bundle.amountData with amount and
     * currencyCode; title, description and options may be absent.
     */
    private void launchTokenization() throws JSONException {
        JSONObject authData = request.getJSONObject("authData");
        JSONObject bundle = request.getJSONObject("bundle");
        JSONObject amountData = bundle.getJSONObject("amountData");
        JSONObject options = request.optJSONObject("options");

        // The amount is converted through its string form, so 149.9 and "149.90" both become a
        // BigDecimal. A non-numeric amount or an unknown currency code throws. optString returns
        // "" for missing keys, so emptyToNull turns an absent clientId or customerId into null.
        PaymentParameters paymentParameters = new PaymentParameters(
                new Amount(
                        new BigDecimal(String.valueOf(amountData.get("amount"))),
                        Currency.getInstance(amountData.getString("currencyCode"))),
                bundle.optString("title"),
                bundle.optString("description"),
                authData.getString("appKey"),
                authData.getString("shopId"),
                savePaymentMethod(options),
                paymentMethodTypes(options),
                null,
                null,
                null,
                new GooglePayParameters(),
                emptyToNull(authData.optString("clientId")),
                emptyToNull(request.optString("customerId")));

        if (showLogs) {
            Log.d(TAG, "Tokenize request: " + request);
        }

        startActivityForResult(
                Checkout.createTokenizeIntent(this, paymentParameters, new TestParameters(showLogs)),
                REQ_TOKENIZE);
    }

    /**
     * paymentMethodType must match a PaymentMethodType constant name exactly, e.g. "BANK_CARD";
     * otherwise valueOf throws and onCreate reports INTERNAL_ERROR.
     */
    private void launchConfirmation() throws JSONException {
        JSONObject authData = request.getJSONObject("authData");

        if (showLogs) {
            Log.d(TAG, "Confirmation request: " + request);
        }

        startActivityForResult(
                Checkout.createConfirmationIntent(
                        this,
                        request.getString("confirmationUrl"),
                        PaymentMethodType.valueOf(request.getString("paymentMethodType")),
                        authData.getString("appKey"),
                        authData.getString("shopId"),
                        ColorScheme.getDefaultScheme(),
                        new TestParameters(showLogs)),
                REQ_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes go only to the superclass, and the activity stays open.
        if (requestCode != REQ_TOKENIZE && requestCode != REQ_CONFIRM) {
            return;
        }

        boolean status = false;
        String errorCode = "";
        String errorMessage = "";
        TokenizationResult tokenizationResult = null;

        // RESULT_OK counts as success for both operations. A confirmation carries no result, and
        // tokenization with null data is reported as success without a result object.
        if (resultCode == RESULT_OK) {
            status = true;

            if (requestCode == REQ_TOKENIZE && data != null) {
                try {
                    tokenizationResult = Checkout.createTokenizationResult(data);
                } catch (Throwable e) {
                    Log.e(TAG, "Failed to read tokenization result", e);
                    // Returns after this failure response so the normal response below is not sent
                    // as well.
                    sendResponse(false, null, "INTERNAL_ERROR", String.valueOf(e.getMessage()));
                    finish();
                    return;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancellation is reported with status false and a message naming the operation.
            errorCode = "CANCELED_BY_USER";
            errorMessage = requestCode == REQ_TOKENIZE
                    ? "Tokenization canceled by user."
                    : "Payment confirmation canceled by user.";
        } else if (resultCode == RESULT_FIRST_USER) {
            // SDK error details come from the result extras. Missing extras, like any unhandled
            // result code, leave errorCode null or empty, which sendResponse turns into
            // UNKNOWN_ERROR.
            errorCode = data != null ? data.getStringExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_CODE") : null;
            errorMessage = data != null ? data.getStringExtra("ru.yoomoney.sdk.kassa.payments.extra.ERROR_DESCRIPTION") : null;
        }

        sendResponse(status, tokenizationResult, errorCode, errorMessage);
        finish();
    }

    /**
     * Формирует JSON-ответ и шлёт его в Unity через UnitySendMessage
     * на объект и метод из {@code responseConfig} запроса.
     */
    private void sendResponse(
            boolean status,
            TokenizationResult tokenizationResult,
            String errorCode,
            String errorMessage) {
        // status is always present. Tokenization adds result {token, paymentMethodType} when a
        // result exists. A successful confirmation adds paymentId from the request. Success echoes
        // the request bundle, and a missing bundle leaves the key out. Failure adds error
        // {errorCode, errorMessage}.
        JSONObject response = new JSONObject();

        try {
            response.put("status", status);

            if (OP_TOKENIZE.equals(operation)) {
                if (tokenizationResult != null) {
                    JSONObject result = new JSONObject();
                    result.put("token", tokenizationResult.getPaymentToken());
                    result.put("paymentMethodType", tokenizationResult.getPaymentMethodType() != null
                            ? tokenizationResult.getPaymentMethodType().name()
                            : "");
                    response.put("result", result);
                }
            } else {
                if (status) {
                    response.put("paymentId", request.optString("paymentId"));
                }
            }

            if (status) {
                response.put("bundle", request.optJSONObject("bundle"));
            }

            if (!status) {
                JSONObject error = new JSONObject();
                error.put("errorCode", isEmpty(errorCode) ? "UNKNOWN_ERROR" : errorCode);
                error.put("errorMessage", errorMessage == null ? "" : errorMessage);
                response.put("error", error);
            }
        } catch (Throwable e) {
            // A build failure is only logged, and the fields already put are still sent.
            Log.e(TAG, "Failed to build response", e);
        }

        // Without responseConfig nothing can be delivered; the callers still finish the activity.
        JSONObject responseConfig = request.optJSONObject("responseConfig");

        if (responseConfig == null) {
            Log.e(TAG, "No responseConfig in request, dropping response");
            return;
        }

        if (showLogs) {
            Log.d(TAG, "Response: " + response);
        }

        // Missing callbackObjectName or callbackMethodName become empty strings here.
        UnityPlayer.UnitySendMessage(
                responseConfig.optString("callbackObjectName"),
                responseConfig.optString("callbackMethodName"),
                response.toString());
    }

    /**
     * Accepts only an exact constant name. Missing options, a missing key (optString gives "") or
     * an unknown name all throw in valueOf and yield USER_SELECTS.
     */
    private static SavePaymentMethod savePaymentMethod(JSONObject options) {
        String value = options != null ? options.optString("savePaymentMethod") : null;

        try {
            return SavePaymentMethod.valueOf(value);
        } catch (Throwable e) {
            return SavePaymentMethod.USER_SELECTS;
        }
    }

    /**
     * Keeps request order and drops duplicates, and unknown names are logged and skipped. For
     * example, ["BANK_CARD","FOO","BANK_CARD"] yields {BANK_CARD}.
     */
    private static Set<PaymentMethodType> paymentMethodTypes(JSONObject options) {
        Set<PaymentMethodType> types = new LinkedHashSet<>();
        JSONArray array = options != null ? options.optJSONArray("paymentMethods") : null;

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);

                try {
                    types.add(PaymentMethodType.valueOf(value));
                } catch (Throwable e) {
                    Log.e(TAG, "Unknown payment method type, ignored: " + value);
                }
            }
        }

        // без единого способа оплаты подставляется банковская карта
        if (types.isEmpty()) {
            Log.e(TAG, "No usable payment methods in request, falling back to BANK_CARD");
            types.add(PaymentMethodType.BANK_CARD);
        }

        return types;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String emptyToNull(String value) {
        return isEmpty(value) ? null : value;
    }
}
