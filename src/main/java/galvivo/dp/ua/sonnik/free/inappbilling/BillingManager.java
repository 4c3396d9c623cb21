/*
 * Sells and checks one in-app item that turns ads off, using IabHelper and reporting back through
 * BillingCallback. init stores the context and builds the helper once. removeAds either launches
 * the purchase flow or, if setup is not done or an async call is running, starts setup instead.
 * checkInventory and a successful setup both lead to queryInventory, whose result gives the
 * callback the local price, the ad flag and a setupAdViews call. Activity results go to
 * handleActivityResult so a purchase started with REMOVE_ADS_REQUEST_CODE can finish, and dispose
 * releases the helper.
 */
package galvivo.dp.ua.sonnik.free.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingManager {

  private static final String REMOVE_ADS_SKU = "ad";
  /**
   * Request code the purchase flow is launched with; the same code comes back through
   * handleActivityResult.
   */
  public static final int REMOVE_ADS_REQUEST_CODE = 10001;

  private IabHelper billingHelper;
  private Context context;
  /**
   * Set only in onSetupFinished: true after a successful setup, false after a failed one.
   */
  private boolean initialized;

  public interface BillingCallback {
    void onPriceInLocalCurrency(String price);

    void setDisabledAds(boolean disabled);

    void setupAdViews();
  }

  public void init(Context context) {
    this.context = context;
    initBillingHelper();
  }

  /**
   * The null guard makes repeated init calls reuse the helper; after dispose nulls it, init builds
   * a new one.
   */
  private void initBillingHelper() {
    if (billingHelper == null) {
      String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
      billingHelper = new IabHelper(context, base64EncodedPublicKey);
      billingHelper.enableDebugLogging(false);
    }
  }

  /**
   * If setup is not done or another async call is running, only setup is started. Its success path
   * queries inventory rather than buying, so a second call is needed to launch the purchase. Does
   * nothing after dispose.
   */
  public void removeAds(final Activity activity, final BillingCallback callback) {
    if (billingHelper != null) {
      if (billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {
        billingHelper.launchPurchaseFlow(activity, REMOVE_ADS_SKU, REMOVE_ADS_REQUEST_CODE,
            new IabHelper.OnIabPurchaseFinishedListener() {
              @Override
              public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                onPurchaseFinished(result, purchase, callback);
              }
            });
      } else {
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
          @Override
          public void onIabSetupFinished(IabResult result) {
            onSetupFinished(result, callback);
          }
        });
      }
    }
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (billingHelper != null) {
      billingHelper.handleActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * When setup already succeeded, flagEndAsync clears a leftover async-in-progress flag so the new
   * query can start; otherwise setup runs first and queries on success.
   */
  public void checkInventory(final BillingCallback callback) {
    if (initialized) {
      if (billingHelper != null) {
        billingHelper.flagEndAsync();
      }
      queryInventory(callback);
    } else {
      billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
          onSetupFinished(result, callback);
        }
      });
    }
  }

  /**
   * A failed setup still calls setupAdViews, so the ad views are laid out even without billing.
   */
  private void onSetupFinished(IabResult result, BillingCallback callback) {
    if (billingHelper != null) {
      initialized = result.isSuccess();
      if (!result.isSuccess()) {
        callback.setupAdViews();
      } else {
        if (billingHelper != null) {
          billingHelper.flagEndAsync();
        }
        queryInventory(callback);
      }
    }
  }

  private void queryInventory(final BillingCallback callback) {
    if (billingHelper != null) {
      billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
          onInventoryFinished(result, inv, callback);
        }
      });
    }
  }

  /**
   * setDisabledAds runs before setupAdViews, so the views are built with the flag already updated;
   * the flag is true only when a purchase of the item is in the inventory.
   */
  private void onInventoryFinished(IabResult result, Inventory inventory, BillingCallback callback) {
    if (billingHelper != null) {
      if (result.isFailure()) {
        callback.setupAdViews();
      } else {
        SkuDetails skuDetails = inventory.getSkuDetails(REMOVE_ADS_SKU);
        if (skuDetails != null) {
          // An exception from the price callback is swallowed so the ad flag is still delivered.
          try {
            callback.onPriceInLocalCurrency(skuDetails.getPrice());
          } catch (Exception e) {
            //do nothing
          }
        }
        Purchase purchase = inventory.getPurchase(REMOVE_ADS_SKU);
        callback.setDisabledAds(purchase != null);
        callback.setupAdViews();
      }
    }
  }

  /**
   * Failed or cancelled purchases leave the callback untouched, and a successful purchase of any
   * other SKU is ignored.
   */
  private void onPurchaseFinished(IabResult result, Purchase purchase, BillingCallback callback) {
    if (!result.isFailure()) {
      if (purchase.getSku().equals(REMOVE_ADS_SKU)) {
        callback.setDisabledAds(true);
        callback.setupAdViews();
      }
    }
  }

  /**
   * After this, removeAds and handleActivityResult do nothing until init is called again.
   */
  public void dispose() {
    if (billingHelper != null) {
      billingHelper.dispose();
      billingHelper = null;
    }
  }
}
