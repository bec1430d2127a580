/*
 * Shows the home screen: a list of the three most recently created routes and a refuel button that
 * opens the gas-station map. The routes come from a live Realm query set up in onCreate, whose
 * change listener pushes each update into the adapter. That listener is removed in onDestroy
 * before the base class closes Realm. Picking a route navigates to the route screen with its id.
 */
package com.quavibex.apetamcor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.RouteAdapter;
import com.quavibex.apetamcor.listeners.RouteListener;
import com.quavibex.apetamcor.models.Route;
import com.quavibex.apetamcor.util.GeneralItemDecoration;

import io.realm.RealmResults;
import io.realm.Sort;

public class HomeFragment extends BaseFragment implements RouteListener {
    private RouteAdapter adapter;
    private RealmResults<Route> routes;
    private Button btn_refuel;
    private RecyclerView rcv_routes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must come first because it opens the realm the query below uses.
        super.onCreate(savedInstanceState);
        // Sorted by created_at descending and capped at 3, so the list holds at most the three
        // newest routes and refreshes as routes change.
        routes = realm.where(Route.class).sort("created_at", Sort.DESCENDING).limit(3).findAll();
        adapter = new RouteAdapter(context, this);
        adapter.setRoutes(routes);
        routes.addChangeListener((routes) -> {
            adapter.setRoutes(routes);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rcv_routes = view.findViewById(R.id.rcv_routes);
        btn_refuel  = view.findViewById(R.id.btn_refuel);

        rcv_routes.setAdapter(adapter);
        rcv_routes.setLayoutManager(new LinearLayoutManager(context));
        rcv_routes.addItemDecoration(new GeneralItemDecoration(
            context, R.dimen.list_item_spacing
        ));

        btn_refuel.setOnClickListener((view1) -> {
            navController.navigate(R.id.action_homeFragment_to_gasStationsMapFragment);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.resetToolbar();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed first because super.onDestroy closes the Realm these results
        // belong to.
        routes.removeAllChangeListeners();
        super.onDestroy();
    }

    @Override
    public void onRouteSelected(Route route) {
        Bundle bundle = new Bundle();
        // Passes the route's favorite_routes_id under route_id, the same key
        // HomeFragmentDirections uses for this action.
        bundle.putLong("route_id", route.getFavorite_routes_id());
        navController.navigate(R.id.action_homeFragment_to_routeFragment, bundle);
    }
}
