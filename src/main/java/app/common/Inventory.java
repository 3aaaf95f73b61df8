/*
 * Collects a query's product details and purchases into two maps keyed by SKU; the add methods
 * fill them and the getters read them.
 */
package app.common;

import java.util.HashMap;
import java.util.Map;

/** The result of an inventory query: product details and owned purchases, by SKU. */
public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /** The owned purchase of this SKU, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addSkuDetails(SkuDetails details) {
        // Keyed by details.getSku(). A second entry with the same SKU replaces the first, and an
        // SKU never added reads back as null.
        skuDetails.put(details.getSku(), details);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
