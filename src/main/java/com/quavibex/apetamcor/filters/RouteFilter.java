/*
 * Stores the route list's filter (an autonomous community, a province and a Realm sort order) and
 * packs it into a Parcel so it can be handed between Android components. Both location fields are
 * null until set, and the sort defaults to DESCENDING. The Parcel constructor depends on
 * writeToParcel's order: community, province, then the sort int.
 */
package com.quavibex.apetamcor.filters;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.models.Province;

import io.realm.Sort;

public class RouteFilter implements Parcelable {
    private AutonomousCommunity autonomous_community;
    private Province province;
    private Sort sort;

    public RouteFilter() {
        this.sort = Sort.DESCENDING;
    }

    public RouteFilter(Parcel in) {
        // Each Parcelable is read with its own class's loader, in the order writeToParcel wrote
        // it.
        this.autonomous_community = in.readParcelable(AutonomousCommunity.class.getClassLoader());
        this.province = in.readParcelable(Province.class.getClassLoader());
        // Only 1 decodes to DESCENDING; writeToParcel writes 0 for ASCENDING or a null sort, so
        // null comes back as ASCENDING.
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
        dest.writeParcelable(this.autonomous_community, 0);
        dest.writeParcelable(this.province, 0);
        dest.writeInt(this.sort == Sort.DESCENDING ? 1 : 0);
    }

    public static final Creator<RouteFilter> CREATOR = new Creator<RouteFilter>() {
        @Override
        public RouteFilter createFromParcel(Parcel source) {
            return new RouteFilter(source);
        }

        @Override
        public RouteFilter[] newArray(int size) {
            return new RouteFilter[size];
        }
    };
}
