/*
 * Holds the options for filtering a document list (a name, a set of integer status codes and a
 * Realm sort order) and flattens them into a Parcel so they can pass between Android components.
 * The Parcel constructor must read the fields in the order writeToParcel writes them: name, status
 * array, then sort.
 */
package com.quavibex.apetamcor.filters;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Sort;

public class DocumentFilter implements Parcelable {
    private String name;
    private int[] status;
    private Sort sort;

    public DocumentFilter() {
        // Starts with an empty status array rather than null, and with descending order.
        this.status = new int[]{};
        this.sort = Sort.DESCENDING;
    }

    public DocumentFilter(Parcel in) {
        this.name = in.readString();
        this.status = in.createIntArray();
        // Sort travels as one int: 1 means DESCENDING and any other value means ASCENDING, so a
        // null sort is written as 0 and comes back as ASCENDING.
        this.sort = in.readInt() == 1 ? Sort.DESCENDING : Sort.ASCENDING;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getStatus() {
        return status;
    }

    public void setStatus(int[] status) {
        this.status = status;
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
        dest.writeString(this.name);
        dest.writeIntArray(this.status);
        dest.writeInt(this.sort == Sort.DESCENDING ? 1 : 0);
    }

    public static final Parcelable.Creator<DocumentFilter> CREATOR = new Parcelable.Creator<DocumentFilter>() {
        @Override
        public DocumentFilter createFromParcel(Parcel source) {
            return new DocumentFilter(source);
        }

        @Override
        public DocumentFilter[] newArray(int size) {
            return new DocumentFilter[size];
        }
    };
}
