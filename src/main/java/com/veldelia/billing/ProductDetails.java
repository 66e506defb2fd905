/*
 * Holds one SKU with its price; the display string is built once, in the constructor, from the
 * currency code and the amount.
 */
package com.veldelia.billing;

/**
 * A SKU as the store lists it: its formatted price, the currency and the amount.
 */
public class ProductDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final double priceAmount;

    public ProductDetails(String sku, String priceCurrencyCode, double priceAmount) {
        this.sku = sku;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmount = priceAmount;
        // Locale.US keeps a dot as the decimal point whatever the device language, so "USD" and
        // 4.5 become "USD 4.50".
        this.price = priceCurrencyCode + " " + String.format(java.util.Locale.US, "%.2f", priceAmount);
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public double getPriceAmount() {
        return priceAmount;
    }
}
