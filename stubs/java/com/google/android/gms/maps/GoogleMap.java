// Stands in for play-services-maps' GoogleMap (no Google Play services here). The map has no
// tiles: it keeps a camera (centre and zoom, Web-Mercator with 256 dp tiles, as the real map) over
// the surface that SupportMapFragment makes, and shows markers as clickable TextViews placed at
// their position and polylines as views that draw their path.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    /**
     * Size used by the camera while the surface has not been laid out yet.
     */
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;

    private final FrameLayout surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<View> markerViews = new ArrayList<>();
    private final List<View> polylineViews = new ArrayList<>();
    private LatLng target = new LatLng(0.0, 0.0);
    private float zoom = MIN_ZOOM;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private RelativeLayout myLocationLayout;

    GoogleMap(FrameLayout surface) {
        this.surface = surface;
        surface.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> placeMarkers());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        double scale = scale();
        double centerX = x(target.longitude);
        double centerY = y(target.latitude);
        double halfWidth = width() / 2.0 / scale;
        double halfHeight = height() / 2.0 / scale;
        double north = latitude(Math.max(0.0, centerY - halfHeight));
        double south = latitude(Math.min(1.0, centerY + halfHeight));
        // Wider than the world: every longitude is in view.
        double west = halfWidth >= 0.5 ? -180.0 : longitude(centerX - halfWidth);
        double east = halfWidth >= 0.5 ? Math.nextDown(180.0) : longitude(centerX + halfWidth);
        return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east))));
    }

    /**
     * Applies the update at once, then calls the camera-idle listener from the main looper.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLngBounds bounds = update.bounds;
            double west = x(bounds.southwest.longitude);
            double east = x(bounds.northeast.longitude);
            if (east < west) east += 1.0;
            double north = y(bounds.northeast.latitude);
            double south = y(bounds.southwest.latitude);
            double fit = Math.min((width() - 2.0 * update.padding) / ((east - west) * tile()),
                    (height() - 2.0 * update.padding) / ((south - north) * tile()));
            // A single point gives an infinite fit, which ends at the maximum zoom.
            zoom = clampZoom((float) (Math.log(fit) / Math.log(2.0)));
            target = new LatLng(latitude((north + south) / 2.0), longitude((west + east) / 2.0));
        } else {
            target = update.target;
            zoom = clampZoom(update.zoom);
        }
        placeMarkers();
        for (View view : polylineViews) view.invalidate();
        handler.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * The callback runs once, from the main looper, once the surface is attached to a window.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        surface.post(callback::onMapLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * No zoom preference can be set on this map, so it always keeps the map's own range.
     */
    public void resetMinMaxZoomPreference() {
    }

    /**
     * Enabling puts the my-location controls on the surface: a RelativeLayout holding a view with
     * id 1 and the my-location button with id 2, at the top right.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && myLocationLayout == null) {
            Context context = surface.getContext();
            myLocationLayout = new RelativeLayout(context);
            View controls = new View(context);
            controls.setId(1);
            myLocationLayout.addView(controls, new RelativeLayout.LayoutParams(0, 0));
            ImageButton button = new ImageButton(context);
            button.setId(2);
            button.setImageResource(android.R.drawable.ic_menu_mylocation);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            myLocationLayout.addView(button, params);
            surface.addView(myLocationLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            updateMyLocationButton();
        }
    }

    void updateMyLocationButton() {
        if (myLocationLayout != null) {
            myLocationLayout.findViewById(2).setVisibility(uiSettings.isMyLocationButtonEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The marker is a TextView on the surface: its title as text, its icon below the text, the
     * bottom centre on the position. A tap goes to the marker-click listener; when there is none
     * or it returns false, the marker's info window is shown.
     */
    public Marker addMarker(MarkerOptions options) {
        TextView view = new TextView(surface.getContext());
        view.setText(options.getTitle());
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (options.getIcon() != null && options.getIcon().getBitmap() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(surface.getResources(), options.getIcon().getBitmap()));
        }
        Marker marker = new Marker(options, view);
        view.setOnClickListener(clicked -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
        });
        surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markers.add(marker);
        markerViews.add(view);
        placeMarkers();
        return marker;
    }

    /**
     * The polyline is drawn by a view that fills the surface, kept below the markers.
     */
    public Polyline addPolyline(PolylineOptions options) {
        PolylineView view = new PolylineView(surface.getContext());
        Polyline polyline = new Polyline(options, view);
        view.polyline = polyline;
        surface.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        polylineViews.add(view);
        return polyline;
    }

    /**
     * Removes every marker and polyline; the my-location controls stay.
     */
    public void clear() {
        for (View view : markerViews) surface.removeView(view);
        for (View view : polylineViews) surface.removeView(view);
        markers.clear();
        markerViews.clear();
        polylineViews.clear();
    }

    private void placeMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            View view = markerViews.get(i);
            PointF point = toScreen(markers.get(i).getPosition());
            view.setTranslationX(point.x - view.getWidth() / 2.0f);
            view.setTranslationY(point.y - view.getHeight());
        }
    }

    private PointF toScreen(LatLng latLng) {
        double dx = x(latLng.longitude) - x(target.longitude);
        // The shorter way round the world.
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = y(latLng.latitude) - y(target.latitude);
        return new PointF((float) (width() / 2.0 + dx * scale()), (float) (height() / 2.0 + dy * scale()));
    }

    private int width() {
        return surface.getWidth() > 0 ? surface.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return surface.getHeight() > 0 ? surface.getHeight() : DEFAULT_HEIGHT;
    }

    /**
     * Pixels of one 256 dp tile, the whole world at zoom 0.
     */
    private double tile() {
        return 256.0 * surface.getResources().getDisplayMetrics().density;
    }

    /**
     * Pixels of the whole world's width at the current zoom.
     */
    private double scale() {
        return tile() * Math.pow(2.0, zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * Web-Mercator x of a longitude, 0 at -180 and 1 at 180.
     */
    private static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /**
     * Web-Mercator y of a latitude, 0 at the north edge (85.05°) and 1 at the south edge.
     */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    private static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
    }

    private class PolylineView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Polyline polyline;

        PolylineView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<LatLng> points = polyline.getPoints();
            if (points.isEmpty()) return;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF point = toScreen(points.get(i));
                if (i == 0) path.moveTo(point.x, point.y);
                else path.lineTo(point.x, point.y);
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            paint.setStrokeJoin(polyline.getJointType() == JointType.ROUND ? Paint.Join.ROUND : Paint.Join.MITER);
            canvas.drawPath(path, paint);
            drawCap(canvas, polyline.getStartCap(), toScreen(points.get(0)));
            drawCap(canvas, polyline.getEndCap(), toScreen(points.get(points.size() - 1)));
        }

        /**
         * The cap's bitmap, scaled by the line width over its reference width, centred on the end.
         */
        private void drawCap(Canvas canvas, CustomCap cap, PointF end) {
            if (cap == null || cap.bitmapDescriptor.getBitmap() == null) return;
            Bitmap bitmap = cap.bitmapDescriptor.getBitmap();
            float ratio = polyline.getWidth() / cap.refWidth;
            float halfWidth = bitmap.getWidth() * ratio / 2.0f;
            float halfHeight = bitmap.getHeight() * ratio / 2.0f;
            canvas.drawBitmap(bitmap, null, new RectF(end.x - halfWidth, end.y - halfHeight, end.x + halfWidth, end.y + halfHeight), null);
        }
    }
}
