/*
 * Shows the subscription screen: three plans whose ids and fallback prices may come from
 * ConfigKey, a buy button and a panel shown to VIP users. initData binds views and calls
 * setupBilling, which first paints cached state from AppPrefs and then starts IabHelper setup. On
 * success, onIabSetupFinished registers a purchases-updated receiver and queries the inventory,
 * and its listener rewrites the per-month prices and the stored VIP flag. Buying launches a
 * subscription for selectedSku, and the result returns through onActivityResult into
 * billingHelper. onDestroy nulls billingHelper, and the asynchronous callbacks check it before
 * touching the screen.
 */
package com.tools.dminibrowser.ui.activity.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.utils.billing.IabBroadcastReceiver;
import com.tools.dminibrowser.utils.billing.IabHelper;

import ads.manager.AppPrefs;
import app.common.Analytics;
import app.common.ConfigKey;
import app.common.SubscriptionUtils;
import ads.manager.ToastUtils;
import app.common.BillingResult;
import app.common.Inventory;
import app.common.Purchase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VIPActivity extends BaseActivity implements IabBroadcastReceiver.BroadcastListener {
    @BindView(R.id.btn_buy)
    Button mBuy;
    @BindView(R.id.iv_buy_vpn)
    ImageView mIvBuyVPN;
    @BindView(R.id.iv_discount_dot)
    ImageView mIvDiscountDot;
    @BindView(R.id.ll_buy)
    LinearLayout mLLBuy;
    @BindView(R.id.ll_has_vip)
    LinearLayout mLlHasVip;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.rl_one_select)
    RelativeLayout mRlOneSelect;
    @BindView(R.id.rl_six_select)
    RelativeLayout mRlSixSelect;
    @BindView(R.id.rl_twelve_select)
    RelativeLayout mRlTwelveSelect;
    @BindView(R.id.tv_one_price)
    TextView mTvOnePrice;
    @BindView(R.id.tv_one_price_select)
    TextView mTvOnePriceSelect;
    @BindView(R.id.tv_three_price)
    TextView mTvThreePrice;
    @BindView(R.id.tv_three_price_select)
    TextView mTvThreePriceSelect;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_twelve_price)
    TextView mTvTwelvePrice;
    @BindView(R.id.tv_average_12month)
    TextView mTvTwelvePriceSelect;
    @BindView(R.id.ll_one)
    LinearLayout mllOne;
    @BindView(R.id.ll_six)
    LinearLayout mllSix;
    @BindView(R.id.ll_twelve)
    LinearLayout mllTwelve;
    String TAG = "VIPActivity";
    /**
     * updateSelectedPlanView highlights a row only when this equals one of the three plan ids. The
     * default is monthly, and initData switches it to half-year when remote plan ids exist.
     */
    String selectedSku = "vip_monthly";

    private String monthlySku = "vip_monthly";
    private String halfYearSku = "vip_half_year";
    private String yearlySku = "vip_yearly";
    private String extraSku = "";
    /**
     * Shown until the inventory query returns. The six-month and yearly values are per-month
     * figures, matching the divisions by 6 and 12 in inventoryListener.
     */
    private String monthlyPrice = "$0.99";
    private String sixMonthPrice = "$0.82";
    private String yearlyPrice = "$0.66";

    /**
     * Ids passed to both inventory queries and scanned in order for an owned purchase.
     * setupBilling fills it.
     */
    ArrayList<String> skuList = new ArrayList<String>();

    /**
     * Stays null until an owned or newly bought subscription is seen, and is handed to
     * launchPurchase as is.
     */
    List<String> purchasedSkus;
    private IabHelper billingHelper;
    IabBroadcastReceiver broadcastReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Remote values replace all three ids and prices only when the remote monthly id is
        // non-empty. Otherwise the hard-coded defaults and the monthly selection stay.
        if (!"".equals(ConfigKey.MonthlyPlanSku.parseValue())) {
            monthlySku = (String)ConfigKey.MonthlyPlanSku.parseValue();
            halfYearSku = (String)ConfigKey.HalfYearPlanSku.parseValue();
            yearlySku = (String)ConfigKey.YearlyPlanSku.parseValue();
            selectedSku = halfYearSku;

            monthlyPrice = (String)ConfigKey.MonthlyPrice.parseValue();
            sixMonthPrice = (String)ConfigKey.SixMonthPrice.parseValue();
            yearlyPrice = (String)ConfigKey.YearlyPrice.parseValue();
        }
        Analytics.getInstance(this).logEvent("VIP页面出现","");
        // Must follow ButterKnife.bind, because setupBilling writes to the bound views.
        setupBilling();
    }

    @OnClick({R.id.btn_buy, R.id.ll_twelve, R.id.ll_six, R.id.ll_one, R.id.iv_discount_dot, R.id.iv_back})
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                // The Play services check only logs its outcome asynchronously. The purchase below
                // launches at once without waiting for it.
                try {
                    //检测Google服务是否可用，结果异步回调
                    GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                            .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    onGoogleServicesSuccess(aVoid);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            onGoogleServicesFailure(e);
                        }
                    });

                    Analytics.getInstance(this).trackEventWithParam("VIP页面", "购买点击", "购买项目", selectedSku);
                    billingHelper.endAsync();
                    // "subs" requests a subscription. Request code 10001 comes back through
                    // onActivityResult, where billingHelper.handleActivityResult is expected to
                    // deliver the result to this listener.
                    billingHelper.launchPurchase(this, selectedSku,
                            "subs",
                            purchasedSkus,
                            10001,
                            new IabHelper.PurchaseListener() {
                                @Override
                                public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                                    if (result.isFailure()) {
                                        Analytics.getInstance(VIPActivity.this).trackEventWithParam("内支付", "支付失败", "失败原因", result.getMessage());
                                        // A -1005 response is counted apart from other failures.
                                        // In both cases the return leaves the screen and the
                                        // preferences unchanged.
                                        if (result.getResponseCode() == -1005) {
                                            Analytics.getInstance(VIPActivity.this).trackEvent("VIP页面", "用户取消");
                                        } else {
                                            Analytics.getInstance(VIPActivity.this).trackEventWithParam("VIP页面", "交易失败", "失败原因", result.getMessage());
                                        }
                                        return;
                                    } else {
                                        // Created lazily because the list stays null when the
                                        // inventory query found nothing owned.
                                        if (purchasedSkus == null) {
                                            purchasedSkus = new ArrayList<>();
                                        }
                                        // This success path writes the same expiry text and
                                        // AppPrefs values as inventoryListener does for an owned
                                        // purchase, so both routes leave the same stored state.
                                        String valid_time = SubscriptionUtils.getValidUntil(purchase.getPurchaseTime(),purchase.getSku());
                                        mTvTime.setText(getResources().getString(R.string.valid_until) + " " + valid_time);
                                        AppPrefs.setHasPurchased(VIPActivity.this, true);
                                        purchasedSkus.add(purchase.getSku());
                                        mLLBuy.setVisibility(View.GONE);
                                        mLlHasVip.setVisibility(View.VISIBLE);
                                        Analytics.getInstance(VIPActivity.this).trackEvent("内支付", "支付成功");
                                        Analytics.getInstance(VIPActivity.this).trackEventWithParam("VIP页面", "付款成功", "购买项目", selectedSku);
                                        AppPrefs.setVip(VIPActivity.this,true);
                                        AppPrefs.setPurchasedSku(VIPActivity.this,purchase.getSku());
                                        AppPrefs.setPurchaseTime(VIPActivity.this,purchase.getPurchaseTime());
                                    }
                                }
                            }, ""
                    );
                } catch (Exception e) {
                    // Any exception from the check, endAsync or launchPurchase lands here. It is
                    // reported, a retry toast is shown, and the screen is left as it was.
                    Crashlytics.logException(e);
                    ToastUtils.show(this, getResources().getString(R.string.please_try_it_later));
                    Analytics.getInstance(this).trackEventWithParam("内支付", "出现exception", "异常原因", e.toString());
                }

                break;
            case R.id.ll_twelve:
                // Plan rows only change the selection and the highlight. Nothing is bought until
                // btn_buy is tapped.
                selectedSku = yearlySku;
                updateSelectedPlanView();
                Analytics.getInstance(this).trackEvent("VIP页面", "年订阅点击");

                break;
            case R.id.ll_six:
                selectedSku = halfYearSku;
                Analytics.getInstance(this).trackEvent("VIP页面", "半年订阅点击");
                updateSelectedPlanView();
                break;
            case R.id.ll_one:
                selectedSku = monthlySku;
                updateSelectedPlanView();
                Analytics.getInstance(this).trackEvent("VIP页面", "月订阅点击");
                break;
            case R.id.iv_discount_dot:
                // The visibility of this dot is decided in onResume from the stored discount start
                // time.
                startActivity(new Intent(this, VIPDiscount.class));
                break;
            case R.id.iv_back:
                // Both this close icon and onBackPressed show the exit ad before the screen
                // closes.
                AdFullControl.ExitVIPFull.showAd();
                Analytics.getInstance(this).trackEvent("VIP页面", "叉号点击");
                finish();
                break;
            default:
                break;
        }
    }

    //不可用时的回调
    private void onGoogleServicesFailure(Exception e) {
        Log.d(TAG, "onFailure: ");
        Analytics.getInstance(getApplicationContext()).logEvent("Log", "GoogleService不可用");
    }

    //可用时的回调
    private void onGoogleServicesSuccess(Void aVoid) {
        Log.d(TAG, "onSuccess: ");
        Analytics.getInstance(getApplicationContext()).logEvent("Log", "GoogleService可用");
    }


    /**
     * Shows exactly one selection highlight. If selectedSku matches no plan, visibility is left
     * untouched. If two plan ids are equal, the earlier branch wins.
     */
    private void updateSelectedPlanView() {
        if (selectedSku.equals(monthlySku)) {
            mRlTwelveSelect.setVisibility(View.INVISIBLE);
            mRlSixSelect.setVisibility(View.INVISIBLE);
            mRlOneSelect.setVisibility(View.VISIBLE);
        } else if (selectedSku.equals(halfYearSku)) {
            mRlTwelveSelect.setVisibility(View.INVISIBLE);
            mRlSixSelect.setVisibility(View.VISIBLE);
            mRlOneSelect.setVisibility(View.INVISIBLE);
        } else if (selectedSku.equals(yearlySku)) {
            mRlTwelveSelect.setVisibility(View.VISIBLE);
            mRlSixSelect.setVisibility(View.INVISIBLE);
            mRlOneSelect.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult handled by IABUtil.1");
        // Pass on the activity result to the helper for handling
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            Log.d(TAG, "onActivityResult handled by IABUtil.2");
            // Results that handleActivityResult does not consume, meaning any request code other
            // than the purchase launch, fall through to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
            Analytics.getInstance(this).trackEventWithLabel("内支付", "失败", "IABUtil未处理");
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            Analytics.getInstance(this).trackEventWithLabel("内支付", "失败", "IABUtil已处理，在onIabPurchaseFinished回调");
        }

    }


    //释放google的Billing
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only after a successful setup, so this check skips unregistering one
        // that was never registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (billingHelper != null) {
            try {
                billingHelper.endAsync();
                Analytics.getInstance(this).trackEvent("内支付", "退出释放资源");
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.getInstance(this).trackEventWithParam("内支付", "退出释放资源失败", "失败原因", e.getMessage());
            }
        }
        // Nulling billingHelper makes onIabSetupFinished and inventoryListener return early if
        // they arrive after the activity is destroyed.
        billingHelper = null;
    }


    /**
     * Updates the prices and the VIP state from the queried inventory
     */
    IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, Inventory inv) {

            // Guards against a query that completes after onDestroy.
            if (billingHelper == null) {
                return;
            }

            // A failed query returns before both the price update and the VIP-flag update, so the
            // VIP state stored in AppPrefs stays as it was.
            if (result.isFailure()) {
                return;
            }

            // Update the UI

            if (inv.getSkuDetails(monthlySku) != null) {
                // The price text without its numeric part leaves the local currency symbol
                String localCurrencySymbol = removeSubstring(inv.getSkuDetails(monthlySku).getPrice(), formatPrice(inv.getSkuDetails(monthlySku).getPriceMicros() * 1.0f / 1000000));
                // Micros become the displayed amount, so 5,990,000 becomes 5.99 and is formatted
                // as "5.99". The symbol is what remains of the store's price text once that number
                // is removed, so "$5.99" leaves "$".
                monthlyPrice = appendFormattedPrice(inv.getSkuDetails(monthlySku).getPriceMicros() * 1.0f / 1000000, localCurrencySymbol);

                if (inv.getSkuDetails(halfYearSku) != null) {
                    // Shown per month: 29,940,000 micros gives 29.94 / 6 = 4.99, shown as "$4.99".
                    // This runs only inside the monthly branch because the currency symbol comes
                    // from the monthly details.
                    sixMonthPrice = appendFormattedPrice(inv.getSkuDetails(halfYearSku).getPriceMicros() * 1.0f / 1000000 / 6.0f, localCurrencySymbol);
                }

                if (inv.getSkuDetails(yearlySku) != null) {
                    // Also shown per month: 47,880,000 micros gives 47.88 / 12 = 3.99.
                    yearlyPrice = appendFormattedPrice(inv.getSkuDetails(yearlySku).getPriceMicros() * 1.0f / 1000000 / 12.0f, localCurrencySymbol);
                }


            }
            // Runs even when no details were returned, redrawing the fallback or remote prices.
            refreshPriceLabels();

            // Order matters: the first owned id in skuList is the one recorded, and the return
            // then skips the setVip(false) below.
            for (String sku : skuList) {
                Purchase purchase = inv.getPurchase(sku);
                if (purchase != null) {
                    long time = purchase.getPurchaseTime();
                    AppPrefs.setPurchaseTime(VIPActivity.this,time);
                    AppPrefs.setPurchasedSku(VIPActivity.this,sku);
                    String valid_time = SubscriptionUtils.getValidUntil(time,sku);
                    mTvTime.setText(getResources().getString(R.string.valid_until)+ " " +valid_time);

                    // Replaced with a fresh one-element list rather than appended to.
                    purchasedSkus = new ArrayList<>();
                    purchasedSkus.add(sku);

                    AppPrefs.setVip(VIPActivity.this,true);
                    return;
                }
            }
            // Reached only when no listed id is owned, so a lapsed subscription clears the stored
            // VIP flag.
            AppPrefs.setVip(VIPActivity.this,false);

        }
    };


    private void refreshPriceLabels() {
        // All six labels add "/" and the month string, because every stored price is a per-month
        // value.
        mTvTwelvePrice.setText(yearlyPrice + "/" + getResources().getString(R.string.month));
        mTvTwelvePriceSelect.setText(yearlyPrice + "/" + getResources().getString(R.string.month));
        mTvThreePrice.setText(sixMonthPrice + "/" + getResources().getString(R.string.month));
        mTvThreePriceSelect.setText(sixMonthPrice + "/" + getResources().getString(R.string.month));
        mTvOnePrice.setText(monthlyPrice + "/" + getResources().getString(R.string.month));
        mTvOnePriceSelect.setText(monthlyPrice + "/" + getResources().getString(R.string.month));

    }

    protected void setupBilling() {
        refreshPriceLabels();
        // Before any store query runs, the screen reflects the cached purchase, so a returning
        // subscriber sees the VIP panel at once.
        String valid_time = SubscriptionUtils.getValidUntil(AppPrefs.getPurchaseTime(this),AppPrefs.getPurchasedSku(this));
        mTvTime.setText(getResources().getString(R.string.valid_until) + " " + valid_time);
        if (AppPrefs.isVip(this)) {
            mLLBuy.setVisibility(View.GONE);
            mLlHasVip.setVisibility(View.VISIBLE);
        } else {
            mLLBuy.setVisibility(View.VISIBLE);
            mLlHasVip.setVisibility(View.GONE);
        }

        // The progress bar is hidden straight away, so the query that follows runs with no loading
        // indicator.
        mPbLoading.setVisibility(View.GONE);
        String base64EncodedPublicKey = getResources().getString(R.string.google_iab_id);
        billingHelper = new IabHelper(this, base64EncodedPublicKey);
        //Enable debug logging (for a production application, you should set this to false).
        billingHelper.enableDebugLogging(true);

        // setupBilling is the only place that fills this list, and initData calls it once. The
        // extra id from AppPrefs is added only when non-empty; it is queried and can mark the user
        // VIP, but it has no price row.
        skuList.add(monthlySku);
        skuList.add(halfYearSku);
        skuList.add(yearlySku);
        extraSku = AppPrefs.getExtraSku(this);
        if (!"".equals(extraSku)) {
            skuList.add(extraSku);
        }

        //Start setup. This is asynchronous and the specified listener
        //will be called once setup completes.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(BillingResult result) {
                // Forwards the result to the method that rechecks billingHelper before acting.
                VIPActivity.this.onIabSetupFinished(result);
            }
        });

    }

    private void onIabSetupFinished(BillingResult result) {
        //Have we been disposed of in the meantime? If so, quit.
        if (billingHelper == null) return;

        // If setup fails, the UI falls back to the cached VIP flag, and no receiver is registered
        // and no query is made.
        if (result.isSuccess()) {
            Analytics.getInstance(this).trackEvent("内支付", "初始化成功");
        } else {
            Analytics.getInstance(this).trackEventWithParam("内支付", "初始化失败", "失败原因", result.getMessage());
            if (AppPrefs.isVip(this)) {
                mLLBuy.setVisibility(View.GONE);
                mLlHasVip.setVisibility(View.VISIBLE);
            } else {
                mLLBuy.setVisibility(View.VISIBLE);
                mLlHasVip.setVisibility(View.GONE);
            }
            mPbLoading.setVisibility(View.GONE);
            return;
        }
        //IAB is fully set up, create and set a BroadcastReceiver for billing changes.
        broadcastReceiver = new IabBroadcastReceiver(this);
        // The receiver is registered only on this successful path, which the null check in
        // onDestroy relies on.
        final IntentFilter purchaseFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(broadcastReceiver, purchaseFilter);

        //IABHelper setup is complete. Query the inventory.
        //purchased skus and subscribed skus both need to be queried.
        try {
            // The same list goes in both id slots, because owned and subscribed ids both need
            // querying. An in-progress exception is swallowed, so no second query starts over a
            // running one.
            billingHelper.queryInventory(
                    true,
                    skuList,
                    skuList,
                    inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }

    }

    @Override
    public void receivedBroadcast() {
        //Received broadcast notification that the inventory of items has changed.
        try {
            // The receiver calls this only while it is registered, and onDestroy unregisters it
            // before nulling billingHelper.
            billingHelper.queryInventory(
                    true,
                    skuList,
                    skuList,
                    inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }


    @Override
    public void onBackPressed() {
        AdFullControl.ExitVIPFull.showAd();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The limit is 60*60*1000 = 3,600,000 ms. A discount started 30 minutes ago keeps the dot
        // visible. After the reset to -1 the difference always exceeds an hour, so the dot stays
        // hidden and the preferences are cleared again.
        if (System.currentTimeMillis() - AppPrefs.getDiscountStartTime(this) >= 60 * 60 * 1000) {
            AppPrefs.setDiscountStartTime(this, -1);
            AppPrefs.setDiscountSku(this, "");
            mIvDiscountDot.setVisibility(View.GONE);
        } else {
            mIvDiscountDot.setVisibility(View.VISIBLE);
        }
    }

    private String appendFormattedPrice(double price, String currencySymbol) {
        // Always two decimals with at least one integer digit: 4.99 becomes "4.99" and 0.5 becomes
        // "0.50", so (4.99, "$") returns "$4.99".
        DecimalFormat df = new DecimalFormat("#0.00");
        return currencySymbol + df.format(price);
    }

    private String formatPrice(double price) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(price);
    }

    private String removeSubstring(String str, String substring) {
        // replaceAll reads substring as a regular expression, so the "." in "0.99" matches any
        // single character.
        return str.replaceAll(substring, "");
    }
}
