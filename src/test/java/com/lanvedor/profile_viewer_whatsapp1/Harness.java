package com.lanvedor.profile_viewer_whatsapp1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import device.contacts.ContactsProvider;

/** Test helper: contacts in the contacts stand-in, and the app's screens as the app joins them. */
public class Harness {

    /** Registers the contacts stand-in with count contacts of the app's account type. */
    public static void contacts(int count) {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        for (int i = 0; i < count; i++) {
            addContact("Contact " + i, "+1555010" + i, null, "com.lanvedor");
        }
    }

    public static void addContact(String name, String number, String photoUri, String accountType) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.PHOTO_URI, photoUri);
        values.put("account_type", accountType);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** Starts the launcher activity and answers its permission request as a user would. */
    public static Activity splash(boolean allow) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash;
        try {
            splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return splash;
    }

    /** Waits for the next started activity that matches, passing over the others. */
    public static Intent started(Predicate<Intent> matches) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && matches.test(next[0]));
        return next[0];
    }

    /** Loads the contacts as the splash does, then brings up the home screen and waits for its lists. */
    public static TabHomeActivity home() {
        ProfileUtils.loadContacts(Robolectric.buildActivity(Activity.class).get());
        return home(new Intent(RuntimeEnvironment.getApplication(), TabHomeActivity.class));
    }

    /** The home screen after its delayed start, with the lists' tasks run in turn on this thread. */
    public static TabHomeActivity home(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a MaterialRippleLayout, which hands its click listener to its one child. */
    public static void click(View rippleLayout) {
        ((ViewGroup) rippleLayout).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of the adapter as it binds it: name, then last seen. */
    public static List<String> rows(RecyclerView.Adapter adapter) {
        List<String> rows = new ArrayList<>();
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View row = row(adapter, parent, i);
            rows.add(text(row, R.id.list_item_txtname) + " | " + text(row, R.id.list_item_txttime));
        }
        return rows;
    }

    /** The name shown in each row. */
    public static List<String> names(RecyclerView.Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (String row : rows(adapter)) {
            names.add(row.substring(0, row.indexOf(" | ")));
        }
        return names;
    }

    /** A tap on the row at position, as the adapter binds it. */
    public static void tap(RecyclerView.Adapter adapter, int position) {
        row(adapter, new FrameLayout(RuntimeEnvironment.getApplication()), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static View row(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
