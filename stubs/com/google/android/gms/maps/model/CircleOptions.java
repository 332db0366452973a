/*
 * Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps). The real maps
 * library draws through the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * Unlike the library class, this builder keeps only centre, radius, colours and stroke width, with
 * the same defaults; z-index, visibility and clickability are absent.
 */
public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private float strokeWidth = 10.0F;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In meters. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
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
}
