/*
 * Backs a RecyclerView list of contacts in which blocks of positions are unlocked by different
 * actions, with the unlock state read from AppPrefs on each bind. bindPosition shows positions 0
 * to 2 as contacts once isFbShared is true, 3 to 5 once isRated is true, 6 to 9 always, and 10
 * onward as a purchase row. The share row hands the tap to the host activity. The rate row sets
 * the rated flag, opens the store page and rebinds the whole list. Tapping a contact opens
 * showDialog, whose buttons save the contact's full-size photo, open a chat intent, open the store
 * page, or close.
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
import android.provider.MediaStore;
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanvedor.profile_viewer_whatsapp1.TabHomeActivity;
import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.lanvedor.profile_viewer_whatsapp1.data.Contact;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a TabHomeActivity host. The activity and home fields refer to the same object: one
 * supplies the content resolver and the other everything else.
 */
public class ShareAdapter extends RecyclerView.Adapter {
    Activity activity;
    TabHomeActivity home;
    /**
     * Holds the caller's list, not a copy. Only indices 0 to 9 are ever read from it, and each
     * read depends on the flags for that block.
     */
    List<Contact> items;
    /**
     * Source of the isFbShared and isRated flags that gate positions 0 to 5. They are read again
     * on every bind, so a change shows once the rows are rebound.
     */
    AppPrefs prefs;
    Boolean shared = false;

    public ShareAdapter(Activity activity, List<Contact> list) {
        this.home = (TabHomeActivity) activity;
        this.shared = false;
        this.activity = activity;
        this.items = list;
        this.prefs = new AppPrefs(activity);
    }

