/*
 * Lists saved routes from Realm results, each row showing departure and arrival addresses,
 * duration, distance and creation date. An extra info group is shown on every row or on none,
 * according to a flag fixed at construction. Taps map the row's tag back to a position and pass
 * that route to the listener. setRoutes replaces the results and redraws.
 */
package com.quavibex.apetamcor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.RouteListener;
import com.quavibex.apetamcor.models.Route;
import com.quavibex.apetamcor.util.Helpers;

import io.realm.RealmResults;

public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final RouteListener listener;
    private RealmResults<Route> routes;
    /**
     * Stays false with the two-argument constructor. Only the three-argument constructor can turn
     * the info group on, and nothing changes the flag afterwards.
     */
    private boolean showMoreInfo = false;

    public RouteAdapter(Context context, RouteListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    public RouteAdapter(Context context, RouteListener listener, boolean showMoreInfo) {
        this.context = context;
        this.listener = listener;
        this.showMoreInfo = showMoreInfo;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RouteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_route, parent, false);
        view.setTag(viewType);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteAdapter.ViewHolder holder, int position) {
        Route route = routes.get(position);
        // The addresses are read through getRequest().getFrom() and getTo(), so each route must
        // carry a request with both endpoints for binding to succeed.
        holder.txt_departure.setText(route.getRequest().getFrom().getAddress());
        holder.txt_arrival.setText(route.getRequest().getTo().getAddress());
        // The duration is shown as extra_data gives it, while the distance is passed into the
        // route_distance format string.
        holder.txt_time.setText(route.getExtra_data().getDuration());
        holder.txt_distance.setText(context.getString(R.string.route_distance, route.getExtra_data().getDistance()));
        holder.txt_date.setText(Helpers.dateToString(route.getCreated_at()));

        // The flag is the same for every row, but the visibility is still set on each bind so that
        // every holder ends up in the chosen state.
        if (showMoreInfo) {
            holder.group_info.setVisibility(View.VISIBLE);
        } else {
            holder.group_info.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setRoutes supplies results.
        return routes != null ? routes.size() : 0;
    }

    // One view type per position, so the view tag set in onCreateViewHolder is the row position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The Integer tag equals the row position, so parsing it back gives the index of the
        // tapped route.
        listener.onRouteSelected(routes.get(Integer.parseInt(v.getTag().toString())));
    }

    public void setRoutes(RealmResults<Route> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txt_departure;
        protected TextView txt_arrival;
        protected TextView txt_time;
        protected TextView txt_distance;
        protected TextView txt_date;
        protected Group group_info;

        public ViewHolder(View v) {
            super(v);
            txt_departure = v.findViewById(R.id.txt_departure);
            txt_arrival = v.findViewById(R.id.txt_arrival);
            txt_time = v.findViewById(R.id.txt_time);
            txt_distance = v.findViewById(R.id.txt_distance);
            txt_date = v.findViewById(R.id.txt_date);
            group_info = v.findViewById(R.id.group_info);
        }

    }
}
