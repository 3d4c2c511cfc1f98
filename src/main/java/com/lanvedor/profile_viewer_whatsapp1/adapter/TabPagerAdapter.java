package com.lanvedor.profile_viewer_whatsapp1.adapter;

import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.v;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and titles sit in two lists that addFragment grows together, so index i matches in both.
 */
public class TabPagerAdapter extends v {
    private final List<m> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(r rVar) {
        super(rVar);
    }

    @Override
    public m a(int i) {
        return this.fragments.get(i);
    }

    public void addFragment(m mVar, String str) {
        this.fragments.add(mVar);
        this.titles.add(str);
    }

    /**
     * a(i) and c(i) throw IndexOutOfBoundsException outside 0 to b()-1.
     */
    @Override
    public int b() {
        return this.fragments.size();
    }

    @Override
    public CharSequence c(int i) {
        return this.titles.get(i);
    }
}
