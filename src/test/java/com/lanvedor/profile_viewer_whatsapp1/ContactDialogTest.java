/*
 * Checks the dialog that a row tap opens on the home screen: its name, number and last-seen text,
 * saving the contact's photo under the package's folder in external storage, the default avatar
 * when no photo exists, the chat button's fallback from messenger to store app to store web page,
 * and the rate and close buttons. setUp seeds eight contacts of the app's account, gives the first
 * a photo file in the cache and the third a file in the messenger's profile-pictures folder, marks
 * sharing as done and opens home. Each test then taps a row and reads the latest dialog.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileStore;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.whoviewed.profile.Whatsappnewone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactDialogTest {
    /**
     * Built fresh by setUp for each test; every dialog comes from tapping its lists.
     */
    TabHomeActivity home;

    /** Visited lists Ana and Ben; Visitors lists Ana, Cara and a filler. */
    @Before
    public void setUp() throws Exception {
        Harness.contacts(0);
        File own = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ana.png");
        File pictures = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Profile Pictures");
        pictures.mkdirs();
        // Two red 8x8 PNGs: one is referenced by the first contact's photo URI, the other is named
        // by the third contact's number so the loader finds it by number.
        for (File file : new File[]{own, new File(pictures, "+15550102.jpg")}) {
            Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Index i gets the number +1555010 followed by i, so index 0 is +15550100 and index 2 is
        // +15550102; only index 0 carries a photo URI.
        String[] names = {"Ana", "Filler 1", "Ben", "Cara", "Filler 4", "Filler 5", "Filler 6", "Filler 7"};
        for (int i = 0; i < names.length; i++) {
            Harness.addContact(names[i], "+1555010" + i, i == 0 ? Uri.fromFile(own).toString() : null, "com.lanvedor");
        }
        // Stored before the lists are built, because the rows each list shows depend on this flag.
        new AppPrefs(RuntimeEnvironment.getApplication()).setFbShared(true);
        home = Harness.home();
    }

    /**
     * Binds the row, clicks it and returns the newest dialog, taken to be the one the click
     * opened; it does not check that a new dialog appeared.
     */
    Dialog open(RecyclerView.Adapter adapter, int row) {
        Harness.tap(adapter, row);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogShowsTheContactAndDownloadsItsPhotoFromEitherList() {
        // Visitors row 0 is the first contact, whose photo comes from its own URI.
        Dialog dialog = open(home.visitorsFragment.adapter, 0);
        View content = dialog.findViewById(android.R.id.content);
        assertEquals("Ana", Harness.text(content, R.id.material_dialog_txtdname));
        assertEquals("+15550100", Harness.text(content, R.id.material_dialog_txtdnum));
        assertEquals(ProfileStore.contacts.get(0).getLastSeen(), Harness.text(content, R.id.material_dialog_texttime));
        dialog.findViewById(R.id.material_dialog_btnDownload).performClick();
        assertEquals("Image Successfully Downloaded.....", ShadowToast.getTextOfLatestToast());
        // The file is expected at the path that saved builds from the contact's number.
        assertTrue(saved("+15550100").length() > 0);

        // Ben's photo is the one found in the WhatsApp folder.
        open(home.visitedFragment.adapter, 1).findViewById(R.id.material_dialog_btnDownload).performClick();
        assertTrue(saved("+15550102").length() > 0);
    }

    @Test
    public void aDownloadThatCannotBeWrittenSaysSo() {
        // A folder stands where each photo would be written.
        saved("+15550100").mkdirs();
        saved("+15550102").mkdirs();
        // Both lists report the same failure text when the write fails.
        open(home.visitorsFragment.adapter, 0).findViewById(R.id.material_dialog_btnDownload).performClick();
        assertEquals("The image could not be downloaded.", ShadowToast.getTextOfLatestToast());
        // Cleared so the second assertion cannot pass on the first toast.
        ShadowToast.reset();
        open(home.visitedFragment.adapter, 1).findViewById(R.id.material_dialog_btnDownload).performClick();
        assertEquals("The image could not be downloaded.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Expected download path: the external storage root, then the package name, then the number
     * with a .jpg suffix.
     */
    File saved(String number) {
        return new File(Environment.getExternalStorageDirectory(), home.getPackageName() + "/" + number + ".jpg");
    }

    @Test
    public void aContactWithNoPhotoShowsTheDefaultAvatarAndCannotBeDownloaded() {
        // Visitors row 1 is a contact with neither a photo URI nor a file in the pictures folder.
        Dialog dialog = open(home.visitorsFragment.adapter, 1);
        assertEquals("Cara", Harness.text(dialog.findViewById(android.R.id.content), R.id.material_dialog_txtdname));
        assertFalse(dialog.findViewById(R.id.material_dialog_btnDownload).isEnabled());
        Bitmap avatar = RoundedDrawable.drawableToBitmap(
                ((ImageView) dialog.findViewById(R.id.material_dialog_imgPreview)).getDrawable());
        // The centre pixel of the shown drawable must have the default avatar's fill colour.
        assertEquals(Color.rgb(38, 166, 154), avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    @Test
    public void chatOpensTheMessengerOrItsStorePage() {
        // With no package of that id installed, chat shows a toast and starts the store's market
        // page for it.
        open(home.visitorsFragment.adapter, 0).findViewById(R.id.material_dialog_btnChat).performClick();
        assertEquals("Please install Whatsapp on your device.", ShadowToast.getTextOfLatestToast());
        Intent store = Harness.started(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("market://details?id=com.lanvedor", store.getDataString());

        // With no store app, the store's web page opens, from either list.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lanvedor"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{home.visitorsFragment.adapter, home.visitedFragment.adapter}) {
            open(adapter, 0).findViewById(R.id.material_dialog_btnChat).performClick();
            // started skips any other started intents until this one appears.
            Harness.started(web::filterEquals);
        }
        // Turned back off so the later starts are not checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.lanvedor";
        // Once a package with that id is installed, chat closes the dialog and starts a chooser
        // wrapping a SENDTO to the contact's number, aimed at that package.
        shadowOf(home.getPackageManager()).installPackage(messenger);
        Dialog dialog = open(home.visitorsFragment.adapter, 0);
        dialog.findViewById(R.id.material_dialog_btnChat).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = Harness.started(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        Intent chat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:+15550100", chat.getDataString());
        assertEquals("com.lanvedor", chat.getPackage());
    }

    @Test
    public void rateUsOpensTheStorePageAndCloseDismisses() {
        Dialog dialog = open(home.visitedFragment.adapter, 0);
        dialog.findViewById(R.id.material_dialog_auto_fab_rate_us).performClick();
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        // Close only dismisses; nothing is asserted as started.
        dialog.findViewById(R.id.material_dialog_btnclose).performClick();
        assertFalse(dialog.isShowing());
    }
}
