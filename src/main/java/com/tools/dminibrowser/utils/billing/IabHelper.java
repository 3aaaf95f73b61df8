/*
 * startSetup must first report success, because flagStartAsync rejects every later operation until
 * setupDone is true. asyncOperation names the running operation and is cleared by endAsync before
 * each listener call. Setup and inventory queries are posted to the main looper. launchPurchase
 * runs on the caller's thread and calls its listener before returning. All service access goes
 * through static InAppBillingService calls that return codes or JSON strings.
 */
package com.tools.dminibrowser.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import app.common.BillingResult;
import app.common.Inventory;
import app.common.Purchase;
import app.common.SkuDetails;

import org.json.JSONException;

import java.util.List;

/**
 * The app's in-app billing helper over the billing service: setup, inventory queries (product
 * details and owned purchases) and purchases. One asynchronous operation runs at a time; its
 * results arrive on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    /** The service's answer could not be read. */
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    private final Context context;
    /**
     * Posted work runs on the main thread after the current message, so setup and inventory
     * listeners are never called from inside the starting method.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    /**
     * The name of the running operation, or null when none is running. It is set by flagStartAsync
     * and cleared by endAsync.
     */
    private String asyncOperation;

    /**
     * base64PublicKey is the app's key from the Play Console that signs purchases on a device; the
     * billing service here signs none, so it is not read.
     */
    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, so the helper holds no reference to the activity or
        // context that was passed in.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /** Checks that the service supports subscriptions; the listener hears the outcome. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int response = InAppBillingService.isBillingSupported(context.getPackageName(), "subs");
                // Only response 0 counts as set up. Any other code leaves later operations
                // throwing IllegalStateException.
                setupDone = response == 0;
                logDebug("setup finished: " + response);
                listener.onIabSetupFinished(new BillingResult(response,
                        setupDone ? "Setup successful." : "Subscriptions not available."));
            }
        });
    }

    /** Buys sku; the listener gets the result and, when paid, the purchase. */
    public void launchPurchase(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                               PurchaseListener listener, String extraData) throws IabAsyncInProgressException {
        // Throws before any work when setup has not succeeded or another operation is running.
        flagStartAsync("launchPurchase");
        BillingResult result;
        Purchase purchase = null;
        try {
            int response = InAppBillingService.purchase(context.getPackageName(), sku, itemType);
            result = new BillingResult(response, response == 0 ? "Purchase successful." : "Purchase not paid.");
            if (response == 0) {
                for (String json : InAppBillingService.getPurchases(context.getPackageName(), itemType)) {
                    Purchase owned = new Purchase(json);
                    // The last owned purchase with this SKU wins. If none matches, a successful
                    // result still comes with a null purchase.
                    if (owned.getSku().equals(sku)) {
                        purchase = owned;
                    }
                }
            }
        } catch (JSONException e) {
            // Unreadable purchase JSON yields IABHELPER_BAD_RESPONSE and a null purchase.
            result = new BillingResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
        }
        // The flag is cleared before the listener is called, so the listener may start the next
        // operation.
        endAsync();
        logDebug("purchase of " + sku + ": " + result.getMessage());
        listener.onPurchaseFinished(result, purchase);
    }

    /**
     * A purchase ends inside launchPurchase (the service answers at once, with no store screen), so
     * no activity result is the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Queries the owned purchases of both types and, when querySkuDetails, the details of the
     * listed in-app and subscription SKUs.
     */
    public void queryInventory(final boolean querySkuDetails, final List<String> moreItemSkus,
                               final List<String> moreSubsSkus, final InventoryListener listener)
            throws IabAsyncInProgressException {
        // The flag is set on the caller's thread before posting, so a second call made before the
        // runnable runs throws IabAsyncInProgressException.
        flagStartAsync("queryInventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                String packageName = context.getPackageName();
                Inventory inventory = new Inventory();
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                try {
                    // Order: in-app purchases, then in-app details, then subscription purchases,
                    // then subscription details. A null SKU list skips the details for its type.
                    for (String type : new String[]{"inapp", "subs"}) {
                        for (String json : InAppBillingService.getPurchases(packageName, type)) {
                            inventory.addPurchase(new Purchase(json));
                        }
                        List<String> skus = "inapp".equals(type) ? moreItemSkus : moreSubsSkus;
                        if (querySkuDetails && skus != null) {
                            for (String json : InAppBillingService.getSkuDetails(packageName, type, skus)) {
                                inventory.addSkuDetails(new SkuDetails(json));
                            }
                        }
                    }
                } catch (JSONException e) {
                    result = new BillingResult(IABHELPER_BAD_RESPONSE, "Bad inventory data.");
                    // One unreadable entry discards everything gathered so far, and the listener
                    // receives a null inventory.
                    inventory = null;
                }
                endAsync();
                logDebug("inventory: " + result.getMessage());
                listener.onInventoryQueried(result, inventory);
            }
        });
    }

    /** Ends the running asynchronous operation, so that another can start. */
    public void endAsync() {
        asyncOperation = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (!setupDone) {
            // Setup errors are unchecked, while a busy helper raises the checked
            // IabAsyncInProgressException that callers must handle.
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
