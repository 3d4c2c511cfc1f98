/*
 * Backs a RecyclerView list of contacts in which only the first three positions show real contact
 * data and every later position shows a locked row that starts a purchase flow. Binding runs from
 * onBindViewHolder through bindPosition, which picks bindItem or bindLockedItem by position.
 * Tapping a contact row opens showDialog for the same index. The dialog reads the Contact at that
 * index again and wires buttons that save the previewed picture to external storage, open a chat
 * intent, open this app's store page, or close. Each dialog button first calls the host activity's
 * onShareClick.
 */
package com.lanvedor.profile_viewer_whatsapp1.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.AutoHideButtonFloat;
import com.gc.materialdesign.widgets.SnackBar;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.lanvedor.profile_viewer_whatsapp1.TabHomeActivity;
import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.lanvedor.profile_viewer_whatsapp1.data.Contact;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a TabHomeActivity host, because the constructor casts to it and the listeners use its
 * billingHelper, purchaseListener, onShareClick and getLayoutInflater directly.
 */
public class ProfileAdapter extends RecyclerView.Adapter {
    Boolean enabled = false;
    TabHomeActivity home;
    /**
     * Holds the caller's list itself, not a copy. Its size sets the row count, so every index up
     * to size-1 reaches bindPosition, but only indices 0 to 2 are ever read from it.
     */
    ArrayList<Contact> items;
    AppPrefs prefs;

    public ProfileAdapter(Activity activity, ArrayList<Contact> arrayList) {
        // Passing any Activity that is not a TabHomeActivity throws ClassCastException here.
        this.home = (TabHomeActivity) activity;
        this.enabled = false;
        this.items = arrayList;
        this.prefs = new AppPrefs(activity);
    }

