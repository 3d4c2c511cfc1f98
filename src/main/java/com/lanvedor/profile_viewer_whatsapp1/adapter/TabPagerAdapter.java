/*
 * Supplies a ViewPager with fragments and tab titles kept in two parallel lists, filled through
 * addFragment in the order the tabs appear.
 */
package com.lanvedor.profile_viewer_whatsapp1.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    /**
     * Appends to both lists at the same index, so titles.get(i) always names fragments.get(i).
     * Adding after the pager is attached needs notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    /**
     * getItem(i) and getPageTitle(i) throw IndexOutOfBoundsException outside 0 to getCount()-1.
     */
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }
}
