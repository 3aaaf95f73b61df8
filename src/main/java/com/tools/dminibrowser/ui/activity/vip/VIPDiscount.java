/*
 * Shows a time-limited subscription discount read from saved preferences, runs a one-hour
 * countdown for it, and sells the discounted plan through Google Play billing. onInit loads the
 * saved discount and fills the labels from it, and starts billing setup only when a discount
 * exists. A successful setup registers for purchase updates and queries store prices for the
 * discount SKU and the regular SKU of the same plan; those prices replace the saved price texts.
 * Countdown state lives in AppPrefs, and a Handler ticks it down once a second. A successful
 * purchase marks the user VIP, clears the discount state and opens VIPActivity, while onDestroy
 * ends billing work and stops the ticks.
 */
package com.tools.dminibrowser.ui.activity.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.DiscountPriceBean;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.utils.billing.IabBroadcastReceiver;
import com.tools.dminibrowser.utils.billing.IabHelper;

import ads.manager.AppPrefs;
import app.common.Analytics;
import app.common.TimeFormatUtils;
import ads.manager.ToastUtils;
import app.common.BillingResult;
import app.common.Inventory;
import app.common.Purchase;

import java.util.ArrayList;
import java.util.List;

public class VIPDiscount extends BaseActivity implements IabBroadcastReceiver.BroadcastListener {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_off)
    TextView mTvOff;
    @BindView(R.id.tv_old_price)
    TextView mTvOldPrice;
    @BindView(R.id.tv_cut_down)
    TextView mTvCutDown;
    @BindView(R.id.btn_buy)
    Button mBtnBuy;
    @BindView(R.id.ll_loading)
    LinearLayout mLLLoading;
    /**
     * Null until billing setup starts, and set back to null in onDestroy. The callbacks check it
     * so they ignore results that arrive after the activity is gone.
     */
    private IabHelper mHelper;
    private DiscountPriceBean mDiscountBean;

    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * SKUs sent to the inventory query. The list is created holding the discount SKU when a
     * discount exists, and the regular SKU is appended after setup succeeds.
     */
    private List<String> mSkus;
    private String mOldSku; // regular price sku of the same plan
    private String mPageName = "VIP折扣页面";

    @Override
    public int getLayoutId() {
        return R.layout.activity_vipdiscount;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        Analytics.getInstance(VIPDiscount.this).logEvent(mPageName, "");
        // The strike-through paint flag draws a line through the regular price so it reads as the
        // crossed-out old price.
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Order matters here: initDiscountData sets mDiscountBean and mSkus, and both initViewData
        // and billing setup rely on them.
        initDiscountData();
        initViewData();
        if (mDiscountBean != null) {
            initGoogleBilling();
        }
    }


    private void initGoogleBilling() {
        // The string resource is handed to IabHelper as its key. Setup runs asynchronously and
        // reports to checkSetupResult.
        String mEncode =getResources().getString(R.string.google_iab_id);
        mHelper = new IabHelper(this, mEncode);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(result -> checkSetupResult(result));
    }

    private void checkSetupResult(BillingResult result) {
        // Setup may finish after onDestroy has cleared mHelper; returning here keeps a late result
        // from touching the finished activity.
        if (mHelper == null) {
            return;
        }
        if (!result.isSuccess()) {
            // On failure the loading overlay is hidden, so the prices taken from the saved
            // discount stay on screen.
            mLLLoading.setVisibility(View.GONE);
            Analytics.getInstance(VIPDiscount.this).logEventWithParam(mPageName, "支付初始化失败", "失败原因", result.getMessage());

            return;
        }
        Analytics.getInstance(VIPDiscount.this).logEvent(mPageName, "支付初始化成功");
        // The receiver is registered only after a successful setup, which is why onDestroy
        // unregisters it only when it is non-null.
        mBroadcastReceiver = new IabBroadcastReceiver(this);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(mBroadcastReceiver, broadcastFilter);

        // Adding the regular SKU lets one query return both prices. For an unrecognised plan
        // mOldSku stays null, and only the discount price is fetched.
        if (!TextUtils.isEmpty(mOldSku)) {
            mSkus.add(mOldSku);
        }

        try {
            // If another async billing operation is already running, the query is skipped and the
            // overlay hidden, leaving the saved prices in place.
            mHelper.queryInventory(true, mSkus,
                    mSkus, mInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // query skuDetails failed
            mLLLoading.setVisibility(View.GONE);
        }

    }

    private void initViewData() {

        // initDiscountData has already called finish in this case, but finish does not stop
        // onInit, so this return keeps the null bean from being read.
        if (mDiscountBean == null) {
            finish();
            return;
        }
        mTvOff.setText(mDiscountBean.getDiscountOff() + "\n" + getResources().getString(R.string.off));

        mBtnBuy.setText(mDiscountBean.getDiscountPrice());

        // The plan decides which stored regular SKU and which label suffix apply. For example,
        // plan "half_year" reads the half-year SKU and appends the half-yearly label to the saved
        // old price.
        if ("monthly".equals(mDiscountBean.getPlan())) {
            mOldSku = AppPrefs.getMonthlySku(this);
            mTvOldPrice.setText(mDiscountBean.getOldPrice() + getResources().getString(R.string.monthly_plan));
        } else if ("half_year".equals(mDiscountBean.getPlan())) {
            mOldSku = AppPrefs.getHalfYearSku(this);
            mTvOldPrice.setText(mDiscountBean.getOldPrice() + getResources().getString(R.string.half_yearly_plan));
        } else if ("yearly".equals(mDiscountBean.getPlan())) {
            mOldSku = AppPrefs.getYearlySku(this);
            mTvOldPrice.setText(mDiscountBean.getOldPrice() + getResources().getString(R.string.yearly_plan));
        }
        // A start time of zero or less means no window is running, so a fresh one-hour window
        // starts now. The purchase path sets the start time to -1 for exactly this reset.
        if (AppPrefs.getDiscountStartTime(this) <= 0) {
            AppPrefs.setDiscountRemainingTime(VIPDiscount.this, 60 * 60 * 1000L);
            AppPrefs.setDiscountStartTime(this, System.currentTimeMillis());
        }

        // Remaining time is recomputed from the stored start each time the page opens. For
        // example, opening 600000 ms (10 minutes) after the start gives 3600000 - 600000 = 3000000
        // ms, about 50 minutes left. Once an hour has passed, no countdown starts and the label
        // keeps its layout text.
        long time = System.currentTimeMillis() - AppPrefs.getDiscountStartTime(this);
        if (time < 3600 * 1000) {
            time = 3600 * 1000 - time;
            AppPrefs.setDiscountRemainingTime(VIPDiscount.this, time);
            mTvCutDown.setText(TimeFormatUtils.formatCountdown(time));
            // Message 1 starts the once-a-second tick in mHandler.
            mHandler.sendEmptyMessage(1);
        }
    }


    // Not BaseActivity's initData() hook, which runs again after onInit.
    private void initDiscountData() {
        // Reads the saved discount. Without one, the page closes and returns to the main screen,
        // unless the intent carries a non-empty "from" extra.
        mDiscountBean = AppPrefs.getDiscountPriceBean(this);

        if (mDiscountBean != null) {
            mSkus = new ArrayList<>();
            mSkus.add(mDiscountBean.getDiscountSku());

            // The discount SKU is also saved on its own, apart from the price data that is blanked
            // on purchase or expiry.
            AppPrefs.setDiscountSku(this, mDiscountBean.getDiscountSku());
        } else {
            if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
                startActivity(new Intent(this, NewMainActivity.class));
            }
            finish();
        }
    }


    @OnClick({R.id.btn_buy, R.id.iv_back, R.id.tv_off})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                try {
                    Analytics.getInstance(VIPDiscount.this).logEventWithParam(mPageName, "购买点击", "购买项目", mDiscountBean.getDiscountSku());
                    // Marks any pending async billing operation, such as an inventory query still
                    // running, as ended before the purchase flow is launched.
                    mHelper.endAsync();
                    // Launches the Play purchase flow for the discount SKU as a subscription, and
                    // the listener runs when the flow returns. Any exception thrown here is
                    // reported to Crashlytics and shown to the user as a try-later toast.
                    mHelper.launchPurchase(this,
                            mDiscountBean.getDiscountSku(),
                            "subs", null, 10001, new IabHelper.PurchaseListener() {
                                @Override
                                public void onPurchaseFinished(BillingResult result, Purchase info) {
                                    if (result.isFailure()) {
                                        Analytics.getInstance(VIPDiscount.this).logEventWithParam(mPageName, "支付失败", "失败原因", result.getMessage());
                                        // -1005: the user cancelled the purchase
                                        if (result.getResponseCode() == -1005){
                                            Analytics.getInstance(VIPDiscount.this).logEvent(mPageName, "用户取消");
                                            return;
                                        }
                                        Analytics.getInstance(VIPDiscount.this).logEventWithParam(mPageName, "交易失败", "失败原因", result.getMessage());
                                        return;
                                    }
                                    Analytics.getInstance(VIPDiscount.this).logEvent(mPageName, "交易成功");
                                    // On success the user is marked VIP and the discount price
                                    // data is blanked. Remaining and start time are both reset to
                                    // -1 so no countdown resumes, and the purchase time and token
                                    // are stored before switching to VIPActivity.
                                    AppPrefs.setVip(VIPDiscount.this, true);
                                    AppPrefs.setDiscountPurchased(VIPDiscount.this, true);
                                    AppPrefs.setDiscountPriceData(VIPDiscount.this, "");
                                    AppPrefs.setDiscountRemainingTime(VIPDiscount.this, -1L);
                                    AppPrefs.setDiscountStartTime(VIPDiscount.this, -1L);
                                    AppPrefs.setPurchaseTime(VIPDiscount.this, info.getPurchaseTime());
                                    AppPrefs.setPurchaseToken(VIPDiscount.this, info.getPurchaseToken());
                                    startActivity(new Intent(VIPDiscount.this, VIPActivity.class));
                                    finish();
                                }
                            }, "");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    ToastUtils.show(this, getResources().getString(R.string.please_try_it_later));
                    Analytics.getInstance(VIPDiscount.this).logEventWithParam(mPageName, "出现exception", "异常原因",e.toString());
                }

                break;
            // Closing with the back icon always goes to the main screen, whatever the "from" extra
            // says.
            case R.id.iv_back:
                Analytics.getInstance(VIPDiscount.this).logEvent(mPageName, "点击叉号");
                startActivity(new Intent(this, NewMainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Called by IabBroadcastReceiver when a purchases-updated broadcast arrives. It re-runs the
     * same inventory query so the shown prices refresh, and skips it silently if another operation
     * is in progress.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventory(true, mSkus,
                    mSkus, mInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // query skuDetails failed
        }
    }

    private IabHelper.InventoryListener mInventoryListener = new IabHelper.InventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, Inventory inventory) {
            // Ignores results that arrive after onDestroy has cleared mHelper.
            if (mHelper == null){
                return;
            }
            if (result.isFailure()) {
                mLLLoading.setVisibility(View.GONE);
                return;
            }
            // The store-formatted price replaces the saved discount price on the buy button.
            String price = inventory.getSkuDetails(mDiscountBean.getDiscountSku()).getPrice();
            mBtnBuy.setText(price);

            // The regular price is shown only when a regular SKU was resolved, with the same plan
            // suffix that initViewData uses.
            if (!TextUtils.isEmpty(mOldSku)) {
                String oldPrice = inventory.getSkuDetails(mOldSku).getPrice();
                if ("monthly".equals(mDiscountBean.getPlan())) {
                    mTvOldPrice.setText(oldPrice + getResources().getString(R.string.monthly_plan));
                } else if ("half_year".equals(mDiscountBean.getPlan())) {
                    mTvOldPrice.setText(oldPrice + getResources().getString(R.string.half_yearly_plan));
                } else if ("yearly".equals(mDiscountBean.getPlan())) {
                    mTvOldPrice.setText(oldPrice + getResources().getString(R.string.yearly_plan));
                }
            }
            // The overlay is hidden only once the prices are set, or earlier on a failed query.
            mLLLoading.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if billing setup succeeded.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            try {
                mHelper.endAsync();
                Analytics.getInstance(VIPDiscount.this).logEvent(mPageName, "退出释放资源");
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.getInstance(VIPDiscount.this).logEventWithParam(mPageName, "退出释放资源失败", "失败原因", e.getMessage());
            }
        }
        mHelper = null;
        // Removing pending messages stops the countdown tick before the handler reference is
        // dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each tick shows the stored remaining time and saves it reduced by 1000 ms. For
                // example, a stored 2000 is shown, 1000 is saved and the tick reschedules; the
                // next tick shows 1000 and saves 0; the tick after that sees 0, shows zero and
                // stops.
                if (AppPrefs.getDiscountRemainingTime(VIPDiscount.this) <= 0) {
                    mTvCutDown.setText(TimeFormatUtils.formatCountdown(0L));
                    mHandler.removeCallbacksAndMessages(null);
                    // Expiry blanks the saved discount price data but leaves the start time as it
                    // is. A later open therefore measures more than an hour elapsed and starts no
                    // countdown.
                    AppPrefs.setDiscountPriceData(VIPDiscount.this, "");
                } else {
                    long time = AppPrefs.getDiscountRemainingTime(VIPDiscount.this);
                    mTvCutDown.setText(TimeFormatUtils.formatCountdown(time));
                    AppPrefs.setDiscountRemainingTime(VIPDiscount.this, time - 1000);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

    };


}
