package com.calleno.vpnapp.b;

import b.k.a.i;
import b.k.a.n;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends n {
    /**
     * fragments and titles are parallel lists; the same index must describe the same page.
     */
    private final List<b.k.a.d_2> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public int a() {
        return this.fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return this.titles.get(position);
    }

    /**
     * Call order sets tab order, and both lists always grow together.
     */
    public void addFragment(b.k.a.d_2 fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public b.k.a.d_2 c(int position) {
        return this.fragments.get(position);
    }
}
