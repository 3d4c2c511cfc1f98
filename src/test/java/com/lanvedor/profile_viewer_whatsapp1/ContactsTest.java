/*
 * Checks contact loading: the refused-permission path on the splash screen, which account types
 * and photo sources ProfileUtils.loadContacts takes, that it closes its cursor, and how
 * fillFixedRecords pages one list into another. ProfileStore.contacts is static state that the
 * loader fills, so tests reset it or read it directly.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lanvedor.profile_viewer_whatsapp1.data.Contact;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileStore;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void refusedOrEmptyPermissionAnswerShowsTheDialogAndLoadsNothing() {
        Harness.contacts(3);
        // Cleared so the empty check below sees only what this test's splash could load.
        ProfileStore.contacts = new ArrayList<>();
        Activity splash = Harness.splash(false);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contacts permission is not granted", shadowOf(refused).getMessage());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button's finish runs on the main looper, so it is idled before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        Activity again = Robolectric.buildActivity(SplashScreensActivity.class).setup().get();
        // An empty grant-results array counts as a refusal: a new dialog with the same message
        // appears and nothing is loaded.
        again.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[0]);
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(refused, empty);
        assertEquals("Contacts permission is not granted", shadowOf(empty).getMessage());
        assertTrue(ProfileStore.contacts.isEmpty());
    }

    @Test
    public void loadReadsOnlyTheAppsAccountAndFindsEachPhoto() throws Exception {
        Harness.contacts(0);
        // Two empty files, one named by a number and one by a display name, to cover both lookups.
        File pictures = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Profile Pictures");
        pictures.mkdirs();
        File byNumber = new File(pictures, "+15550103.jpg");
        File byName = new File(pictures, "Dan Moss.jpg");
        byNumber.createNewFile();
        byName.createNewFile();
        Harness.addContact("Ana", "+15550101", "content://com.android.contacts/photo/1", "com.lanvedor");
        // Another account type; loadContacts skips it, so it is missing from the names.
        Harness.addContact("Ben", "+15550102", null, "com.other");
        Harness.addContact("Cara", "+15550103", null, "com.lanvedor");
        Harness.addContact("Dan Moss", "+15550104", null, "com.lanvedor");
        // Has neither a photo URI nor a file, so its photo is the empty string.
        Harness.addContact("Eve", "+15550105", null, "com.lanvedor");

        ProfileUtils.loadContacts(Robolectric.buildActivity(Activity.class).get());

        List<String> names = new ArrayList<>(), photos = new ArrayList<>();
        for (Contact contact : ProfileStore.contacts) {
            names.add(contact.getName());
            photos.add(contact.getPhotoUri());
        }
        assertEquals(Arrays.asList("Ana", "Cara", "Dan Moss", "Eve"), names);
        // Photo order: the contact's own URI first, then a file named by number, then one named by
        // name, else empty.
        assertEquals(Arrays.asList("content://com.android.contacts/photo/1", Uri.fromFile(byNumber).toString(),
                Uri.fromFile(byName).toString(), ""), photos);
        // Of every five contacts, the second and third were seen hours ago, the first and fourth days ago.
        String days = "\\d+ days? ago|more than a month", hours = "\\d+ (mins|hr|hrs) ago";
        String[] expected = {days, hours, hours, days};
        for (int i = 0; i < expected.length; i++) {
            String lastSeen = ProfileStore.contacts.get(i).getLastSeen();
            assertTrue(lastSeen, lastSeen.matches(expected[i]));
        }
    }

    @Test
    public void loadClosesTheContactsCursor() {
        // Swaps in the subclass that keeps its cursor, so the test can see whether the loader
        // closed it.
        Robolectric.setupContentProvider(KeptCursorProvider.class, "com.android.contacts");
        ProfileUtils.loadContacts(Robolectric.buildActivity(Activity.class).get());
        assertTrue(KeptCursorProvider.cursor.isClosed());
    }

    /** The contacts stand-in, keeping the cursor it hands out. */
    public static class KeptCursorProvider extends ContactsProvider {
        /**
         * Static so the test can read it, since Robolectric creates the provider; holds the last
         * query's cursor.
         */
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void fillFixedRecordsPagesThroughTheList() {
        ArrayList<Contact> all = new ArrayList<>(), loaded = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            Contact contact = new Contact();
            contact.setName("Contact " + i);
            all.add(contact);
        }
        // Trace: default 5 on an empty list loads 5; each later call with default 0 adds pageSize
        // 10 until all 23 are taken, giving 5, 15, 23, and a fourth call stays at 23.
        int[] defaults = {5, 0, 0, 0};
        int[] sizes = {5, 15, 23, 23};
        for (int page = 0; page < sizes.length; page++) {
            ProfileUtils.fillFixedRecords(all, loaded, "test", defaults[page]);
            assertEquals(sizes[page], loaded.size());
        }
        assertEquals("Contact 22", loaded.get(22).getName());
        // Loaded entries are distinct objects from the source list's.
        assertNotSame(all.get(0), loaded.get(0));

        // With no default and nothing loaded, the first page is pageSize long.
        loaded.clear();
        ProfileUtils.fillFixedRecords(all, loaded, "test", 0);
        assertEquals(10, loaded.size());
    }
}
