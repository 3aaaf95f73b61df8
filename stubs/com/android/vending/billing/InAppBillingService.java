package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service (no store or payment is rebuilt here): billing
 * is supported, the catalog lists the VIP subscriptions with their prices, owned purchases are none,
 * and every purchase ends unpaid. Only recordPurchase, which the app never calls, adds an owned
 * purchase (a test's own call).
 */
public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;

    /** Subscription SKU -> price in micros of US dollars. */
    private static final Map<String, Long> CATALOG = new LinkedHashMap<>();
    /** Owned subscription SKU -> purchase time. */
    private static final Map<String, Long> PURCHASES = new LinkedHashMap<>();

    static {
        CATALOG.put("vip_monthly", 990000L);
        CATALOG.put("vip_half_year", 4990000L);
        CATALOG.put("vip_yearly", 7990000L);
        CATALOG.put("vip_yearly_discount", 3990000L);
    }

    public static int isBillingSupported(String packageName, String type) {
        // Google Play also supports the "inapp" type, but this stub reports billing unavailable
        // for every type except "subs".
        return "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** Details (JSON) of the listed SKUs the catalog has for this type; all of them are "subs". */
    public static List<String> getSkuDetails(String packageName, String type, List<String> skus) throws JSONException {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            Long micros = CATALOG.get(sku);
            // Play also gives details for "inapp" products; this stub gives none for any type
            // except "subs".
            if (micros != null && "subs".equals(type)) {
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1000000.0))
                        .put("price_amount_micros", micros).put("price_currency_code", "USD").toString());
            }
        }
        return details;
    }

    /** No payment can be made here: the purchase ends unpaid and nothing is owned. */
    public static int purchase(String packageName, String sku, String type) {
        // Play would return a buy intent that starts its payment flow; this stub always returns
        // RESULT_ERROR and owns nothing afterwards.
        return RESULT_ERROR;
    }

    /** Owned purchases (JSON) of this type. */
    public static List<String> getPurchases(String packageName, String type) throws JSONException {
        List<String> purchases = new ArrayList<>();
        for (Map.Entry<String, Long> owned : PURCHASES.entrySet()) {
            if ("subs".equals(type)) {
                purchases.add(new JSONObject().put("packageName", packageName).put("productId", owned.getKey())
                        .put("purchaseTime", owned.getValue()).put("purchaseState", 0)
                        .put("purchaseToken", "token-" + owned.getKey() + "-" + owned.getValue()).toString());
            }
        }
        return purchases;
    }

    /** For tests only: records a paid subscription, or clears all with a null SKU. */
    public static void recordPurchase(String sku, long purchaseTime) {
        if (sku == null) {
            PURCHASES.clear();
        } else {
            PURCHASES.put(sku, purchaseTime);
        }
    }
}
