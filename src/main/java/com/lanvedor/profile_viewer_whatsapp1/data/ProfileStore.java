/*
 * Process-wide static state: the paging step size and the contact list that loaders fill and
 * screens read.
 */
package com.lanvedor.profile_viewer_whatsapp1.data;

import java.util.ArrayList;

public class ProfileStore {

    public static int pageSize = 10;

    public static ArrayList<Contact> contacts = new ArrayList<>();
    public static ArrayList<String> contactNames = new ArrayList<>();

}
