// Stands in for play-services-maps' SupportMapFragment (no Google Play services here, so the real
// one never calls onMapReady). Its view is a plain map surface, a FrameLayout without tiles, on
// which GoogleMap shows markers and polylines as views.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    /**
     * One map per created view, null while the fragment has no view.
     */
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(0xFFE8E4DA);
        googleMap = new GoogleMap(surface);
        deliverMap();
        return surface;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        googleMap = null;
    }

    /**
     * The callback gets the map on the main looper once the fragment's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        if (googleMap != null) deliverMap();
    }

    private void deliverMap() {
        GoogleMap map = googleMap;
        List<OnMapReadyCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        handler.post(() -> {
            // A view destroyed meanwhile takes its map with it.
            if (map != googleMap) return;
            for (OnMapReadyCallback callback : waiting) callback.onMapReady(map);
        });
    }
}
