package com.veldelia.billing;

import com.google.gson.annotations.SerializedName;

/**
 * One purchase made in the store: its SKU and type ("subs" or "inapp"), the order and token, and
 * the developer payload it was bought with. It is posted to the server as it is.
 */
public class BillingPurchase {
    @SerializedName(value = "itemType")
    private final String itemType;
    @SerializedName(value = "orderId")
    private final String orderId;
    /**
     * The JSON key is productId while the field and getter say sku; the key is what the server
     * receives.
     */
    @SerializedName(value = "productId")
    private final String sku;
    @SerializedName(value = "purchaseTime")
    private final long purchaseTime;
    @SerializedName(value = "purchaseToken")
    private final String token;
    @SerializedName(value = "developerPayload")
    private final String developerPayload;
    @SerializedName(value = "autoRenewing")
    private final boolean autoRenewing;

    /**
     * Every field is final and set only here, so a purchase never changes once built. Nothing is
     * checked: null strings and any purchaseTime are kept as given.
     */
    public BillingPurchase(String itemType, String orderId, String sku, long purchaseTime, String token,
                           String developerPayload, boolean autoRenewing) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.token = token;
        this.developerPayload = developerPayload;
        this.autoRenewing = autoRenewing;
    }

    public String getType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
