/*
 * Hosts the main screen: a three-page ViewPager linked to a TabLayout whose tabs use custom views
 * taken from a separate header layout. Floating buttons pass "load more" clicks to the matching
 * fragment. Selecting a tab moves the pager, restyles the three custom tab views (label color,
 * rounded background, which icon shows) and refreshes the fragment now on screen. Back opens an
 * exit dialog, the options menu can open a subscription purchase dialog, and a Facebook login
 * publishes a post whose completion records a flag and redraws the visible page's adapter.
 * subscriptionStore, billingHelper and purchaseListener are inherited, not declared here.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.lanvedor.profile_viewer_whatsapp1.adapter.TabPagerAdapter;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.lanvedor.profile_viewer_whatsapp1.fragments.AdmireFragment;
import com.lanvedor.profile_viewer_whatsapp1.fragments.ProfilePicturesFragment;
import com.lanvedor.profile_viewer_whatsapp1.fragments.ProfileVisitorFragment;
import com.whoviewed.profile.Whatsappnewone.R;

import java.security.MessageDigest;
import java.util.List;

public class TabHomeActivity extends ProfileViewerActivity {

    /**
     * Holds the three fragments in tab order; assigned in setupTabs.
     */
    TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    public TabLayout tabLayout;
    public MaterialRippleLayout loadMoreVisitedLayout;
    public MaterialRippleLayout loadMoreVisitorLayout;
    public MaterialRippleLayout loadMoreAdmireLayout;

    /**
     * Custom tab views taken from the header layout in onCreate. They are kept as fields because
     * the tab listener restyles them on every selection.
     */
    TextView tabLabelOne, tabLabelTwo, tabLabelThree;
    ImageView tabIconOne, tabIconTwo, tabIconThree;
    /**
     * Read by the tab listener, the load-more buttons and publishListener; the delayed runnable in
     * onCreate reads only the first of the three.
     */
    public ProfilePicturesFragment visitedFragment;
    public ProfileVisitorFragment visitorsFragment;
    public AdmireFragment admiresFragment;

    SimpleFacebook facebookSimple;
    /**
     * Passed into the Facebook configuration built at the end of onCreate.
     */
    Permission[] facebookPermissions = {
            Permission.EMAIL,
            Permission.PUBLIC_PROFILE,
    };
    private int[] tabIcons = {
            R.drawable.group,
            R.drawable.group,
            R.drawable.group
    };

    /**
     * The adapter order fixes tab positions 0, 1 and 2. onTabSelected, publishListener and getTabAt
     * all index by those positions. This also overwrites the fragment fields, so they point at the
     * instances the adapter holds.
     */
    private void setupTabs(ViewPager viewPager) {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        visitedFragment = new ProfilePicturesFragment();

        visitorsFragment = new ProfileVisitorFragment();
        admiresFragment = new AdmireFragment();
        pagerAdapter.addFragment(visitedFragment, "Profile Visited");
        pagerAdapter.addFragment(visitorsFragment, "Profile Visitors");
        pagerAdapter.addFragment(admiresFragment, "Profile Admires");

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With the limit equal to the page count (3), the pager keeps every page alive, so it does
        // not tear down the views of the fragments behind these fields while another tab shows.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setCurrentItem(0);
        // Applies the regular font to each direct child of the tab strip.
        for (int j = 0; j < tabLayout.getChildCount(); j++) {
            ProfileUtils.applyRegularFont(TabHomeActivity.this, tabLayout.getChildAt(j));
        }
    }

    public void onShareClick(){
    }

    /**
     * Builds a custom exit dialog with rate, feedback and exit buttons. Each button dismisses the
     * dialog and finishes this activity, while an outside tap or Back only closes the dialog.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        // The window is transparent, so only the layout's
        // own background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_exit_new, null);
        dialog.setContentView(view);
        // The view ids do not match the roles: the view with id btnclose rates, btnDownload sends
        // feedback and btnChat exits.
        TextView rateButton = dialog.findViewById(R.id.material_dialog_btnclose);
        TextView feedbackButton = dialog.findViewById(R.id.material_dialog_btnDownload);
        TextView exitButton = dialog.findViewById(R.id.material_dialog_btnChat);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rated flag is stored before either store intent is tried, so it is set even
                // if neither one starts.
                subscriptionStore.setRated(true);

                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market scheme first, and if no activity handles it,
                    // opens the web store page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
                finish();
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_SEND with text/plain lets the user choose any sending app; the recipient,
                // subject and empty body travel as extras.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                String email = "support@app.example";
                String subject = "improvement";
                String message = "";
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(TabHomeActivity.this, "No app can send the mail.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                finish();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        ProfileUtils.applyRegularFont(TabHomeActivity.this, view);
    }

    /**
     * Asks for confirmation before starting the in-app subscription purchase. Only the yes button
     * reaches billingHelper, and both buttons dismiss the dialog.
     */
    public void showBuyAdsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.material_dialog_buy_ads);

        dialog.findViewById(R.id.dialog_cancel_order_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the purchase flow for the named product as type "subs" with request code
                // 10001, reporting to purchaseListener.
                billingHelper.launchPurchaseFlow(
                        TabHomeActivity.this,
                        "com_bubble_profile_whatsapp_ads",
                        "subs",
                        10001,
                        purchaseListener,
                        ""
                );

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel_order_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs a Base64 SHA digest of the signing certificate. Only the last signature's value
        // survives the loop, and the DEFAULT flag appends a newline. Any failure is only logged,
        // and onCreate continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String keyHash = "";
            for (Signature signature : info.signatures) {
                // "SHA" is the standard alias for SHA-1, giving a 20-byte digest, which Base64
                // turns into 28 characters before the trailing newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            Log.i("Tabhome", "Key Hash: " + keyHash);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The root view is kept so the regular font can be applied to the whole tree at the end of
        // onCreate.
        View view = View.inflate(this, R.layout.activity_tab_home, null);
        setContentView(view);
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        loadMoreVisitedLayout = (MaterialRippleLayout) findViewById(R.id.tabhome_fab_loadmore_visited);
        loadMoreVisitorLayout = (MaterialRippleLayout) findViewById(R.id.tabhome_fab_loadmore_visitor);
        loadMoreAdmireLayout = (MaterialRippleLayout) findViewById(R.id.tabhome_fab_loadmore_admire);
        // Nothing reads these instances before setupTabs replaces them.
        visitedFragment = new ProfilePicturesFragment();
        visitorsFragment = new ProfileVisitorFragment();
        admiresFragment = new AdmireFragment();

        setupTabs(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and never shown as a whole; only its three LinearLayouts are
        // used, as the tabs' custom views.
        View headerView = layoutInflater.inflate(R.layout.customlaytout, null, false);
        LinearLayout tabOne = (LinearLayout) headerView.findViewById(R.id.ll);
        LinearLayout tabTwo = (LinearLayout) headerView.findViewById(R.id.ll2);
        LinearLayout tabThree = (LinearLayout) headerView.findViewById(R.id.ll3);



        tabLabelOne = (TextView) headerView.findViewById(R.id.tvtab1);
        tabLabelTwo = (TextView) headerView.findViewById(R.id.tvtab2);
        tabLabelThree = (TextView) headerView.findViewById(R.id.tvtab3);

        tabIconOne = (ImageView) headerView.findViewById(R.id.tabone);
        tabIconTwo = (ImageView) headerView.findViewById(R.id.tabtwo);
        tabIconThree = (ImageView) headerView.findViewById(R.id.tabthree);


        // Relies on the three pages added in setupTabs. With fewer tabs, getTabAt returns null
        // here.
        tabLayout.getTabAt(0).setCustomView(tabOne);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        tabLayout.getTabAt(2).setCustomView(tabThree);

        // The initial styling matches tab 0, which setupTabs made current; it repeats the
        // listener's first branch.
        tabIconOne.setVisibility(View.VISIBLE);
        tabIconTwo.setVisibility(View.INVISIBLE);
        tabIconThree.setVisibility(View.INVISIBLE);

        tabLabelOne.setTextColor(getResources().getColor(R.color.app_theme_color));


        tabLabelTwo.setTextColor(getResources().getColor(R.color.white));

        tabLabelThree.setTextColor(getResources().getColor(R.color.white));

        tabLabelOne.setBackgroundResource(R.drawable.shape_rounded);
        tabLabelTwo.setBackgroundResource(R.drawable.shape_roundedback);
        tabLabelThree.setBackgroundResource(R.drawable.shape_roundedback);


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the chosen page before the tab views are restyled.
                viewPager.setCurrentItem(tab.getPosition());
                // Each branch colors the chosen label with the theme color on the rounded
                // background and shows only its icon. The other labels turn white on the alternate
                // background, and then the chosen tab's fragment is refreshed.
                if (tab.getPosition() == 0) {
                    visitedFragment.showProfileList();
                    tabIconOne.setVisibility(View.VISIBLE);
                    tabIconTwo.setVisibility(View.INVISIBLE);
                    tabIconThree.setVisibility(View.INVISIBLE);

                    tabLabelOne.setTextColor(getResources().getColor(R.color.app_theme_color));

                    tabLabelTwo.setTextColor(getResources().getColor(R.color.white));
                    tabLabelThree.setTextColor(getResources().getColor(R.color.white));

                    tabLabelOne.setBackgroundResource(R.drawable.shape_rounded);
                    tabLabelTwo.setBackgroundResource(R.drawable.shape_roundedback);
                    tabLabelThree.setBackgroundResource(R.drawable.shape_roundedback);

                } else if (tab.getPosition() == 1) {
                    tabLabelTwo.setBackgroundColor(getResources().getColor(R.color.white));
                    tabLabelOne.setTextColor(getResources().getColor(R.color.white));

                    tabLabelTwo.setTextColor(getResources().getColor(R.color.app_theme_color));

                    tabLabelThree.setTextColor(getResources().getColor(R.color.white));

                    tabLabelOne.setBackgroundResource(R.drawable.shape_roundedback);
                    tabLabelTwo.setBackgroundResource(R.drawable.shape_rounded);

                    tabLabelThree.setBackgroundResource(R.drawable.shape_roundedback);

                    tabIconOne.setVisibility(View.INVISIBLE);
                    tabIconTwo.setVisibility(View.VISIBLE);
                    tabIconThree.setVisibility(View.INVISIBLE);
                    visitorsFragment.updateVisibility();
                } else if (tab.getPosition() == 2) {
                    tabLabelOne.setTextColor(getResources().getColor(R.color.white));

                    tabLabelTwo.setTextColor(getResources().getColor(R.color.white));

                    tabLabelThree.setTextColor(getResources().getColor(R.color.app_theme_color));


                    tabLabelOne.setBackgroundResource(R.drawable.shape_roundedback);
                    tabLabelTwo.setBackgroundResource(R.drawable.shape_roundedback);

                    tabLabelThree.setBackgroundResource(R.drawable.shape_rounded);

                    tabIconOne.setVisibility(View.INVISIBLE);
                    tabIconTwo.setVisibility(View.INVISIBLE);
                    tabIconThree.setVisibility(View.VISIBLE);
                    admiresFragment.showContent();
                }

                // The tab is already the selected one at this point, so TabLayout treats this
                // select as a reselect, and onTabReselected is empty.
                tabLayout.getTabAt(tab.getPosition()).select();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        FloatingActionButton fabMore = (FloatingActionButton) findViewById(R.id.fab_share_app);
        fabMore.setBackgroundColor(Color.parseColor("#146d93"));
        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick();
                // Opens the developer's store listing. If no app can view that link, it falls back
                // to this app's own web store page.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Each load-more button is tied to one fragment. Because the fields hold the adapter's
        // instances, these calls reach the pages on screen.
        loadMoreVisitedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitedFragment.loadMoreProfiles();
            }
        });

        loadMoreVisitorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitorsFragment.loadMoreVisitors();
            }
        });

        loadMoreAdmireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admiresFragment.loadMore();
            }
        });

        // Runs once, 2000 ms after onCreate, on the main thread: it reveals the shared load-more
        // area and refreshes the first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loadmore_layout).setVisibility(View.VISIBLE);
                visitedFragment.showProfileList();
            }
        }, 2000);
        // The configuration must be set before getInstance, which builds the instance used by
        // loginWithFacebook, onActivityResult and onResume.
        SimpleFacebookConfiguration config = new SimpleFacebookConfiguration.Builder().setAppId(getResources().getString(R.string.facebook_app_id)).setPermissions(facebookPermissions).build();


        SimpleFacebook.setConfiguration(config);
        facebookSimple = SimpleFacebook.getInstance(TabHomeActivity.this);
        ProfileUtils.applyRegularFont(TabHomeActivity.this, view);
        // Applied again to the load-more view on its own, after the whole-tree call above.
        ProfileUtils.applyRegularFont(this, findViewById(R.id.loadmore_visited));

    }

    /**
     * Listener for publishing. After a post, it records the shared flag and redraws
     * only the adapter of the page now showing.
     */
    OnPublishListener publishListener = new OnPublishListener() {
        // The positions 0, 1 and 2 map to the fragments in the order setupTabs added them. Any
        // other position records the flag without redrawing.
        @Override
        public void onComplete(String profileId) {
            subscriptionStore.setFbShared(true);
            if (viewPager.getCurrentItem() == 0) {
                visitedFragment.adapter.notifyDataSetChanged();
            } else  if (viewPager.getCurrentItem() == 1) {
                visitorsFragment.adapter.notifyDataSetChanged();
            } else if (viewPager.getCurrentItem() == 2) {
                admiresFragment.adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * On successful login, builds a post linking to this app's store page and publishes it,
     * reporting to publishListener. A failure shows a toast, and an exception is only logged.
     */
    public void loginWithFacebook() {

        // Nothing happens until SimpleFacebook calls one of these callbacks after the login flow.
        OnLoginListener onLoginListener = new OnLoginListener() {

            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions,
                          List<Permission> declinedPermissions) {
                Log.e("onLogin()", "Facebook onLogin() is called.");

                new Profile.Properties.Builder()
                        .add("name")
                        .add("email")
                        .add("id")
                        .build();
                // The post is built fresh on each successful login and kept in a field. It carries
                // a fixed message, this app's store link and the app name.
                feedToShare = new Feed.Builder()
                        .setMessage("Omg... Now, I can seen who is visiting my whatsapp profile by this android app")
                        .setLink("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .setName(getResources().getString(R.string.app_name)).build();
                facebookSimple.publish(feedToShare, true, publishListener);

            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("onException()", "Facebook onException() is called.");
            }

            @Override
            public void onFail(String reason) {
                Toast.makeText(TabHomeActivity.this, "Login attemp has failed.", Toast.LENGTH_SHORT
                ).show();
                Log.e("onFail()", "Facebook onFail() is called." + reason);
            }

        };
        facebookSimple.login(onLoginListener);
    }

    /**
     * Null until the first successful login, then replaced on each one.
     */
    Feed feedToShare = null;

    /**
     * Every result is also handed to SimpleFacebook, because its login flow finishes through this
     * callback. Without the call, onLogin would not run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookSimple.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back never finishes the activity directly; it only opens the exit dialog, whose buttons do.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab_home, menu);
        return true;
    }

    /**
     * Returns true for the buy item whether or not the dialog appears; other items defer to super.
     * When subscriptionStore reports ads enabled, the item is hidden and a toast shows instead of
     * the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClicked = true;
        int id = item.getItemId();
        if (id == R.id.action_buy) {
            item.setVisible(true);
            if (!subscriptionStore.isAdsEnabled()) {
                showBuyAdsDialog();
            } else {
                item.setVisible(false);
                Toast.makeText(this, "You have already purchased the Ads.", Toast.LENGTH_LONG).show();
            }
        } else {
            isClicked = super.onOptionsItemSelected(item);
        }
        return isClicked;
    }

    /**
     * Fetches the SimpleFacebook instance again for this activity, but only when onCreate has
     * already created one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (facebookSimple != null) {
            facebookSimple = SimpleFacebook.getInstance(TabHomeActivity.this);
        }
    }
}
