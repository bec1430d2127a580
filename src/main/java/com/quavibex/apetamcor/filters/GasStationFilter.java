/*
 * Carries the gas-station list's filter choices (an autonomous community, a province, a company
 * and a Realm sort order) and serializes them through a Parcel for passing between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order: community,
 * province, company, sort. The three model fields stay null until set, while sort defaults to
 * DESCENDING.
 */
package com.quavibex.apetamcor.filters;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.models.GasStationCompany;
import com.quavibex.apetamcor.models.Province;

import io.realm.Sort;

public class GasStationFilter implements Parcelable {
    private AutonomousCommunity autonomous_community;
    private Province province;
    private GasStationCompany company;
    private Sort sort;

    public GasStationFilter() {
        this.sort = Sort.DESCENDING;
    }

    public GasStationFilter(Parcel in) {
        // Each nested model is read with its own class's loader so the Parcel can rebuild that
        // Parcelable type.
        this.autonomous_community = in.readParcelable(AutonomousCommunity.class.getClassLoader());
        this.province = in.readParcelable(Province.class.getClassLoader());
        this.company = in.readParcelable(GasStationCompany.class.getClassLoader());
        // Any int other than 1 decodes to ASCENDING, and writeToParcel writes 1 only for
        // DESCENDING, so a null sort round-trips as ASCENDING.
        this.sort = in.readInt() == 1 ? Sort.DESCENDING : Sort.ASCENDING;
    }

    public AutonomousCommunity getAutonomous_community() {
        return autonomous_community;
    }

    public void setAutonomous_community(AutonomousCommunity autonomous_community) {
        this.autonomous_community = autonomous_community;
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public GasStationCompany getCompany() {
        return company;
    }

    public void setCompany(GasStationCompany company) {
        this.company = company;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested values are written with flags 0, in the order the Parcel constructor reads them
        // back.
        dest.writeParcelable(this.autonomous_community, 0);
        dest.writeParcelable(this.province, 0);
        dest.writeParcelable(this.company, 0);
        dest.writeInt(this.sort == Sort.DESCENDING ? 1 : 0);
    }

    public static final Creator<GasStationFilter> CREATOR = new Creator<GasStationFilter>() {
        @Override
        public GasStationFilter createFromParcel(Parcel source) {
            return new GasStationFilter(source);
        }

        @Override
        public GasStationFilter[] newArray(int size) {
            return new GasStationFilter[size];
        }
    };
}
