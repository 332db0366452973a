/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps). The real maps
 * library draws through the Google Play services app, which this machine lacks; this marker lives
 * on the stand-in GoogleMap, whose InfoWindowAdapter builds its info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MapOverlayHost map;
    private final String id;
    private LatLng position;
    private String title;
    private boolean draggable;

    public Marker(MapOverlayHost map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        position = options.getPosition();
        title = options.getTitle();
        draggable = options.isDraggable();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.remove(this);
    }
}
