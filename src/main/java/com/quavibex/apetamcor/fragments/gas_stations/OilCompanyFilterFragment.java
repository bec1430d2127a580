/*
 * Lets the user pick which oil companies to filter by and sends the chosen list back to the
 * previous screen. onCreate copies the "companies" navigation argument into filters and passes
 * that list, together with the signed-in user's oil companies, to the adapter. The adapter reports
 * each tap through onGasStationCompanySelected, which toggles the company in filters. The filter
 * button stores filters under "oil_company" in the previous back stack entry's saved state and
 * then pops; the close button pops without storing anything.
 */
package com.quavibex.apetamcor.fragments.gas_stations;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.adapters.OilCompanyAdapter;
import com.quavibex.apetamcor.fragments.BaseFragment;
import com.quavibex.apetamcor.listeners.GasStationCompanyListener;
import com.quavibex.apetamcor.models.GasStationCompany;
import com.quavibex.apetamcor.models.User;

import java.util.ArrayList;
import java.util.Arrays;

public class OilCompanyFilterFragment extends BaseFragment implements GasStationCompanyListener {

    private ImageButton btn_close;
    private Button btn_filter;
    private RecyclerView rcv_oil_companies;

    private User user;

    private OilCompanyAdapter adapter;

    /**
     * The selection shared with the adapter: it starts as the incoming array's contents, taps
     * change it, and the filter button returns it.
     */
    private ArrayList<GasStationCompany> filters = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAuthUser();
        adapter = new OilCompanyAdapter(context, this);
        // fromBundle throws IllegalArgumentException when "companies" is missing or null, so this
        // screen must be reached with that argument set.
        filters.addAll(Arrays.asList(OilCompanyFilterFragmentArgs.fromBundle(getArguments()).getCompanies()));
        adapter.setFilters(filters);
        adapter.setCompanies(user.getOil_companies());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_oil_company_filter, container, false);

        btn_close = root.findViewById(R.id.btn_close);
        rcv_oil_companies = root.findViewById(R.id.rcv_oil_companies);
        btn_filter = root.findViewById(R.id.btn_filter);

        rcv_oil_companies.setAdapter(adapter);
        rcv_oil_companies.setLayoutManager(new FlexboxLayoutManager(context));

        btn_close.setOnClickListener(v -> navController.popBackStack());
        btn_filter.setOnClickListener(v -> {
            // The previous destination reads the selection from its own SavedStateHandle under
            // "oil_company"; it is set before popping so it is there when that screen resumes.
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("oil_company", filters);
            navController.popBackStack();
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden on every resume, so the bar stays hidden even when this screen is returned to.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    @Override
    public void onGasStationCompanySelected(GasStationCompany company) {
        // contains and remove rely on GasStationCompany.equals, so a second tap on an equal
        // company removes it rather than adding a duplicate.
        if (!filters.contains(company)) {
            Log.e("Filter", "Added " + company.getNombre());
            filters.add(company);
        } else {
            Log.e("Filter", "Removed " + company.getNombre());
            filters.remove(company);
        }
    }
}
