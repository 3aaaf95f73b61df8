/*
 * Parses a purchase's JSON once, in the constructor, and keeps its SKU, purchase time and token.
 */
package app.common;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned purchase as the billing service reports it in JSON. */
public class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // The opt reads give "" or 0 for a missing field, so JSONException is thrown only when the
        // text is not a JSON object.
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
