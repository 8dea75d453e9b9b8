/*
 * Shows a list of Country entries as rows of the region_list_item layout. Position 0 is a fixed
 * "Select Fastest Server" row with the default flag and a hidden label. Every other row shows the
 * country's flag and display name and a "VIP" label in the primary color. Clicks are not handled
 * here: each view holder registers itself once as its row's click listener and passes the tapped
 * view and its current position to the CountryListListener given to setClickListener. The listener
 * is read at tap time, so it can be set or replaced after rows are bound.
 */
package com.calleno.vpnapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.fastestvpn.vpnapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.RegionViewHolder> {
    public CountryListListener clickListener;
    ArrayList<Country> countries;
    private Context context;

    public interface OnRegionClickListener {
    }

    public RegionListAdapter(ArrayList<Country> countries, int itemLayout, Context context) {
        this.countries = countries;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.countries.size();
    }

    public void setClickListener(CountryListListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RegionViewHolder holder, int pos) {
        new RemainingTraffic();
        Country country = this.countries.get(pos);
        Locale locale = new Locale("", country.getCountry());
        if (pos == 0) {
            holder.flag.setImageResource(this.context.getResources().getIdentifier("drawable/flag_default", null, this.context.getPackageName()));
            holder.title.setText("Select Fastest Server");
            holder.limitText.setVisibility(View.GONE);
            // Returning here keeps the VIP label setup off row 0.
            return;
        }
        holder.flag.setImageResource(this.context.getResources().getIdentifier("drawable/" + country.getCountry().toLowerCase(Locale.ROOT), null, this.context.getPackageName()));
        holder.title.setText(locale.getDisplayCountry());
        // Set back to visible because a recycled holder may last have been row 0.
        holder.limitText.setVisibility(View.VISIBLE);
        holder.limitText.setText("VIP");
        holder.limitText.setTextColor(this.context.getResources().getColor(R.color.primary));
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.region_list_item, parent, false));
    }

    /**
     * Not static, so it can reach the adapter's current clickListener.
     */
    public class RegionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView flag;
        TextView limitText;
        TextView title;

        public RegionViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.region_title);
            this.limitText = itemView.findViewById(R.id.region_limit);
            this.flag = itemView.findViewById(R.id.country_flag);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (RegionListAdapter.this.clickListener != null) {
                // The position is read at tap time; it is RecyclerView.NO_POSITION (-1) if the
                // item has been removed or layout is pending.
                RegionListAdapter.this.clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
