/*
 * Keeps the notification list's filter (a set of status strings, a set of type strings and a Realm
 * sort order) and moves it through a Parcel between Android components. The Parcel constructor
 * mirrors writeToParcel field for field: statuses, types, sort.
 */
package com.quavibex.apetamcor.filters;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Sort;

public class NotificationFilter implements Parcelable {
    private String[] statuses;
    private String[] types;
    private Sort sort;

    public NotificationFilter() {
        // Both arrays start empty, not null, and sort starts as DESCENDING.
        this.statuses = new String[]{};
        this.types = new String[]{};
        this.sort = Sort.DESCENDING;
    }

    public NotificationFilter(Parcel in) {
        this.statuses = in.createStringArray();
        this.types = in.createStringArray();
        // The sort flag is 1 for DESCENDING; 0 or any other value reads back as ASCENDING.
        this.sort = in.readInt() == 1 ? Sort.DESCENDING : Sort.ASCENDING;
    }

    public String[] getStatuses() {
        // Returns the stored array itself, so a caller editing it changes this filter and what
        // writeToParcel later writes.
        return statuses;
    }

    public void setStatuses(String[] statuses) {
        this.statuses = statuses;
    }

    public String[] getTypes() {
        return types;
    }

    public void setTypes(String[] types) {
        this.types = types;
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
        dest.writeStringArray(this.statuses);
        dest.writeStringArray(this.types);
        dest.writeInt(this.sort == Sort.DESCENDING ? 1 : 0);
    }

    public static final Creator<NotificationFilter> CREATOR = new Creator<NotificationFilter>() {
        @Override
        public NotificationFilter createFromParcel(Parcel source) {
            return new NotificationFilter(source);
        }

        @Override
        public NotificationFilter[] newArray(int size) {
            return new NotificationFilter[size];
        }
    };
}
