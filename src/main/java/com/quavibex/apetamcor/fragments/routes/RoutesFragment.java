/*
 * Lists saved routes from Realm, newest first, and lets the user open the filter screen, start a
 * new route, or open a chosen one. A live RealmResults feeds the adapter through a change
 * listener. When the filter screen returns a RouteFilter under the "filter" key of this entry's
 * saved state, the observer builds a new query, swaps the results and moves the listener onto
 * them. The current filter is kept in a field, so the next trip to the filter screen starts from
 * the last choices.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.RouteAdapter;
import com.quavibex.apetamcor.filters.RouteFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.listeners.RouteListener;
import com.quavibex.apetamcor.models.Route;
import com.quavibex.apetamcor.util.GeneralItemDecoration;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class RoutesFragment extends BaseFragment implements RouteListener {
    private RealmResults<Route> routes;
    private RouteAdapter adapter;
    /**
     * Starts as an empty RouteFilter, so the filter screen always gets the non-null argument it
     * requires.
     */
    private RouteFilter filter = new RouteFilter();

    private Button btn_filter, btn_start_route;
    private RecyclerView rcv_routes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routes = realm.where(Route.class).sort("created_at", Sort.DESCENDING).findAll();
        adapter = new RouteAdapter(context, this, true);

        adapter.setRoutes(routes);
        // Keeps the list in step with Realm writes for as long as these results stay attached.
        routes.addChangeListener(results -> adapter.setRoutes(results));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_routes, container, false);

        btn_filter = root.findViewById(R.id.btn_filter);
        btn_start_route = root.findViewById(R.id.btn_start_route);
        rcv_routes = root.findViewById(R.id.rcv_routes);

        // Passes the current filter object itself, which the filter screen mutates and sends back.
        btn_filter.setOnClickListener(v -> navController.navigate(RoutesFragmentDirections.actionRoutesFragmentToRoutesFilterFragment(filter)));

        // Opens the route screen without a route_id, unlike onRouteSelected.
        btn_start_route.setOnClickListener(v -> navController.navigate(R.id.action_routesFragment_to_routeFragment));

        rcv_routes.setAdapter(adapter);
        rcv_routes.setLayoutManager(new LinearLayoutManager(context));
        rcv_routes.addItemDecoration(new GeneralItemDecoration(context, R.dimen.list_item_spacing, R.dimen.bottom_spacing));

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // LiveData hands the latest stored value to the observer each time the view becomes
        // active, so the filtered query is rebuilt after returning. A null value leaves an
        // unfiltered and unsorted query.
        navController.getCurrentBackStackEntry().getSavedStateHandle().getLiveData("filter").observe(getViewLifecycleOwner(), o -> {
            RealmQuery<Route> query = realm.where(Route.class);
            if (o != null) {
                filter = (RouteFilter) o;
                // Sort direction comes only from the filter, so the fixed newest-first order from
                // onCreate no longer applies.
                query.sort("created_at", filter.getSort());

                if (filter.getAutonomous_community() != null) {
                    // Matches routes whose origin or destination lies in the community, comparing
                    // stored codes. The group keeps the OR from binding to other conditions, so
                    // with both filters set the query becomes (from community or to community) and
                    // (from province or to province).
                    query.and()
                            .beginGroup()
                                .equalTo("request.from.autonomous_community", filter.getAutonomous_community().getCode())
                                .or().equalTo("request.to.autonomous_community", filter.getAutonomous_community().getCode())
                            .endGroup();
                }

                if (filter.getProvince() != null) {
                    query.and()
                            .beginGroup()
                                .equalTo("request.from.province", filter.getProvince().getCode())
                                .or().equalTo("request.to.province", filter.getProvince().getCode())
                            .endGroup();
                }
            }

            // Detach the previous results so they no longer overwrite the filtered list
            routes.removeAllChangeListeners();
            // Runs the new query; the old results are no longer used after this.
            routes = query.findAll();
            // Re-registers live updates on the new results, then pushes their current contents
            // immediately.
            routes.addChangeListener(results -> adapter.setRoutes(results));
            adapter.setRoutes(routes);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.resetToolbar();
    }

    @Override
    public void onRouteSelected(@NonNull Route route) {
        Bundle data = new Bundle();
        // The route's favorite_routes_id is what the route screen receives as route_id.
        data.putLong("route_id", route.getFavorite_routes_id());
        navController.navigate(R.id.action_routesFragment_to_routeFragment, data);
    }
}
