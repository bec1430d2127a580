/*
 * Screen where the user picks an autonomous community, a province and a sort direction for the
 * routes list, then sends the result back. onCreate reads the incoming RouteFilter from the
 * arguments and loads every community from Realm; onCreateView wires two spinners and three
 * buttons; onViewCreated restores the earlier choices, and onItemSelected fills the province
 * spinner to match the community. In both spinners row 0 means no selection and row n maps to list
 * element n-1. Pressing filter writes the choices into the same RouteFilter, puts it under
 * "filter" in the previous back-stack entry's saved state, and pops back.
 */
package com.quavibex.apetamcor.fragments.routes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.RouteFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.models.Province;
import com.quavibex.apetamcor.util.Ubigeo;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Arrays;

public class RoutesFilterFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    private RouteFilter filter;
    private RealmResults<AutonomousCommunity> autonomousCommunities;
    /**
     * Overwritten in onCreate from the incoming filter, so this initial value only matters before
     * that.
     */
    private Sort sort = Sort.DESCENDING;
    /**
     * Current spinner choices; null means no selection, and they are only copied into the filter
     * when the filter button is pressed.
     */
    private AutonomousCommunity autonomousCommunity;
    private Province province;

    private Spinner spn_autonomous_community, spn_province;
    private Button btn_filter, btn_sort_asc, btn_sort_desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromBundle throws when the filter argument is missing or null, so this screen cannot
        // open without one.
        filter = RoutesFilterFragmentArgs.fromBundle(getArguments()).getFilter();
        sort = filter.getSort();
        // The community spinner is built from these same results, so spinner position minus one
        // indexes straight into them.
        autonomousCommunities = realm.where(AutonomousCommunity.class).findAll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routes_filter, container, false);

        spn_autonomous_community = view.findViewById(R.id.spn_autonomous_community);
        spn_province = view.findViewById(R.id.spn_province);
        btn_sort_asc = view.findViewById(R.id.btn_sort_asc);
        btn_sort_desc = view.findViewById(R.id.btn_sort_desc);
        btn_filter = view.findViewById(R.id.btn_filter);

        setSpinnerFromArray(spn_autonomous_community, Ubigeo.getAutonomousCommunityNames(autonomousCommunities));
        // Until a community is chosen, the province spinner shows the full list from resources.
        setSpinnerFromResource(spn_province, R.array.provinces_all);

        spn_autonomous_community.setOnItemSelectedListener(this);
        spn_province.setOnItemSelectedListener(this);

        // Each sort button updates the local sort field and toggles both buttons so only one looks
        // active; the filter object is untouched until the filter button is pressed.
        btn_sort_asc.setOnClickListener(v -> {
            sort = Sort.DESCENDING;
            btn_sort_asc.setActivated(true);
            btn_sort_desc.setActivated(false);
        });

        btn_sort_desc.setOnClickListener(v -> {
            sort = Sort.ASCENDING;
            btn_sort_asc.setActivated(false);
            btn_sort_desc.setActivated(true);
        });

        btn_filter.setOnClickListener(v -> {
            filter.setAutonomous_community(autonomousCommunity);
            filter.setProvince(province);
            filter.setSort(sort);
            // The filter is mutated in place and then handed back; RoutesFragment observes this
            // key on its own entry and rebuilds its query when the value arrives.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("filter", filter);
            navController.popBackStack();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.routes_filter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the row so that row 0 becomes -1 (no selection) and row n becomes list index n-1.
        position--;
        if (parent == spn_autonomous_community) {
            if (position >= 0) {
                autonomousCommunity = autonomousCommunities.get(position);
                setSpinnerFromArray(spn_province, Ubigeo.getProvincesNames(autonomousCommunity.getProvinces()));

                // Restores the incoming province within this community; indexOf gives -1 when the
                // province is not in this community, so the +1 lands on row 0.
                if (filter.getProvince() != null)
                    spn_province.setSelection(autonomousCommunity.getProvinces().indexOf(filter.getProvince()) + 1);
            } else {
                // Clearing the community also clears the province, because the province list goes
                // back to the full resource array.
                autonomousCommunity = null;
                province = null;
                setSpinnerFromResource(spn_province, R.array.provinces_all);
                // An incoming filter with a province but no community reselects that province, by
                // name, in the full list.
                if (filter.getAutonomous_community() == null && filter.getProvince() != null)
                    spn_province.setSelection(Arrays.asList(getResources().getStringArray(R.array.provinces_all)).indexOf(filter.getProvince().getName()));
            }
        } else if (parent == spn_province) {
            if (position >= 0) {
                // Resolves the province within the currently selected community, undoing that
                // spinner's +1 offset as well. With all the communities the list holds every
                // province, so it is found by name.
                int community_position = spn_autonomous_community.getSelectedItemPosition() - 1;
                // findFirst returns null when no stored province has that name, which leaves
                // province unset.
                province = community_position < 0
                        ? realm.where(Province.class).equalTo("name", parent.getItemAtPosition(position + 1).toString()).findFirst()
                        : autonomousCommunities.get(community_position).getProvinces().get(position);
            } else {
                // Row 0 of the province spinner means no province filter.
                province = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void setData() {
        // Uses the same pairing as the click handlers, DESCENDING with btn_sort_asc and ASCENDING
        // with btn_sort_desc, so the active button matches the stored sort.
        btn_sort_asc.setActivated(filter.getSort() == Sort.DESCENDING);
        btn_sort_desc.setActivated(filter.getSort() == Sort.ASCENDING);

        // Only the community spinner is set here; selecting its row leads to onItemSelected, which
        // fills the provinces and restores the province from the filter.
        if (filter.getAutonomous_community() != null) {
            // indexOf gives -1 when the community is not among the results, so the +1 selects row
            // 0, meaning no community.
            spn_autonomous_community.setSelection(autonomousCommunities.indexOf(filter.getAutonomous_community()) + 1);
        }
    }

    private void setSpinnerFromArray(Spinner spinner, String[] array) {
        // Each call installs a new adapter, replacing the spinner's whole item list.
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.row_spinner, array));
    }

    private void setSpinnerFromResource(Spinner spinner, int resource) {
        spinner.setAdapter(ArrayAdapter.createFromResource(context, resource, R.layout.row_spinner));
    }
}