    /**
     * Shown at positions 0 to 2 while isFbShared is false. The tap only calls the activity's login
     * method, and this adapter never sets the share flag itself.
     */
    private void bindShareItem(final ProfileViewHolder profileViewHolder) {
        profileViewHolder.profileImage.setImageResource(R.drawable.round_bg_fb);
        profileViewHolder.nameText.setText(this.home.getResources().getString(R.string.share_on_fb));
        profileViewHolder.timeText.setText("");
        profileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareAdapter.this.home.loginWithFacebook();
            }
        });
    }

    /**
     * Shown at positions 3 to 5 while isRated is false.
     */
    private void bindRateItem(final ProfileViewHolder profileViewHolder) {
        profileViewHolder.profileImage.setImageResource(R.drawable.round_bg_rate);
        profileViewHolder.nameText.setText(this.home.getResources().getString(R.string.rateus));
        profileViewHolder.timeText.setText("");
        profileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Rating counts only after sharing; otherwise the tap shows a message and changes
                // nothing.
                if (ShareAdapter.this.prefs.isFbShared()) {
                    // The flag is saved before the store is opened, so it stays set whether or not
                    // a rating is actually left.
                    ShareAdapter.this.prefs.setRated(true);
                    Uri parse = Uri.parse("market://details?id=" + ShareAdapter.this.home.getPackageName());
                    Intent intent = new Intent("android.intent.action.VIEW", parse);
                    try {
                        ShareAdapter.this.home.startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                        ShareAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + ShareAdapter.this.home.getPackageName())));
                    }
                    // Rebinds every row. bindPosition reads the new flag, so positions 3 to 5
                    // switch from rate rows to contacts.
                    ShareAdapter.this.notifyDataSetChanged();
                } else {
                    new SnackBar(ShareAdapter.this.home, "Please click on Share on Facebook first, then you can rate app.").show();
                }
            }
        });
    }

    /**
     * Fills the row from the Contact at index i and captures i in the click listener, so the
     * dialog shows the same contact as the row.
     */
    private void bindItem(final ProfileViewHolder profileViewHolder, final int i) {
        final String name = this.items.get(i).getName();
        String lastSeen = this.items.get(i).getLastSeen();
        profileViewHolder.nameText.setText(name);
        profileViewHolder.timeText.setText(lastSeen);
        // An empty photo URI string selects the round_bg_user placeholder; otherwise the URI is
        // parsed and loaded into the row image.
        if (this.items.get(i).getPhotoUri().length() > 0) {
            profileViewHolder.profileImage.setImageURI(Uri.parse(this.items.get(i).getPhotoUri()));
        } else {
            profileViewHolder.profileImage.setImageResource(R.drawable.round_bg_user);
        }
        profileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareAdapter.this.showDialog(i);
            }
        });
    }

    /**
     * Builds a new dialog and inflates a new layout on every tap; nothing is kept between taps.
     */
    private void showDialog(final int i) {
        View view;
        final Dialog dialog = new Dialog(this.home, R.style.PauseDialog);
        // It must be requested before setContentView.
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
        final RoundedImageView previewImage = dialog.findViewById(R.id.material_dialog_imgPreview);
        ImageView chatButton = dialog.findViewById(R.id.material_dialog_btnChat);
        final AutoHideButtonFloat rateButton = dialog.findViewById(R.id.material_dialog_auto_fab_rate_us);
        // Download is enabled only when a photo URI exists, which is also the URI the download
        // handler reloads.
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
                ShareAdapter.this.home.onShareClick();
                Bitmap bitmap = null;
                try {
                    // Loads the full image again from the contact's URI instead of reusing the
                    // preview. On IOException bitmap stays null, and the write below ends in its
                    // catch block, which says the download failed.
                    bitmap = MediaStore.Images.Media.getBitmap(ShareAdapter.this.activity.getContentResolver(), Uri.parse(ShareAdapter.this.items.get(i).getPhotoUri()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // Saves into <external storage root>/<package name>/. mkdir creates only that last
                // directory level.
                File file = new File(externalStorageDirectory.getAbsolutePath() + "/" + ShareAdapter.this.home.getPackageName() + "/");
                if (!file.exists()) {
                    file.mkdir();
                }
                // The file name is the trimmed number plus ".jpg", so " 555 0100 " gives "555
                // 0100.jpg". A second save for the same number replaces the first file.
                File file2 = new File(file, number.trim() + ".jpg");
                Log.i("path", String.valueOf(file2));
                try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                    // Compresses at JPEG quality 100. Any failure while opening or writing the
                    // stream lands in the catch below and shows the failure snackbar.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    new SnackBar(ShareAdapter.this.home, "Image Successfully Downloaded.....", "", null).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    new SnackBar(ShareAdapter.this.home, "The image could not be downloaded.", "", null).show();
                }
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareAdapter.this.home.onShareClick();
                // The chat intent targets the com.lanvedor package only. Otherwise a message is
                // shown and its store page opens.
                if (ProfileUtils.isAppInstalled(ShareAdapter.this.home.getApplicationContext(), "com.lanvedor")) {
                    dialog.dismiss();
                    // Schedules the chat launch 500 ms later on a new java.util.Timer, after the
                    // dialog has been dismissed.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            // The number goes into the smsto: URI as stored, without the trim
                            // applied to download file names.
                            Uri parse = Uri.parse("smsto:" + number);
                            Intent intent = new Intent("android.intent.action.SENDTO", parse);
                            intent.setPackage("com.lanvedor");
                            ShareAdapter.this.home.startActivity(Intent.createChooser(intent, ""));
                        }
                    }, 500);
                    return;
                }
                new SnackBar(ShareAdapter.this.home, "Please install Whatsapp on your device.", "", null).show();
                // In this branch the dialog stays open while the store page is launched 500 ms
                // later.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        try {
                            // Tries the market: URI first and falls back to the http store page
                            // for the same id when no activity handles it.
                            ShareAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lanvedor")));
                        } catch (ActivityNotFoundException unused) {
                            ShareAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.lanvedor")));
                        }
                    }
                }, 500);
            }
        });
        dialog.findViewById(R.id.material_dialog_btnclose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                ShareAdapter.this.home.onShareClick();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareAdapter.this.home.onShareClick();
                // Opens this app's store page but never touches the rated flag, unlike the list's
                // rate row, so it unlocks nothing.
                Uri parse = Uri.parse("market://details?id=" + ShareAdapter.this.home.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                try {
                    ShareAdapter.this.home.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    ShareAdapter.this.home.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + ShareAdapter.this.home.getPackageName())));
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

    /**
     * Shown at position 10 and beyond. It differs from the contact adapter's locked row only in
     * its SKU, "com_profile_whatsapp_admires", and its position range; the item type is "subs" and
     * the request code 10001.
     */
    private void bindAdmireItem(final ProfileViewHolder profileViewHolder) {
        profileViewHolder.profileImage.setImageResource(R.drawable.round_bg_lock);
        profileViewHolder.nameText.setText(this.home.getResources().getString(R.string.buy_to_watch));
        profileViewHolder.timeText.setText("");
        profileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareAdapter.this.home.billingHelper.launchPurchaseFlow(ShareAdapter.this.home, "com_profile_whatsapp_admires", "subs", 10001, ShareAdapter.this.home.purchaseListener, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType is not overridden, so every position gets view type 0 and the same row
        // layout.
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates ProfileViewHolder instances.
        bindPosition((ProfileViewHolder) viewHolder, i);
    }

    public void bindPosition(ProfileViewHolder profileViewHolder, int i) {
        // Worked through: i = 1 shows contact 1 once sharing is done, otherwise the share row; i =
        // 4 shows the rate row before rating; i = 7 always shows contact 7; i = 12 shows the
        // purchase row. Contacts at index 10 and above are never displayed.
        if (i < 0 || i >= 3) {
            // Reached only for i of 3 or more. The test is false for 3 to 5, which go to the
            // isRated branch.
            if (i <= 2 || i >= 6) {
                // Reached only for i of 6 or more. Positions 6 to 9 bind contacts with no flag
                // check, and 10 onward gets the purchase row.
                if (i <= 5 || i >= 10) {
                    bindAdmireItem(profileViewHolder);
                } else {
                    bindItem(profileViewHolder, i);
                }
            } else if (this.prefs.isRated()) {
                bindItem(profileViewHolder, i);
            } else {
                bindRateItem(profileViewHolder);
            }
        } else if (this.prefs.isFbShared()) {
            bindItem(profileViewHolder, i);
        } else {
            bindShareItem(profileViewHolder);
        }
    }

    public ProfileViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_new_item_demo, viewGroup, false);
        ProfileViewHolder profileViewHolder = new ProfileViewHolder(inflate);
        ProfileUtils.applyRegularFont(this.home, inflate);
        return profileViewHolder;
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a recycled row needs no
     * findViewById.
     */
    class ProfileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView profileImage;
        TextView nameText;
        TextView timeText;

        public ProfileViewHolder(View view) {
            super(view);
            // Every one of these ids must be present in list_new_item_demo, or the field stays
            // null and binding throws.
            this.mainLayout = (LinearLayout) view.findViewById(R.id.list_item_main_layout_odd);
            this.profileImage = (ImageView) view.findViewById(R.id.list_item_profile_image);
            this.nameText = (TextView) view.findViewById(R.id.list_item_txtname);
            this.timeText = (TextView) view.findViewById(R.id.list_item_txttime);
        }
    }
}
