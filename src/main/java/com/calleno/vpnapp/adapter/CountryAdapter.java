/*
 * Shows a list of Country entries as rows of the server_list_free layout. Position 0 is always a
 * fixed "Select Fastest Server" row with the default flag and no signal icon. Every other row
 * shows the drawable named after the lowercased country code, the locale's display name for that
 * code, and a fixed signal icon. Tapping any row stores that row's country code in MainActivity's
 * static selectedCountry field and starts MainActivity with the code as extra "c". The view holder
 * looks up its three views once per inflated row, so binding only sets their contents.
 */
package com.calleno.vpnapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.fastestvpn.vpnapp.R;
import com.calleno.vpnapp.activity.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ServerViewHolder> {
    /**
     * Held by reference, so a change to the caller's list shows up in rows only after the adapter
     * is notified of it.
     */
    ArrayList<Country> countries;
    private Context context;

    public CountryAdapter(ArrayList<Country> countries, Context context) {
        this.countries = countries;
        this.context = context;
    }

    public interface RegionSelectListener {
    }

    @Override
    public int getItemCount() {
        return this.countries.size();
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int pos) {
        new RemainingTraffic();
        // Final so the click listener below can capture this row's country.
        final Country country = this.countries.get(pos);
        // Empty language plus the country code, so getDisplayCountry gives just the country name
        // in the device language, e.g. "DE" gives "Germany".
        Locale locale = new Locale("", country.getCountry());
        // Row 0 ignores its own country for display, but a tap on it still sends
        // countries.get(0)'s code.
        if (pos == 0) {
            // getIdentifier returns 0 when no drawable has that name.
            holder.flag.setImageResource(this.context.getResources().getIdentifier("drawable/flag_default", null, this.context.getPackageName()));
            holder.title.setText("Select Fastest Server");
            // Gone, not invisible, so the icon takes no space in this row.
            holder.limitIcon.setVisibility(View.GONE);
        } else {
            // Lowercased with Locale.ROOT so the resource name does not depend on the device
            // locale, e.g. "US" gives "drawable/us".
            holder.flag.setImageResource(this.context.getResources().getIdentifier("drawable/" + country.getCountry().toLowerCase(Locale.ROOT), null, this.context.getPackageName()));
            holder.title.setText(locale.getDisplayCountry());
            // Set back to visible because a recycled holder may last have shown row 0 with the
            // icon gone.
            holder.limitIcon.setVisibility(View.VISIBLE);
            holder.limitIcon.setImageResource(R.drawable.server_signal_3);
        }
        // A new listener on each bind replaces the previous one, so a recycled row never sends an
        // older row's country.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.selectedCountry = country.getCountry();
                Intent mIntent = new Intent(CountryAdapter.this.context, MainActivity.class);
                mIntent.putExtra("c", country.getCountry());
                // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP finishes any
                // activities above an existing MainActivity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CountryAdapter.this.context.startActivity(mIntent);
            }
        });
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here, since RecyclerView adds the row itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_free, parent, false);
        return new ServerViewHolder(mView);
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        ImageView limitIcon;
        TextView title;

        public ServerViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.region_title);
            this.limitIcon = itemView.findViewById(R.id.region_limit);
            this.flag = itemView.findViewById(R.id.country_flag);
        }
    }
}
