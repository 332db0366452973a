/*
 * Stand-in for com.google.android.gms.maps.MapView (play-services-maps). The real view shows a map
 * drawn by the Google Play services app, which this machine lacks. This view draws its GoogleMap
 * plainly (a background by map type, the circles, the markers as pins, the shown info window over
 * its marker) and takes touches as the real map does: a tap on a marker calls the
 * OnMarkerClickListener (by default: camera to it and its info window), a tap beside the markers
 * closes the info window, and a long press on a draggable marker then a move drags it, calling
 * the OnMarkerDragListener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    private Marker pressedMarker;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
        setWillNotDraw(false);
    }

    /* Nothing to restore, load or release: the map is kept in this view. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** The callback gets the map on the main thread, once the main looper runs. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    void showInfoWindow(View window) {
        if (infoWindow != null)
            removeView(infoWindow);
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup)
                ((ViewGroup) window.getParent()).removeView(window);
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.infoWindowMarker != null) {
            Point p = map.getProjection().toScreenLocation(map.infoWindowMarker.getPosition());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int bottomY = p.y - (int) dp(40);
            infoWindow.layout(p.x - w / 2, bottomY - h, p.x - w / 2 + w, bottomY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        if (type != GoogleMap.MAP_TYPE_NONE)
            canvas.drawColor(type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID
                    ? Color.rgb(60, 80, 50) : type == GoogleMap.MAP_TYPE_TERRAIN ? Color.rgb(222, 228, 200)
                    : Color.rgb(236, 232, 222));
        Projection projection = map.getProjection();
        for (Circle circle : map.circles) {
            LatLng c = circle.getCenter();
            Point center = projection.toScreenLocation(c);
            Point north = projection.toScreenLocation(new LatLng(c.latitude + circle.getRadius() / 111320.0, c.longitude));
            float radius = Math.abs(center.y - north.y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        // Every marker is drawn as the default red pin, its tip on the position.
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            float r = dp(10);
            Path pin = new Path();
            pin.moveTo(p.x, p.y);
            pin.lineTo(p.x - r * 0.8F, p.y - r * 1.8F);
            pin.lineTo(p.x + r * 0.8F, p.y - r * 1.8F);
            pin.close();
            paint.setColor(Color.rgb(234, 67, 53));
            canvas.drawPath(pin, paint);
            canvas.drawCircle(p.x, p.y - r * 2.4F, r, paint);
            paint.setColor(Color.rgb(120, 20, 15));
            canvas.drawCircle(p.x, p.y - r * 2.4F, r * 0.35F, paint);
        }
    }

    /** The topmost marker whose pin covers the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(x - p.x) <= dp(12) && y <= p.y + dp(4) && y >= p.y - dp(36))
                return marker;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedMarker = markerAt(event.getX(), event.getY());
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedMarker != null && pressedMarker.isDraggable()
                        && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    if (!dragging) {
                        dragging = true;
                        if (map.onMarkerDragListener != null)
                            map.onMarkerDragListener.onMarkerDragStart(pressedMarker);
                    }
                    pressedMarker.setPosition(map.getProjection()
                            .fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
                    if (map.onMarkerDragListener != null)
                        map.onMarkerDragListener.onMarkerDrag(pressedMarker);
                }
                return true;
            case MotionEvent.ACTION_UP:
                Marker marker = pressedMarker;
                pressedMarker = null;
                if (dragging) {
                    dragging = false;
                    if (map.onMarkerDragListener != null)
                        map.onMarkerDragListener.onMarkerDragEnd(marker);
                } else if (marker != null) {
                    map.onMarkerTapped(marker);
                } else {
                    map.onMapTapped();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedMarker = null;
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
