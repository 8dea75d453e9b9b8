package com.calleno.vpnapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.fastestvpn.vpnapp.R;
import com.calleno.vpnapp.adapter.CountryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a list of regions.
 */
public class RegionListFragment extends Fragment implements CountryAdapter.RegionSelectListener {


    private RecyclerView regionList;
    private CountryAdapter regionAdapter;
    private ArrayList<Country> countries;

    ProgressBar progressBar;

    public RegionListFragment() {

    }


    /**
     * Fetches the country list from HydraSdk and appends every entry, unfiltered, to the list the
     * adapter was built on. That list must already exist from onCreateView.
     */
    private void loadCountries() {
        HydraSdk.countries(new Callback<List<Country>>() {
            @Override
            public void success(final List<Country> cs) {
                //when the request is completed, add every country to our country list, unless the
                //user has left the screen by then
                if (getView() == null) return;
            // If the server returns an empty list, the loop body never runs and the progress bar
            // stays visible. Only the adapter refresh happens.
            for (int i = 0; i < cs.size(); i++) {
                    // Countries are added to the same list instance the adapter holds, so it stays
                    // valid. The refresh after the loop is what shows the new rows.
                    countries.add(cs.get(i));
                    progressBar=getView().findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.GONE);
            } regionAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(HydraException e) {
                //the progress bar gives way to the error, unless the user has left the screen
                if (getView() == null) return;
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_two, container, false);

        //prep the region list recycler view. It will dynamically populate itself with the regions
        //once those are retrieved from the server
        regionList = root.findViewById(R.id.region_recycler_view);
        regionList.setHasFixedSize(true);
        regionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps this exact list. loadCountries later adds to it rather than replacing
        // it.
        countries = new ArrayList<>();
        regionAdapter = new CountryAdapter(countries, getActivity());
        regionList.setAdapter(regionAdapter);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SubscriptionRegionFragment.HostCallbacks) {
            SubscriptionRegionFragment.HostCallbacks mHostCallbacks = (SubscriptionRegionFragment.HostCallbacks) context;
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Loading starts here, after onCreateView, so the view and the adapter exist before any
        // callback can arrive.
        super.onViewCreated(view, savedInstanceState);

        //once the view has been created, we can load the actual countries data
        loadCountries();
    }

}
