/*
 * Keeps two in-memory maps keyed by SKU, one of product details and one of purchases. Adding an
 * entry whose SKU is already present replaces the earlier entry, and lookups of an unknown SKU
 * return null.
 */
package com.veldelia.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry {
  Map<String, ProductDetails> purchaseHistoryMap = new HashMap<>();
  Map<String, BillingPurchase> purchaseMap = new HashMap<>();

  Registry(){}

  public ProductDetails getSkuDetails(String key) {
    return purchaseHistoryMap.get(key);
  }

  public BillingPurchase getPurchase(String key) {
    return purchaseMap.get(key);
  }

  /**
   * Scans every stored purchase in the map's iteration order, so the list has no guaranteed order.
   * Returns an empty list when no purchase matches the type.
   */
  List<String> getSkusOfType(String type) {
    List<String> skuList = new ArrayList<>();
    for (BillingPurchase billingPurchase : purchaseMap.values()) {
      if (billingPurchase.getType().equals(type)) {
        skuList.add(billingPurchase.getSku());
      }
    }
    return skuList;
  }

  void addPurchaseHistory(ProductDetails userPuchaseHistory) {
    purchaseHistoryMap.put(userPuchaseHistory.getSku(), userPuchaseHistory);
  }

  void addPurchase(BillingPurchase billingPurchase) {
    purchaseMap.put(billingPurchase.getSku(), billingPurchase);
  }
}
