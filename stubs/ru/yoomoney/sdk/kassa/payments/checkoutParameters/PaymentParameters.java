/*
 * Stand-in for the checkout SDK's tokenization request. The three options that the bridge leaves
 * null and the Google Pay options are accepted and not kept.
 */
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

import java.io.Serializable;
import java.util.Set;

public final class PaymentParameters implements Serializable {

    private final Amount amount;
    private final String title;
    private final String subtitle;
    private final String clientApplicationKey;
    private final String shopId;
    private final SavePaymentMethod savePaymentMethod;
    private final Set<PaymentMethodType> paymentMethodTypes;
    private final String clientId;
    private final String customerId;

    /**
     * Unlike the SDK's Kotlin class, which rejects null for non-nullable fields such as the amount
     * and shop id, this constructor stores every argument it keeps, null included.
     */
    public PaymentParameters(
            Amount amount,
            String title,
            String subtitle,
            String clientApplicationKey,
            String shopId,
            SavePaymentMethod savePaymentMethod,
            Set<PaymentMethodType> paymentMethodTypes,
            Object option1,
            Object option2,
            Object option3,
            GooglePayParameters googlePayParameters,
            String clientId,
            String customerId) {
        this.amount = amount;
        this.title = title;
        this.subtitle = subtitle;
        this.clientApplicationKey = clientApplicationKey;
        this.shopId = shopId;
        this.savePaymentMethod = savePaymentMethod;
        this.paymentMethodTypes = paymentMethodTypes;
        this.clientId = clientId;
        this.customerId = customerId;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getClientApplicationKey() {
        return clientApplicationKey;
    }

    public String getShopId() {
        return shopId;
    }

    public SavePaymentMethod getSavePaymentMethod() {
        return savePaymentMethod;
    }

    public Set<PaymentMethodType> getPaymentMethodTypes() {
        return paymentMethodTypes;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCustomerId() {
        return customerId;
    }
}
