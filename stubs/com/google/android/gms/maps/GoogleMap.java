/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps). The real map is drawn
 * by the Google Play services app, which this machine lacks. This map keeps its markers, circles,
 * camera and map type, draws them in its MapView, builds info windows with the InfoWindowAdapter
 * that is set, and calls the marker listeners that are set when the MapView is tapped or a marker
 * is dragged on it (see MapView).
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapOverlayHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers and circles call back through the shared host to hide info windows, leave the lists and
 * redraw the MapView; unlike the real map, only plain shapes on a flat colour are drawn, with no
 * map tiles.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), CameraUpdate.MIN_ZOOM, 0.0F, 0.0F);
    private int mapType = MAP_TYPE_NORMAL;
    private int nextMarkerId;
    private InfoWindowAdapter infoWindowAdapter;
    OnMarkerClickListener onMarkerClickListener;
    OnMarkerDragListener onMarkerDragListener;
    Marker infoWindowMarker;

    private final MapOverlayHost host = new MapOverlayHost() {
        @Override
        public void remove(Object overlay) {
            if (overlay == infoWindowMarker)
                hideInfoWindow(infoWindowMarker);
            markers.remove(overlay);
            circles.remove(overlay);
            changed();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker))
                return;
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null)
                    window = bubble(infoWindowAdapter.getInfoContents(marker));
            }
            // Only the title is shown here; the real default window also shows the snippet under
            // it.
            if (window == null && marker.getTitle() != null) {
                TextView title = new TextView(view.getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                window = bubble(title);
            }
            if (window == null)
                return;
            infoWindowMarker = marker;
            // The window is added to the MapView as a live view, so its children take touches,
            // unlike the real map, which shows a rendered image of it.
            view.showInfoWindow(window);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker != marker)
                return;
            infoWindowMarker = null;
            view.showInfoWindow(null);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }

        @Override
        public void changed() {
            view.requestLayout();
            view.invalidate();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    /** The default frame of an info window around the given contents (null: none). */
    private View bubble(View contents) {
        if (contents == null)
            return null;
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, "m" + nextMarkerId++, options);
        markers.add(marker);
        host.changed();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(host, options);
        circles.add(circle);
        host.changed();
        return circle;
    }

    public void clear() {
        if (infoWindowMarker != null)
            host.hideInfoWindow(infoWindowMarker);
        markers.clear();
        circles.clear();
        host.changed();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        host.changed();
    }

    /** The camera moves at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * durationMs is ignored and onCancel is never called, since the move is finished before
     * onFinish is posted; the real map animates and may cancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        host.changed();
    }

    /** As the real map: a SecurityException without a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        // Only the permission is checked; no my-location dot or button appears, unlike the real
        // map.
        Context context = view.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /** A tap on a marker: the click listener, else the default (camera to it, info window). */
    void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
            return;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /** A tap on the map beside the markers closes the info window. */
    void onMapTapped() {
        if (infoWindowMarker != null)
            host.hideInfoWindow(infoWindowMarker);
    }
}
