/*
 * Shows gas station companies as toggle buttons and keeps a local list of the selected ones. A tap
 * adds the company to filters if it is missing or removes it if it is there, tells the listener
 * which company was tapped, then redraws so each button's activated state matches filters.
 * setFilters seeds the selection and setCompanies supplies the list, and both redraw.
 */
package com.quavibex.apetamcor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavibex.apetamcor.R;
import com.quavibex.apetamcor.listeners.GasStationCompanyListener;
import com.quavibex.apetamcor.models.GasStationCompany;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class OilCompanyAdapter extends RecyclerView.Adapter<OilCompanyAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Selected companies. Membership is tested with ArrayList.contains, which uses
     * GasStationCompany's equals.
     */
    private final ArrayList<GasStationCompany> filters = new ArrayList<>();
    private final GasStationCompanyListener listener;
    private RealmList<GasStationCompany> companies;

    public OilCompanyAdapter(Context context, GasStationCompanyListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public OilCompanyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_oil_company, parent, false);
        view.setTag(viewType);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OilCompanyAdapter.ViewHolder holder, int position) {
        GasStationCompany company = companies.get(position);
        holder.btn_oil_company.setText(company.getNombre());
        // Activated marks a company that is currently in filters, so the button's look follows the
        // selection.
        holder.btn_oil_company.setActivated(filters.contains(company));
    }

    @Override
    public int getItemCount() {
        return companies != null ? companies.size() : 0;
    }

    // One view type per position, so the view tag set in onCreateViewHolder is the row position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        GasStationCompany company = companies.get(position);
        // Tapping an unselected company adds it, and the redraw activates its button. A second tap
        // removes it and deactivates the button. The listener gets the company in both cases and
        // is not told which way it toggled.
        if (!filters.contains(company)) {
            filters.add(company);
        } else {
            filters.remove(company);
        }
        listener.onGasStationCompanySelected(company);
        // Every row is rebound, not just the tapped one.
        notifyDataSetChanged();
    }

    public void setFilters(List<GasStationCompany> filters) {
        // addAll appends to the current selection rather than replacing it, since the list object
        // itself is final.
        this.filters.addAll(filters);
        notifyDataSetChanged();
    }

    public void setCompanies(RealmList<GasStationCompany> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected Button btn_oil_company;

        public ViewHolder(View v) {
            super(v);
            btn_oil_company = v.findViewById(R.id.btn_oil_company);
        }

    }

}
