package com.calleno.vpnapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.k.a.d_2;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.fastestvpn.vpnapp.R;
import com.calleno.vpnapp.adapter.CountryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a list of regions.
 */
public class RegionListFragment extends d_2 implements CountryAdapter.RegionSelectListener {


    private RecyclerView regionList;
    private CountryAdapter regionAdapter;
    private ArrayList<Country> countries;

    ProgressBar progressBar;

    public RegionListFragment() {

    }


    private void loadCountries() {
        HydraSdk.a(new com.anchorfree.hydrasdk.j0.b_2<List<Country>>() {
            @Override
            public void a(final List<Country> cs) {
                //when the request is completed, add every other country to our country list
            for (int i = 0; i < cs.size(); i++) {
                if (i % 2 == 0) {
                    countries.add(cs.get(i));
                    progressBar=(ProgressBar)H().findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.GONE);
                    }
            } regionAdapter.c();

            }

            @Override
            public void a(HydraException e) {
                //errors are ignored
            }
        });
    }


    @Override
    public View a(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_two, container, false);

        //prep the region list recycler view. It will dynamically populate itself with the regions
        //once those are retrieved from the server
        regionList = root.findViewById(R.id.region_recycler_view);
        regionList.setHasFixedSize(true);
        regionList.setLayoutManager(new LinearLayoutManager(e()));
        countries = new ArrayList<>();
        regionAdapter = new CountryAdapter(countries, e());
        regionList.setAdapter(regionAdapter);

        return root;
    }

    @Override
    public void a(Context context) {
        super.a(context);

        if (context instanceof SubscriptionRegionFragment.HostCallbacks) {
            SubscriptionRegionFragment.HostCallbacks mHostCallbacks = (SubscriptionRegionFragment.HostCallbacks) context;
        }
    }
    @Override
    public void a(View view, Bundle savedInstanceState)
    {
        super.a(view, savedInstanceState);

        //once the view has been created, we can load the actual countries data
        loadCountries();
    }

}
