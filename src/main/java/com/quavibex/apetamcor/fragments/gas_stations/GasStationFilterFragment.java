/*
 * Lets the user narrow a gas station list by autonomous community, province and oil company, and
 * pick a sort order, then hands the edited filter back to the previous screen. onCreate reads the
 * incoming filter from the arguments and loads every community from Realm. onCreateView fills the
 * three spinners and wires the buttons, and onViewCreated then shows the incoming filter in those
 * views. Spinner selections arrive in onItemSelected, which keeps the chosen community, province
 * and company in fields. The filter button copies these choices into the filter, places it in the
 * previous back stack entry's saved state and pops back.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.filters.GasStationFilter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.models.GasStationCompany;
import com.quavibex.apetamcor.models.Province;
import com.quavibex.apetamcor.models.User;
import com.quavibex.apetamcor.util.Ubigeo;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Arrays;

public class GasStationFilterFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Filter received in the arguments; the filter button writes the current choices into this
     * same object.
     */
    private GasStationFilter filter;
    private User user;
    private RealmResults<AutonomousCommunity> autonomousCommunities;
    private Spinner spn_autonomous_community, spn_province, spn_oil_company;
    private Button btn_sort_asc, btn_sort_desc, btn_filter;

    /**
     * Current choices; null means no restriction and is written into the filter as null.
     */
    private AutonomousCommunity autonomousCommunity;
    private Province province;
    private GasStationCompany company;
    /**
     * Sort order to write back; onCreate replaces this default with the incoming filter's sort.
     */
    private Sort sort = Sort.DESCENDING;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAuthUser();
        // fromBundle throws when "filter" is missing or null, so filter is non-null from here on.
        filter = GasStationFilterFragmentArgs.fromBundle(getArguments()).getFilter();
        sort = filter.getSort();
        // The order of this result is the index base for the community spinner: position p maps to
        // element p-1.
        autonomousCommunities = realm.where(AutonomousCommunity.class).findAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gas_station_filter, container, false);

        spn_autonomous_community = view.findViewById(R.id.spn_autonomous_community);
        spn_province = view.findViewById(R.id.spn_province);
        spn_oil_company = view.findViewById(R.id.spn_oil_company);
        btn_sort_asc = view.findViewById(R.id.btn_sort_asc);
        btn_sort_desc = view.findViewById(R.id.btn_sort_desc);
        btn_filter = view.findViewById(R.id.btn_filter);

        setSpinnerFromArray(spn_autonomous_community, Ubigeo.getAutonomousCommunityNames(autonomousCommunities));
        // Until a community is chosen, the province spinner shows the full list from resources.
        setSpinnerFromResource(spn_province, R.array.provinces_all);
        setSpinnerFromArray(spn_oil_company, getCompanyNames());

        btn_sort_asc.setOnClickListener(clicked -> {
            sort = Sort.DESCENDING;
            btn_sort_asc.setActivated(true);
            btn_sort_desc.setActivated(false);
        });

        btn_sort_desc.setOnClickListener(clicked -> {
            sort = Sort.ASCENDING;
            btn_sort_asc.setActivated(false);
            btn_sort_desc.setActivated(true);
        });

        spn_autonomous_community.setOnItemSelectedListener(this);
        spn_province.setOnItemSelectedListener(this);
        spn_oil_company.setOnItemSelectedListener(this);

        // Choices are only committed here; leaving the screen any other way sends no result back.
        btn_filter.setOnClickListener(clicked -> {
            filter.setAutonomous_community(autonomousCommunity);
            filter.setProvince(province);
            filter.setCompany(company);
            filter.setSort(sort);

            // The previous screen can read the result from its own SavedStateHandle under
            // "gas_station_filter"; popBackStack then returns to it.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("gas_station_filter", filter);
            navController.popBackStack();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the buttons and spinner adapters it touches already exist.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();

        mainListener.showBackButton();
        mainListener.setCustomTitle(R.string.gas_station_filter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spn_autonomous_community) {
            if (position > 0) {    // 0: All the communities
                // The province spinner is then rebuilt from this community's provinces, and the
                // province branch below maps position p to element p-1 of that list.
                autonomousCommunity = autonomousCommunities.get(position - 1);
                setSpinnerFromArray(spn_province, Ubigeo.getProvincesNames(autonomousCommunity.getProvinces()));

                if (filter.getProvince() != null) {
                    // indexOf gives -1 when the filter's province is not in this community, so the
                    // selection becomes 0, the first row.
                    spn_province.setSelection(autonomousCommunity.getProvinces().indexOf(filter.getProvince()) + 1);
                }
            }

            else {
                // Position 0 clears both the community and the province and puts back the full
                // province list.
                autonomousCommunity = null;
                province = null;
                setSpinnerFromResource(spn_province, R.array.provinces_all);
                // An incoming filter with a province but no community reselects that province, by
                // name, in the full list.
                if (filter.getAutonomous_community() == null && filter.getProvince() != null)
                    spn_province.setSelection(Arrays.asList(getResources().getStringArray(R.array.provinces_all)).indexOf(filter.getProvince().getName()));
            }
        }

        else if (parent == spn_province) {
            if (position > 0) {
                // Spinner position minus one: 0 when the first community is chosen, -1 when the
                // first row (no community) is chosen.
                int community_position = spn_autonomous_community.getSelectedItemPosition() - 1;
                if (community_position < 0) {
                    // With all the communities the list holds every province: it is found by name.
                    province = realm.where(Province.class).equalTo("name", parent.getItemAtPosition(position).toString()).findFirst();
                } else {
                    AutonomousCommunity community = autonomousCommunities.get(community_position);
                    // With community 2 selected and province row 3 chosen, this reads element 2 of
                    // that community's province list.
                    province = community.getProvinces().get(position - 1);
                }
            }

            else {
                // Position 0 of the province spinner means no province.
                province = null;
            }
        }

        else if (parent == spn_oil_company) {
            if (position > 0) {
                // Offset by one, because getCompanyNames puts "Todas" at index 0.
                company = user.getOil_companies().get(position - 1);
            }

            else {
                company = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the company labels: "Todas" at index 0, then each company name in list order, so a
     * user with 2 companies gets 3 labels.
     */
    private String[] getCompanyNames() {
        RealmList<GasStationCompany> oil_companies = user.getOil_companies();
        String[] array = new String[oil_companies.size() + 1];
        array[0] = "Todas";

        for (int i = 1; i <= oil_companies.size(); i++) {
            array[i] = oil_companies.get(i - 1).getNombre();
        }

        return array;
    }

    private void setData() {
        // Marks the sort buttons from the incoming filter, before the user clicks either one.
        btn_sort_asc.setActivated(filter.getSort() == Sort.DESCENDING);
        btn_sort_desc.setActivated(filter.getSort() == Sort.ASCENDING);

        if (filter.getAutonomous_community() != null) {
            // Adding 1 turns the list index into a spinner position; a community not in the list
            // gives -1+1 = 0. The province for the selected community is restored later, in
            // onItemSelected.
            spn_autonomous_community.setSelection(autonomousCommunities.indexOf(filter.getAutonomous_community()) + 1);
        }

        if (filter.getCompany() != null) {
            // Same offset as in getCompanyNames; a company the user no longer has gives position
            // 0.
            spn_oil_company.setSelection(user.getOil_companies().indexOf(filter.getCompany()) + 1);
        }
    }

    //****************************************************************************************************
    //************************************ UTILS *********************************************************
    //****************************************************************************************************

    private void setSpinnerFromResource(Spinner spinner, int res) {
        // Fills the spinner from a string-array resource, using the row_spinner layout for each
        // row.
        spinner.setAdapter(ArrayAdapter.createFromResource(context, res, R.layout.row_spinner));
    }

    private void setSpinnerFromArray(Spinner spinner, String[] array) {
        // Fills the spinner from an in-memory array, with the same row layout as
        // setSpinnerFromResource.
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.row_spinner, array));
    }

}
