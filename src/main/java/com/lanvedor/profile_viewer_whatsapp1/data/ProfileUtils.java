/*
 * Builds the app's contact list and supplies display helpers. loadContacts queries phone entries
 * for one account type and picks a photo from the provider or from a matching file in the WhatsApp
 * profile-pictures folder. It attaches random "last seen" text through randomTimeAgo, which uses
 * timeAgoText and daysAgoText, then publishes the list to ProfileStore.contacts. LoadContactsTask
 * runs this off the UI thread. fillFixedRecords pages copies from a full list into a displayed
 * one, growing it by ProfileStore.pageSize per call. The remaining helpers apply asset fonts
 * across view trees and check whether a package is installed.
 */
package com.lanvedor.profile_viewer_whatsapp1.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class ProfileUtils {

    static SimpleDateFormat s = new SimpleDateFormat("dd-MMM hh:mm aa");

    /**
     * Both bounds are inclusive: nextInt(max - min + 1) gives 0 to max - min, so (2, 60) yields 2
     * to 60. max must be at least min, or nextInt gets a non-positive bound and throws
     * IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {

        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Each pos from 0 to 9 picks a band. 0 gives 2 to 60 minutes, 1 always gives "1 hr ago", and 2
     * to 9 give three-hour bands up to 22 to 24 hours. Any other pos returns the initial "0".
     */
    public static String timeAgoText(int pos) {
        String time = "0";

        switch (pos) {
            case 0:
                time = randomInt(2, 60) + " mins ago";
                break;
            case 1:
                //1 hour
                time = randomInt(1, 1) + " hr ago";
                break;
            case 2:
                time = randomInt(2, 3) + " hrs ago";
                break;
            case 3:
                time = randomInt(4, 6) + " hrs ago";
                break;
            case 4:
                time = randomInt(7, 9) + " hrs ago";
                break;
            case 5:
                time = randomInt(10, 12) + " hrs ago";
                break;
            case 6:
                time = randomInt(13, 15) + " hrs ago";
                break;
            case 7:
                time = randomInt(16, 18) + " hrs ago";
                break;
            case 8:
                time = randomInt(19, 21) + " hrs ago";
                break;
            case 9:
                time = randomInt(22, 24) + " hrs ago";
                break;
        }

        return time;
    }

    static String randomTimeAgo(Double date) {

        String ago = "";
        // The Double is unboxed and compared numerically, so a null date throws
        // NullPointerException. loadContacts passes i % 5, so the values are 0 to 4: rows 1 and 2
        // get hours, rows 0 and 3 get days, and row 4 falls to the coin flip below.
        if ((date == 2) || (date == 1)) {
            Random r = new Random(); // random class defined
            // nextInt(9) gives 0 to 8, so timeAgoText picks a band from minutes up to 19 to 21
            // hours.
            int result = r.nextInt(9 - 0) + 0;
            ago = timeAgoText(result);
        } else if ((date == 3) || (date == 0)) {
            Random r = new Random(); // random class defined
            // nextInt(191) + 9 gives 9 to 199, which daysAgoText turns into 1 to 19 days; for
            // example 57 becomes "5 days ago".
            int result = r.nextInt(200 - 9) + 9;
            ago = daysAgoText(result);
        } else {
            // otherwise pick hours or days at random
            Random r = new Random(); // random class defined
            // result runs from 100 to 110; the six values from 105 upward choose hours, and the
            // five below choose days.
            int result = r.nextInt(11) + 100;
            if (result >= 105) {
                r = new Random(); // random class defined
                result = r.nextInt(9 - 0) + 0;
                ago = timeAgoText(result);
            } else {
                r = new Random(); // random class defined
                result = r.nextInt(200 - 9) + 9;
                ago = daysAgoText(result);
            }
        }
        return ago;
    }

    /**
     * Returns a file URI string for the first file in the folder whose name contains the number or
     * the name. It returns null when the folder can't be listed or nothing matches. An empty
     * number or name matches any file, and a null one makes contains throw.
     */
    public static String findProfilePicture(String number, String name) {
        String imageUrl = null;
        String directory_path = Environment.getExternalStorageDirectory().getPath();

        String whatsAppProfilePhotosPathNew = directory_path + "/WhatsApp/Media/WhatsApp Profile Pictures//";
        System.out.println("whatsup path main:" + whatsAppProfilePhotosPathNew);

        File targetDirectory = new File(directory_path + "/WhatsApp/Media/WhatsApp Profile Pictures//");
        // listFiles returns null when the path is not a readable directory; the check below then
        // skips the scan. The order of entries is not defined, so which match wins depends on the
        // file system.
        File[] files = targetDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                System.out.println("File Name: " + files[i].getName());
                if (files[i].getName().contains(number) || files[i].getName().contains(name)) {
                    imageUrl = Uri.fromFile(files[i]).toString();

                    System.out.println("image url: " + imageUrl);
                    break;
                }
            }
        }

        return imageUrl;
    }

    /**
     * i counts the rows read so far; its value decides which kind of random last-seen text each
     * contact gets.
     */
    public static void loadContacts(Activity activity) {
        Uri uri =
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // Keeps only rows whose raw-contact account type equals the single selection argument.
        String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?";
        String[] selectionArgs = {"com.lanvedor"};

        ArrayList<Contact> contacts = new ArrayList<>();

        // Querying contact data needs the READ_CONTACTS permission; without it the resolver throws
        // SecurityException.
        Cursor phones = activity.getContentResolver().query(uri, null, selection, selectionArgs, null);
        int i = 0;
        try {
            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                Contact contact = new Contact();
                String profileImageUrl = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                String imageUrl = findProfilePicture(phoneNumber, name);

                contact.setName(name);
                contact.setNumber(phoneNumber);

                // Photo order: the provider's photo URI, then a match found in the folder, then an
                // empty string, so PHOTO_COMPARATOR never sees null.
                if (profileImageUrl != null) {
                    contact.setPhotoUri(profileImageUrl);
                } else if (imageUrl != null) {
                    contact.setPhotoUri(imageUrl);
                } else {
                    contact.setPhotoUri("");
                }
                // i % 5 cycles 0 to 4, so the style of last-seen text repeats every five contacts.
                contact.setLastSeen(randomTimeAgo((double) (i % 5)));
                contacts.add(contact);
                i++;
            }
        } finally {
            phones.close();
        }
        // The static list is replaced as a whole once the cursor is fully read, rather than filled
        // in place.
        ProfileStore.contacts = contacts;
    }

    /**
     * Recursion walks every descendant of a ViewGroup and sets the bold asset typeface on each
     * TextView. EditText and Button both extend TextView, so the first TextView branch already
     * catches them. Each recursive call loads the typeface from assets again.
     */
    public static void applyBoldFont(Context context, View v) {
        Typeface tf;
        tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Montserrat-Bold.ttf");
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyBoldFont(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof EditText) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof Button) {
                ((TextView) v).setTypeface(tf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills loadedArray with copies of the first totalLast entries of mainArray. If loadedArray
     * is empty, totalLast is defaultTotalLast when that is non-zero, else pageSize (10). Otherwise
     * it is the current size plus pageSize, and the array is cleared first. It is then capped at
     * mainArray's size. Example: 23 in main and 20 loaded gives 20 + 10 = 30, capped to 23, so all
     * 23 are copied.
     */
    public static void fillFixedRecords(ArrayList<Contact> mainArray, ArrayList<Contact> loadedArray, String source, int defaultTotalLast) {
        System.out.println("-------------getFixedRecords called from " + source + "----------------------");
        int totalLast;
        if ((defaultTotalLast != 0) && (loadedArray.size() == 0)) {
            totalLast = defaultTotalLast;
            Log.e("getFixedRecords()", "(in if) Size of LoadedArray: " + loadedArray.size());
        } else if (loadedArray.size() == 0) {
            totalLast = ProfileStore.pageSize;
            Log.e("getFixedRecords()", "(in if) Size of LoadedArray: " + loadedArray.size());
        } else {
            Log.e("getFixedRecords()", "(in else) Size of LoadedArray: " + loadedArray.size());
            totalLast = loadedArray.size() + ProfileStore.pageSize;
            // Refilling starts again from index 0, so without this clear the earlier entries would
            // appear twice.
            loadedArray.clear();
        }

        Log.e("getFixedRecords()", "Total Records to load: " + totalLast);
        Log.e("getFixedRecords()", "MainArraySize: " + mainArray.size());
        if (mainArray.size() <= totalLast) {
            totalLast = mainArray.size();
        }
        for (int i = 0; i < totalLast; i++) {
            // Copies rather than shared objects, so later changes to the displayed items don't
            // reach mainArray.
            loadedArray.add(mainArray.get(i).copy());
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name; that is
            // how absence is detected.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Maps num into ten-wide buckets: 9 to 19 is 1 day, and each later ten adds one day up to 190
     * to 199, which is 19 days. For example 145 gives "14 days ago". Below 9 or above 199 gives
     * "more than a month".
     */
    public static String daysAgoText(int num) {
        if (num >= 9 && num <= 19) {
            return "1 day ago";
        } else if (num > 19 && num <= 29) {
            return "2 days ago";
        } else if (num > 29 && num <= 39) {
            return "3 days ago";
        } else if (num > 39 && num <= 49) {
            return "4 days ago";
        } else if (num > 49 && num <= 59) {
            return "5 days ago";
        } else if (num > 59 && num <= 69) {
            return "6 days ago";
        } else if (num > 69 && num <= 79) {
            return "7 days ago";
        } else if (num > 79 && num <= 89) {
            return "8 days ago";
        } else if (num > 89 && num <= 99) {
            return "9 days ago";
        } else if (num > 99 && num <= 109) {
            return "10 days ago";
        } else if (num > 109 && num <= 119) {
            return "11 days ago";
        } else if (num > 119 && num <= 129) {
            return "12 days ago";
        } else if (num > 129 && num <= 139) {
            return "13 days ago";
        } else if (num > 139 && num <= 149) {
            return "14 days ago";
        } else if (num > 149 && num <= 159) {
            return "15 days ago";
        } else if (num > 159 && num <= 169) {
            return "16 days ago";
        } else if (num > 169 && num <= 179) {
            return "17 days ago";
        } else if (num > 179 && num <= 189) {
            return "18 days ago";
        } else if (num > 189 && num <= 199) {
            return "19 days ago";
        } else {
            return "more than a month";
        }
    }

    /**
     * Same recursive walk as applyBoldFont, using the regular-weight asset typeface.
     */
    public static void applyRegularFont(Context context, View v) {
        Typeface tf;
        tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Montserrat-Regular.ttf");
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyRegularFont(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof EditText) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof Button) {
                ((TextView) v).setTypeface(tf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs loadContacts on a background thread. onPostExecute adds nothing, so callers override it
     * to act once ProfileStore.contacts has been replaced, as AdmireFragment does.
     */
    public static class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        Activity activity;

        public LoadContactsTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadContacts(activity);
            Log.e("getAllContacts() ", "MaterialConstants.mArrayListWhatsAppContact size: " + ProfileStore.contacts.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
