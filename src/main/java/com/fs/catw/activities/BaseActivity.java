/*
 * Provides a full-screen, portrait-locked base activity that measures the screen for its
 * subclasses and connects to in-app billing. onCreate fixes the window, reads the screen-size
 * class, computes the display and picture areas, then starts billing setup into iabHelper.
 * restorePurchase queries the inventory through iabHelper, so it depends on onCreate having run
 * first. The query listener gathers the owned SKUs and passes them to consumeAsync. The consume
 * listener then marks the matching mustache packs as bought, saves them through PListParser and
 * shows a result dialog.
 */
package com.fs.catw.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fs.catw.R;
import com.fs.catw.app.App;
import com.fs.catw.billing.IabHelper;
import com.fs.catw.billing.IabResult;
import com.fs.catw.billing.Inventory;
import com.fs.catw.billing.Purchase;
import com.fs.catw.logic.MustachePack;
import com.fs.catw.util.CommonConstants;
import com.fs.catw.util.PListParser;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getName();

    /**
     * Holds the normal size class until onCreate replaces it with the masked value from the
     * current configuration.
     */
    protected int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;

    protected int displayWidth;
    protected int displayHeight;

    /**
     * Set to one sixth of displayWidth in calcDisplayWidthAndHeight.
     */
    protected int footerBarHeight;

    /**
     * These two fields give the area left for the picture: the full width, and the height minus
     * the footer bar and the ad banner.
     */
    protected int pictureDisplayWidth;
    protected int pictureDisplayHeight;

    /**
     * Created in setupInAppBilling and used by both restorePurchase and the query listener.
     */
    protected IabHelper iabHelper;

    //IN APP BILLING VAR
    protected List<MustachePack> mustachePacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is added, so subclasses
        // must call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Lock to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The mask keeps only the size bits of screenLayout and drops the other layout flags,
        // leaving one of the SCREENLAYOUT_SIZE_* values.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        Log.i("BaseActivity", "screenSize: " + screenSize);

        calcDisplayWidthAndHeight();

        setupInAppBilling();

    }


    protected void calcDisplayWidthAndHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Width is always the shorter side in portrait and the longer side in landscape, whatever
        // order the metrics report; for example, metrics of 1920x1080 in portrait give
        // displayWidth 1080 and displayHeight 1920.
        this.displayWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);

        this.displayHeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);

        Log.i("BaseActivity", "displayWidth: " + this.displayWidth + " ; displayHeight: " + this.displayHeight);

        // For example, a width of 1080 gives a footer of 180 px.
        this.footerBarHeight = this.displayWidth / 6;

        this.pictureDisplayWidth = this.displayWidth;
        // getDimension returns pixels as a float, so the sum is computed in float and then
        // truncated; with a 150 px banner, 1920 - 180 - 150 gives 1590.
        this.pictureDisplayHeight = (int) (this.displayHeight - this.footerBarHeight - getResources().getDimension(R.dimen.pictureview_adv_banner_height)); //Height of the Ad Banner
    }

    protected void setupInAppBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup finishes asynchronously; its outcome is only logged, and no field records whether
        // billing is ready.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                } else {
                    if (iabHelper != null) {
                        Log.d(TAG, "Successfully Setting up in-app billing: " + result);
                    }

                }
            }
        });
    }

    /**
     * Query the purchased IAP
     */
    private IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override

        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query shows a dialog and returns without consuming anything; the dialog's
            // positive handler just cancels it.
            if (result.isFailure()) {
                Log.d(TAG, "onQueryInventoryFinished: Failed");

                MaterialDialog dialog = new MaterialDialog.Builder(BaseActivity.this).cancelable(true).positiveText(R.string.purchase_title_failed).positiveColor(Color.parseColor("#379e24")).
                        negativeText(R.string.purchase_query_failed_msg).negativeColor(Color.parseColor("#379e24")).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        //close
                        dialog.cancel();
                    }
                }).build();

                dialog.show();

                //Exit the function
                return;
            } else {
                List<Purchase> purchaseItems = new ArrayList<Purchase>();

                // Each SKU from CommonConstants.ALL_PACKS is checked, then the unlock-all and
                // banner-removal SKUs; each owned one is added with its Purchase object.
                for (String sku : CommonConstants.ALL_PACKS) {
                    if (inventory.hasPurchase(sku)) {
                        purchaseItems.add(inventory.getPurchase(sku));
                        Log.d(TAG, "restorePurchase:hasPurchase: " + sku);
                    }

                }

                if (inventory.hasPurchase("com.99centbrains.unlockpack")) {
                    purchaseItems.add(inventory.getPurchase("com.99centbrains.unlockpack"));
                    Log.d(TAG, "restorePurchase:hasPurchase: " + "com.99centbrains.unlockpack");
                }

                if (inventory.hasPurchase("com.99centbrains.removebanner")) {
                    purchaseItems.add(inventory.getPurchase("com.99centbrains.removebanner"));
                    Log.d(TAG, "restorePurchase:hasPurchase: " + "com.99centbrains.removebanner");
                }

                Log.d(TAG, "restorePurchase:Number of Purchase: " + purchaseItems.size());

                // A non-empty list goes to consumeAsync, whose listener performs the restore and
                // shows the final dialog; an empty list shows the completion dialog here, so a
                // successful query always ends with a dialog.
                if(purchaseItems.size() > 0) {
                    iabHelper.consumeAsync(purchaseItems, consumeMultiFinishedListener);
                } else {
                    MaterialDialog dialog = new MaterialDialog.Builder(BaseActivity.this).title(R.string.purchase_title).content(R.string.restoring_complete).
                            cancelable(true).positiveText("OK").positiveColor(Color.parseColor("#379e24")).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);

                            dialog.cancel();
                        }
                    }).build();

                    dialog.show();
                }

            }
        }
    };

    IabHelper.OnConsumeMultiFinishedListener consumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

            Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchases);

            // If either list is null or empty, the method returns without updating anything or
            // showing a dialog.
            if (purchases == null || purchases.size() == 0 || results == null || results.size() == 0)
                return;

            Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchases.size());


            // Reloads the shared pack list from App on every callback before marking packs.
            mustachePacks = App.getMustachePacks();

            int size = results.size();
            Log.d(TAG, "restorePurchase:onConsumeMultiFinished: results: " + results.size());
            // Results and purchases are paired by index; a failed result skips its purchase, and
            // an index past the end of purchases is skipped; for example, results [ok, fail] with
            // purchases [A, B] restore only A.
            for (int i = 0; i < size; ++i) {

                IabResult result = results.get(i);

                if (result.isFailure()) {
                    Log.d(TAG, "restorePurchase:onConsumeMultiFinished: results: [" + i + "] Failed");
                    continue;
                }

                if (i >= purchases.size())
                    continue;

                Purchase purchaseRet = purchases.get(i);

                // The banner SKU only sets the flag in App here, with no plist write in this
                // branch.
                if (purchaseRet.getSku().equals("com.99centbrains.removebanner")) {
                    Log.d(TAG, "restorePurchase:onConsumeMultiFinished: updatePList: " + purchaseRet.getSku());

                    App.setRemovedAdvBanner(true);
                }

                // The unlock SKU marks every pack bought and writes the whole plist once; any
                // other SKU, including the banner one, marks only the packs whose IAP_id equals it
                // and writes each of those separately.
                if (purchaseRet.getSku().equals("com.99centbrains.unlockpack")) {
                    //Update plist file
                    Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchaseRet.getSku());

                    for (MustachePack mustachePack : mustachePacks) {
                        mustachePack.setBought(true);
                        Log.d(TAG, "restorePurchase:onConsumeMultiFinished: updatePList: " + purchaseRet.getSku());
                    }

                    PListParser.updatePList(BaseActivity.this);

                } else {
                    Log.d(TAG, "restorePurchase:onConsumeMultiFinished: " + purchaseRet.getSku());
                    for (MustachePack mustachePack : mustachePacks) {
                        if (mustachePack.getIAP_id().equals(purchaseRet.getSku())) {
                            mustachePack.setBought(true);
                            PListParser.updatePList(BaseActivity.this, mustachePack);
                            Log.d(TAG, "restorePurchase:onConsumeMultiFinished: updatePList: " + purchaseRet.getSku());
                        }
                    }
                }
            }

            //Pop notification update has been successful
            MaterialDialog dialog = new MaterialDialog.Builder(BaseActivity.this).title(R.string.purchase_title).content(R.string.all_purchases_has_been_successfully_restored).
                    cancelable(true).positiveText("OK").positiveColor(Color.parseColor("#379e24")).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.cancel();
                }
            }).build();

            // Shown after the loop whenever both lists were non-empty, even if some individual
            // results failed.
            dialog.show();
        }
    };

    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    /**
     * Starts the restore chain: inventory query, then consume, then pack update and dialog.
     */
    protected void restorePurchase() {
        Log.d(TAG, "restorePurchase");
        iabHelper.queryInventoryAsync(true, queryFinishedListener);
    }
}
