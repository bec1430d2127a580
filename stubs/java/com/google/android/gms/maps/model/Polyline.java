// Stands in for play-services-maps' Polyline (no Google Play services here). GoogleMap draws it
// in a view of its own on the map surface, which is redrawn when the style changes.
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final View view;
    private Object tag;
    private CustomCap startCap;
    private CustomCap endCap;
    private float width = 10.0f;
    private int color = Color.BLACK;
    /** 0 until set: mitred joints. */
    private int jointType;

    public Polyline(PolylineOptions options, View view) {
        this.points = new ArrayList<>(options.getPoints());
        this.view = view;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public CustomCap getStartCap() {
        return startCap;
    }

    public void setStartCap(CustomCap startCap) {
        this.startCap = startCap;
        view.invalidate();
    }

    public CustomCap getEndCap() {
        return endCap;
    }

    public void setEndCap(CustomCap endCap) {
        this.endCap = endCap;
        view.invalidate();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        view.invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        view.invalidate();
    }

    public int getJointType() {
        return jointType;
    }

    public void setJointType(int jointType) {
        this.jointType = jointType;
        view.invalidate();
    }
}
