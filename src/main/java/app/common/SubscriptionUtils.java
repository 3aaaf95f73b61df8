/*
 * Works out the day a VIP plan ends from its purchase time and its SKU.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The end date of a VIP subscription. */
public class SubscriptionUtils {

    /**
     * The purchase time plus the plan's length, as yyyy-MM-dd. The SKU names the plan: a half-year
     * SKU runs 6 months, another yearly one 12, any other one month.
     */
    public static String getValidUntil(long purchaseTime, String sku) {
        int months = 1;
        // "half_year" is tested first because it also contains "year": "vip_half_year_sku" gets 6
        // months, "vip_yearly_sku" gets 12, and "vip_monthly_sku" or null gets 1.
        if (sku != null && sku.contains("half_year")) {
            months = 6;
        } else if (sku != null && sku.contains("year")) {
            months = 12;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(purchaseTime);
        // Calendar clamps the day, so January 31 plus one month gives the last day of February.
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(calendar.getTimeInMillis()));
    }
}
