package com.lanvedor.profile_viewer_whatsapp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.whoviewed.profile.Whatsappnewone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActionsTest {
    /**
     * Labels that the adapters show in place of a contact: the share row, the rate row and a
     * locked row.
     */
    static final String SHARE = "Share on Facebook", RATE = "Rate us", LOCK = "Buy to see who";

    static TabHomeActivity home(int contacts) {
        Harness.contacts(contacts);
        return Harness.home();
    }

    /**
     * The preferences file AppPrefs writes, read directly to check the purchase keys; mode 0 is
     * private.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Live_Streming_App_pref", 0);
    }

    @Test
    public void shareOnFacebookPublishesThePostAndShowsTheFirstContacts() {
        TabHomeActivity home = home(20);
        // Row 0 of a fresh visited list is the share row.
        Harness.tap(home.visitedFragment.adapter, 0);

        // The activity's facebookSimple keeps what it published; its first entry is the posted
        // feed.
        Feed feed = home.facebookSimple.published.get(0);
        assertTrue(feed.getMessage().startsWith("Omg... Now, I can seen who is visiting"));
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), feed.getLink());
        assertEquals(home.getString(R.string.app_name), feed.getName());
        assertTrue(new AppPrefs(home).isFbShared());
        RecyclerView list = home.visitedFragment.getView().findViewById(R.id.dummyfrag_scrollableview);
        assertEquals("Contact 0", Harness.text(list.getChildAt(0), R.id.list_item_txtname));
        // After sharing, the list shows every other contact (0, 2, 4) followed by two rate rows.
        assertEquals(Arrays.asList("Contact 0", "Contact 2", "Contact 4", RATE, RATE),
                Harness.names(home.visitedFragment.adapter));
    }

    @Test
    public void aFailedLoginStoresNothing() {
        TabHomeActivity home = home(20);
        // An empty app id makes the login fail, so nothing is published and the flag stays unset.
        SimpleFacebook.setConfiguration(new SimpleFacebookConfiguration.Builder().setAppId("").build());
        Harness.tap(home.visitedFragment.adapter, 0);

        assertEquals("Login attemp has failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.facebookSimple.published.isEmpty());
        assertFalse(new AppPrefs(home).isFbShared());
    }

    @Test
    public void rateCountsOnlyAfterSharing() {
        TabHomeActivity home = home(20);
        // Row 3 is a rate row; before sharing it only shows a toast.
        Harness.tap(home.visitedFragment.adapter, 3);
        assertEquals("Please click on Share on Facebook first, then you can rate app.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(new AppPrefs(home).isRated());

        Harness.tap(home.visitedFragment.adapter, 0);
        // After sharing, the rate row sets the flag, opens the store page and turns rows 3 and 4
        // into contacts 6 and 8.
        Harness.tap(home.visitedFragment.adapter, 3);
        assertTrue(new AppPrefs(home).isRated());
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("Contact 6", "Contact 8"), Harness.names(home.visitedFragment.adapter).subList(3, 5));
    }

    @Test
    public void lockRowsBuyTheirProductAndOnlyAPaidPurchaseIsRecorded() {
        // With 44 contacts and one load-more tap, visitors row 3 and visited row 10 are lock rows.
        TabHomeActivity home = home(44);
        // click passes the tap to the ripple layout's child, which holds the listener.
        Harness.click(home.loadMoreVisitedLayout);
        Harness.tap(home.visitorsFragment.adapter, 3);
        Harness.tap(home.visitedFragment.adapter, 10);
        // Until answerPaid(true), the billing helper reports unpaid, so the listener only shows a
        // toast.
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("visitor", false) || prefs().getBoolean("admire", false));
        assertEquals(LOCK, Harness.names(home.visitorsFragment.adapter).get(3));

        home.billingHelper.answerPaid(true);
        Harness.tap(home.visitorsFragment.adapter, 3);
        // The visitors lock buys the visitor product and the visited lock buys the admire product;
        // each sets only its own key.
        assertTrue(prefs().getBoolean("visitor", false));
        assertFalse(prefs().getBoolean("admire", false));
        Harness.tap(home.visitedFragment.adapter, 10);
        assertTrue(prefs().getBoolean("admire", false));
    }

    @Test
    public void buyMenuAsksUntilTheAdsArePurchased() {
        TabHomeActivity home = home(2);
        RoboMenuItem buy = new RoboMenuItem(R.id.action_buy);
        assertTrue(home.onOptionsItemSelected(buy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog without buying.
        dialog.findViewById(R.id.dialog_cancel_order_no).performClick();
        assertFalse(dialog.isShowing());

        home.onOptionsItemSelected(buy);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_order_yes).performClick();
        // Yes with an unpaid answer stores nothing.
        assertFalse(home.subscriptionStore.isAdsEnabled());
        home.billingHelper.answerPaid(true);
        home.onOptionsItemSelected(buy);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel_order_yes).performClick();
        assertTrue(home.subscriptionStore.isAdsEnabled());
        // The item stays visible right after the purchase and is hidden on the next selection.
        assertTrue(buy.isVisible());

        home.onOptionsItemSelected(buy);
        // Once ads are bought, buy opens no new dialog, hides the item and shows a toast.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(buy.isVisible());
        assertEquals("You have already purchased the Ads.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Back opens a dialog instead of finishing; the helper returns that dialog.
     */
    static Dialog exitDialog(TabHomeActivity home) {
        home.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOpensTheExitDialog() {
        TabHomeActivity home = home(2);
        Dialog dialog = exitDialog(home);
        assertFalse(home.isFinishing());

        // The exit dialog reuses the contact dialog's ids: download sends feedback mail and
        // finishes, close rates the app, chat only dismisses.
        dialog.findViewById(R.id.material_dialog_btnDownload).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("improvement", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());

        dialog = exitDialog(home);
        dialog.findViewById(R.id.material_dialog_btnclose).performClick();
        assertTrue(home.subscriptionStore.isRated());
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        dialog = exitDialog(home);
        dialog.findViewById(R.id.material_dialog_btnChat).performClick();
        assertFalse(dialog.isShowing());

        // With no mail app on the device, feedback says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        exitDialog(home).findViewById(R.id.material_dialog_btnDownload).performClick();
        assertEquals("No app can send the mail.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonOpensTheDeveloperPage() {
        TabHomeActivity home = home(2);
        home.findViewById(R.id.fab_share_app).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void textViewPlusFromALayoutTakesTheBundledFont() {
        // Inflated with no parent; its first child is expected to be a TextViewPlus.
        ViewGroup splash = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.material_activity_new_splash_screen, null);
        TextView text = (TextView) splash.getChildAt(0);
        assertTrue(text instanceof TextViewPlus);
        // assertSame needs the very object createFromAsset returns, so this holds only if loading
        // the font again yields the same Typeface.
        assertSame(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "Myriad Pro Regular.ttf"),
                text.getTypeface());
    }
}
