/*
 * Parses a product's listing JSON once and keeps its SKU, its formatted price and its price in
 * micros.
 */
package app.common;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's listing in the billing service, read from its JSON. */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceMicros;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        // Micros are millionths of the currency unit, so 990000 means 0.99. A missing number reads
        // as 0 and a missing string as "".
        priceMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price with its currency symbol, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    public long getPriceMicros() {
        return priceMicros;
    }
}
