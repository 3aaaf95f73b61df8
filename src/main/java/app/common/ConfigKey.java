/*
 * Names the remote-config keys of the VIP plans' SKUs and prices, and reads the current string
 * value of each key.
 */
package app.common;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote-config keys of the VIP plans. parseValue reads the key's value from the remote config,
 * which falls back to its default in res/xml/remote_config_defaults.xml ("" without either).
 */
public enum ConfigKey {
    MonthlyPlanSku("vip_monthly_sku"),
    HalfYearPlanSku("vip_half_year_sku"),
    YearlyPlanSku("vip_yearly_sku"),
    MonthlyPrice("vip_monthly_price"),
    SixMonthPrice("vip_six_month_price"),
    YearlyPrice("vip_yearly_price");

    private final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    /**
     * Returns the String from getString, although the return type is Object.
     */
    public Object parseValue() {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
