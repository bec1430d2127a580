/*
 * Renders a station's price entries as a timeline, each row with a date from Helpers.dateToTimeAgo
 * and a price formatted through current_price. The list is given once in the constructor and kept
 * in a final field, so this adapter has no setter and no click handling. It reads the list size on
 * every getItemCount call.
 */
package com.quavibex.apetamcor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.models.GasStationPriceItem;
import com.quavibex.apetamcor.util.Helpers;

import io.realm.RealmList;

public class GasStationPriceAdapter extends RecyclerView.Adapter<GasStationPriceAdapter.ViewHolder> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final RealmList<GasStationPriceItem> prices;

    public GasStationPriceAdapter(Context context, RealmList<GasStationPriceItem> prices) {
        this.prices = prices;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public GasStationPriceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_gas_station_price, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GasStationPriceAdapter.ViewHolder holder, int position) {
        GasStationPriceItem price = prices.get(position);
        holder.txt_date.setText(Helpers.dateToTimeAgo(price.getFechaRegistro()));
        holder.txt_price.setText(context.getString(R.string.current_price, price.getPrecioConIva()));

        // The last row has no connector dot
        if (getItemCount() - 1 == position) {
            holder.view_dot.setVisibility(View.GONE);
        } else {
            holder.view_dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // prices is used without a null check, so the constructor must receive a non-null list.
        return prices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txt_date;
        protected TextView txt_price;
        protected View view_dot;

        public ViewHolder(View v) {
            super(v);
            txt_date = v.findViewById(R.id.txt_date);
            txt_price = v.findViewById(R.id.txt_price);
            view_dot = v.findViewById(R.id.view_dot);
        }

    }

}