    /**
     * Shows a placeholder row and never reads the Contact at that position, so contacts after
     * index 2 stay hidden behind it.
     */
    private void bindLockedItem(final ProfileViewHolder profileViewHolder) {
        profileViewHolder.profileImage.setImageResource(R.drawable.round_bg_lock);
        profileViewHolder.nameText.setText(this.home.getResources().getString(R.string.buy_to_watch));
        profileViewHolder.timeText.setText("");
        profileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts a purchase of the "com_profile_whatsapp_visitor" SKU with item type
                // "subs" and request code 10001. The result goes to the activity's
                // purchaseListener, and the payload string is empty.
                ProfileAdapter.this.home.billingHelper.launchPurchaseFlow(ProfileAdapter.this.home, "com_profile_whatsapp_visitor", "subs", 10001, ProfileAdapter.this.home.purchaseListener, "");
            }
        });
    }

    /**
     * Fills the row from the Contact at index i and captures that same i in the click listener, so
     * the dialog opens for the position bound at that moment.
     */
    private void bindItem(final ProfileViewHolder profileViewHolder, final int i) {
        final String name = this.items.get(i).getName();
        String lastSeen = this.items.get(i).getLastSeen();
        profileViewHolder.nameText.setText(name);
        profileViewHolder.timeText.setText(lastSeen);
        // An empty photo URI string selects the bundled round_bg_user drawable; a non-empty one is
        // parsed and loaded straight into the view.
        if (this.items.get(i).getPhotoUri().length() > 0) {
            profileViewHolder.profileImage.setImageURI(Uri.parse(this.items.get(i).getPhotoUri()));
        } else {
            profileViewHolder.profileImage.setImageResource(R.drawable.round_bg_user);
        }
        profileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileAdapter.this.showDialog(i);
            }
        });
    }

    /**
     * Builds a new dialog and inflates a new layout on every tap; nothing is kept between taps.
     */
    private void showDialog(final int i) {
        View view;
        final Dialog dialog = new Dialog(this.home, R.style.PauseDialog);
        // The feature has to be requested before setContentView, or the
        // request throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the window's default background so that only what the inflated layout draws is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        view = this.home.getLayoutInflater().inflate(R.layout.material_list_dialog_demo, (ViewGroup) null);
        dialog.setContentView(view);
        final TextView nameView = dialog.findViewById(R.id.material_dialog_txtdname);
        final TextView numberView = dialog.findViewById(R.id.material_dialog_txtdnum);
        TextView timeView = dialog.findViewById(R.id.material_dialog_texttime);
        ImageView downloadButton = dialog.findViewById(R.id.material_dialog_btnDownload);
        final ImageView previewImage = dialog.findViewById(R.id.material_dialog_imgPreview);
        ImageView chatButton = dialog.findViewById(R.id.material_dialog_btnChat);
        final AutoHideButtonFloat rateButton = dialog.findViewById(R.id.material_dialog_auto_fab_rate_us);
        // Download is enabled only when the contact has a photo URI; without one the preview falls
        // back to the placeholder drawable.
        if (this.items.get(i).getPhotoUri().length() > 0) {
            downloadButton.setEnabled(true);
            previewImage.setImageURI(Uri.parse(this.items.get(i).getPhotoUri()));
        } else {
            previewImage.setImageResource(R.drawable.round_bg_user);
            downloadButton.setEnabled(false);
        }
        final String name = this.items.get(i).getName();
        final String number = this.items.get(i).getNumber();
        nameView.setText(name);
        numberView.setText(number);
        timeView.setText(this.items.get(i).getLastSeen());
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                ProfileAdapter.this.home.onShareClick();
                // Saves the drawable already shown in the preview, whatever kind of drawable the
                // RoundedImageView holds.
                Bitmap bitmap = RoundedDrawable.drawableToBitmap(previewImage.getDrawable());
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                String str = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Profile Pictures//";
                System.out.println("whatsup path:" + str);
                // The target folder is <external storage root>/<package name>/. mkdir creates only
                // this last level, so the storage root must already exist.
                File file = new File(externalStorageDirectory.getAbsolutePath() + "/" + ProfileAdapter.this.home.getPackageName() + "/");
                if (!file.exists()) {
                    file.mkdir();
                }
                // Names the file after the trimmed number, so " 555 0100 " becomes "555 0100.jpg".
                // Saving the same contact again overwrites the earlier file, because
                // FileOutputStream truncates by default.
                File file2 = new File(file, number.trim() + ".jpg");
                Log.i("path", String.valueOf(file2));
                try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                    // 100 is the top JPEG quality setting. Any exception from opening, compressing
                    // or flushing is caught below and reported with a snackbar.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    new SnackBar(ProfileAdapter.this.home, "Image Successfully Downloaded.....", "", null).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new SnackBar(ProfileAdapter.this.home, "The image could not be downloaded.", "", null).show();
                }
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileAdapter.this.home.onShareClick();
                // The chat intent is bound to the com.lanvedor package. If that package is
                // missing, a message is shown and its store page opens instead.
                if (ProfileUtils.isAppInstalled(ProfileAdapter.this.home.getApplicationContext(), "com.lanvedor")) {
                    dialog.dismiss();
                    // Runs the chat launch 500 ms later on a new java.util.Timer, after the dialog
                    // has been dismissed.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            // Addresses the SENDTO intent to smsto: plus the number exactly as
                            // stored, untrimmed, unlike the file name used for downloads.
                            Uri parse = Uri.parse("smsto:" + number);
                            Intent intent = new Intent("android.intent.action.SENDTO", parse);
                            intent.setPackage("com.lanvedor");
                            ProfileAdapter.this.home.startActivity(Intent.createChooser(intent, ""));
                        }
                    }, 500);
                    return;
                }
                new SnackBar(ProfileAdapter.this.home, "Please install Whatsapp on your device.", "", null).show();
                // In this branch the dialog stays open while the store page is launched 500 ms
                // later.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        try {
                            // Tries the market: URI first; if no activity handles it, opens the
                            // http store page for the same package id.
                            ProfileAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lanvedor")));
                        } catch (ActivityNotFoundException unused) {
                            ProfileAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.lanvedor")));
                        }
                    }
                }, 500);
            }
        });
        dialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                ProfileAdapter.this.home.onShareClick();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileAdapter.this.home.onShareClick();
                // The store link is built from this app's own getPackageName(), with the same
                // market-then-web fallback that the chat branch uses.
                Uri parse = Uri.parse("market://details?id=" + ProfileAdapter.this.home.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                try {
                    ProfileAdapter.this.home.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    ProfileAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + ProfileAdapter.this.home.getPackageName())));
                }
            }
        });
        // Fonts are applied after show(). The time and number views get the call again separately
        // from the whole content view.
        dialog.show();
        ProfileUtils.applyRegularFont(this.home, view);
        ProfileUtils.applyRegularFont(this.home, timeView);
        ProfileUtils.applyRegularFont(this.home, numberView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType is not overridden, so RecyclerView passes 0 here for every position and
        // all rows share one layout.
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ProfileViewHolder instances.
        bindPosition((ProfileViewHolder) viewHolder, i);
    }

    public void bindPosition(ProfileViewHolder profileViewHolder, int i) {
        Log.i("onCreateViewHolder", "onCreateViewHolder i:" + i);
        // Positions 0, 1 and 2 show contacts. With five items, positions 3 and 4 become locked
        // rows.
        if (i < 0 || i >= 3) {
            bindLockedItem(profileViewHolder);
        } else {
            bindItem(profileViewHolder, i);
        }
    }

    public ProfileViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout params resolve.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_new_item_demo, viewGroup, false);
        ProfileViewHolder profileViewHolder = new ProfileViewHolder(i, inflate);
        ProfileUtils.applyRegularFont(this.home, inflate);
        return profileViewHolder;
    }

    /**
     * Looks up the four row views once per inflated row, so that rebinding a recycled row needs no
     * findViewById.
     */
    class ProfileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView profileImage;
        TextView nameText;
        TextView timeText;

        public ProfileViewHolder(int i, View view) {
            super(view);
            // Each of the four ids must exist in list_new_item_demo, or the field is null and the
            // first bind throws.
            this.mainLayout = (LinearLayout) view.findViewById(R.id.list_item_main_layout_odd);
            this.profileImage = (ImageView) view.findViewById(R.id.list_item_profile_image);
            this.nameText = (TextView) view.findViewById(R.id.list_item_txtname);
            this.timeText = (TextView) view.findViewById(R.id.list_item_txttime);
        }
    }
}
