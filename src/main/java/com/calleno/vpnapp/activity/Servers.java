/*
 * Builds the server-list screen: a toolbar, a pager with the VIP list at tab 0 and the free list
 * at tab 1, tabs tied to that pager, and a banner ad loaded last.
 */
package com.calleno.vpnapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.calleno.vpnapp.adapter.TabPagerAdapter;
import com.calleno.vpnapp.fragment.RegionListFragment;
import com.calleno.vpnapp.fragment.SubscriptionRegionFragment;
import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

/**
 * The server lists: VIP servers and free servers, one tab each, with a banner.
 */
public class Servers extends AppCompatActivity {
    // bound by Servers_ViewBinding
    AdView adViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        // The binding assigns adViews from the inflated layout. It must come after setContentView
        // and before loadAd, or adViews would still be null.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.servers);
        setSupportActionBar(toolbar);

        // Tabs follow addFragment order, so these two calls fix both the titles and the tab
        // positions.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SubscriptionRegionFragment(), "VIP");
        adapter.addFragment(new RegionListFragment(), "Free");
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        adViews.loadAd(new AdRequest.Builder().build());
    }
}
