/*
 * Pairs a numeric id, a name, an icon drawable and a text tag for one marker; the no-argument
 * constructor gives id -1 and null for the other three.
 */
package app.location.model;

import android.graphics.drawable.Drawable;

public class MapMarker {

    private boolean enabled;
    private Drawable icon;
    private int id = -1;
    private String name;
    String tag;

    public MapMarker(){
        this(-1, null, null, null);
    }

    public MapMarker(int id, String name, Drawable drawable,String tag) {
        this.name = name;
        this.icon = drawable;
        this.id = id;
        this.tag=tag;
    }
    public int getId(){
        return this.id;
    }
    public Drawable getIcon() {
        return this.icon;
    }


    public String getName() {
        return this.name;
    }


    public boolean isEnabled() {
        return this.enabled;
    }
}
