/*
 * Serializable holder for a contact's name, number, photo URI string and last-seen text; each
 * field starts as an empty string rather than null. Two comparators order contacts by name or by
 * photo URI using String.compareTo. copy builds a new instance holding the same four strings, so a
 * list can own its own Contact objects.
 */
package com.lanvedor.profile_viewer_whatsapp1.data;

import java.io.Serializable;
import java.util.Comparator;

public class Contact implements Serializable{

    String name = "";
    String number = "";
    String photoUri = "";
    String lastSeen = "";

    /**
     * String.compareTo is case-sensitive, so "Zed" sorts before "amy"; a null name set through
     * setName makes compare throw NullPointerException.
     */
    public static final Comparator<Contact> NAME_COMPARATOR = new Comparator<Contact>() {
        public int compare(Contact c1, Contact c2) {
            return c1.name.compareTo(c2.name);
        }
    };

    public static Comparator<Contact> PHOTO_COMPARATOR = new Comparator<Contact>() {

        @Override
        public int compare(Contact c1, Contact c2) {
            return c1.photoUri.compareTo(c2.photoUri);
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Strings are immutable, so sharing them still leaves the copy independent: a setter called on
     * one object doesn't change the other.
     */
    public Contact copy() {
        Contact contact = new Contact();

        contact.setName(getName());
        contact.setNumber(getNumber());
        contact.setPhotoUri(getPhotoUri());
        contact.setLastSeen(getLastSeen());

        return contact;
    }
}
