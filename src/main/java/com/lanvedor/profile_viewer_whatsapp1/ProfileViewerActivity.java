/*
 * Holds the state shared by activities that extend it: the stored purchase flags, which onCreate
 * creates, and a billing helper whose listener turns a finished purchase into one stored flag
 * chosen by its product id.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;

import billing.IabHelper;

/**
 * Base of TabHomeActivity: the stored flags, the billing helper and the listener that records a
 * purchase that went through by its product id.
 */
public class ProfileViewerActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the purchase listener writes through it, so it must be set before any
     * purchase finishes.
     */
    public AppPrefs subscriptionStore;
    public IabHelper billingHelper = new IabHelper();

    public IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(boolean paid, String sku) {
            // An unpaid result only shows a toast and changes no flag; a paid result with an
            // unknown product id changes nothing.
            if (!paid) {
                Toast.makeText(ProfileViewerActivity.this, "The purchase did not go through.", Toast.LENGTH_SHORT).show();
            } else if (sku.equals("com_bubble_profile_whatsapp_ads")) {
                subscriptionStore.setAdsEnabled(true);
            } else if (sku.equals("com_profile_whatsapp_visitor")) {
                subscriptionStore.setVisitor(true);
            } else if (sku.equals("com_profile_whatsapp_admires")) {
                subscriptionStore.setAdmire(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptionStore = new AppPrefs(this);
    }
}
