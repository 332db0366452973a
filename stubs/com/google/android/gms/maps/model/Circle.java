/*
 * Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps). The real maps
 * library draws through the Google Play services app, which this machine lacks; this circle lives
 * on the stand-in GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final MapOverlayHost map;
    private final LatLng center;
    private double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    public Circle(MapOverlayHost map, CircleOptions options) {
        this.map = map;
        center = options.getCenter();
        radius = options.getRadius();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        map.changed();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        map.remove(this);
    }
}
