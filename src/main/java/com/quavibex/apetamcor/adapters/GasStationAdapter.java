/*
 * Lists gas stations from Realm results, showing each station's name, optional address, 24-hour
 * markers and current price. Each bind shows or hides the optional views for that item. Taps go
 * through onClick, which maps the row's tag back to a position and hands that station to the
 * listener. setGasStations swaps in new results and redraws all rows, and until it is called the
 * list is empty.
 */
package com.quavibex.apetamcor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.GasStationListener;
import com.quavibex.apetamcor.models.GasStation;

import io.realm.RealmResults;

public class GasStationAdapter extends RecyclerView.Adapter<GasStationAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final GasStationListener listener;
    private RealmResults<GasStation> gasStations;

    public GasStationAdapter(Context context, GasStationListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public GasStationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_gas_station, parent, false);
        view.setTag(viewType);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GasStationAdapter.ViewHolder holder, int position) {
        GasStation gasStation = gasStations.get(position);
        // The name is trimmed before display, and getNombre is dereferenced directly, so a station
        // needs a non-null name to bind.
        holder.txt_name.setText(gasStation.getNombre().trim());

        // Each optional view is set to VISIBLE or GONE in both branches, so a holder rebound after
        // the data changes never keeps the previous state. GONE also takes the address out of the
        // layout instead of leaving a blank gap.
        if (gasStation.getDireccion() != null) {
            holder.txt_address.setVisibility(View.VISIBLE);
            holder.txt_address.setText(gasStation.getDireccion().trim());
        } else {
            holder.txt_address.setVisibility(View.GONE);
        }

        // Only the 24-hour flag drives these two views, which are shown and hidden together. Their
        // text comes from the layout, not from the station.
        if (gasStation.isHorario24()) {
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.txt_schedule.setVisibility(View.VISIBLE);
        } else {
            holder.txt_status.setVisibility(View.GONE);
            holder.txt_schedule.setVisibility(View.GONE);
        }

        // The price line needs both the prices object and its current entry, and testing getPrices
        // first keeps the second call from running on null. The value is formatted through the
        // current_price string resource with getPrecioConIva as its argument.
        if (gasStation.getPrices() != null && gasStation.getPrices().getCurrent() != null) {
            holder.img_price.setVisibility(View.VISIBLE);
            holder.txt_price.setVisibility(View.VISIBLE);
            holder.txt_price.setText(context.getString(R.string.current_price, gasStation.getPrices().getCurrent().getPrecioConIva()));
        } else {
            holder.img_price.setVisibility(View.GONE);
            holder.txt_price.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setGasStations is called, so an adapter attached before data arrives shows an
        // empty list.
        return gasStations != null ? gasStations.size() : 0;
    }

    // One view type per position, so the view tag set in onCreateViewHolder is the row position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag set in onCreateViewHolder is the view type, which equals the position, so the
        // station at that index is passed to onGasStationSelected.
        listener.onGasStationSelected(gasStations.get(Integer.parseInt(v.getTag().toString())));
    }

    public void setGasStations(RealmResults<GasStation> gasStations) {
        this.gasStations = gasStations;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txt_name;
        protected TextView txt_address;
        protected TextView txt_status;
        protected TextView txt_schedule;
        protected TextView txt_price;
        protected ImageView img_price;

        public ViewHolder(View v) {
            super(v);
            txt_name = v.findViewById(R.id.txt_name);
            txt_address = v.findViewById(R.id.txt_address);
            txt_status = v.findViewById(R.id.txt_status);
            txt_schedule = v.findViewById(R.id.txt_schedule);
            txt_price = v.findViewById(R.id.txt_price);
            img_price = v.findViewById(R.id.img_price);
        }

    }

}
