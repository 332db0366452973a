/*
 * Wraps a platform PopupMenu. Items collected by addActionItem become menu entries only when
 * showPopupMenu runs, so items added later appear on the next show. Each entry's menu id is the
 * MapMarker id and its order is the list index, which is how a click is mapped back to both values
 * for the listener.
 */
package com.lannorix.util;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.location.model.MapMarker;

// Popup action menu over MapMarker items; a click reports the item's MapMarker id and its index.
public class ActionMenu {

    public interface ItemActionListener {
        void onItemAction(ActionMenu menu, int itemId, int itemPos);
    }

    private final Context context;
    private final ArrayList<MapMarker> items = new ArrayList<>();
    private ItemActionListener listener;

    public ActionMenu(Context context, int orientation) {
        this.context = context;
    }

    public void addActionItem(MapMarker item) {
        items.add(item);
    }

    public void setOnActionItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    // the item whose MapMarker id is itemId
    public MapMarker getMenuItem(int itemId) {
        for (MapMarker item : items) {
            if (item.getId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public void showPopupMenu(View anchor, int id) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < items.size(); i++) {
            MapMarker item = items.get(i);
            // Order i makes getOrder() return the item's index; with duplicate MapMarker ids,
            // getMenuItem finds only the first match.
            popup.getMenu().add(0, item.getId(), i, item.getName()).setIcon(item.getIcon());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (listener != null) {
                    listener.onItemAction(ActionMenu.this, menuItem.getItemId(), menuItem.getOrder());
                }
                return true;
            }
        });
        popup.show();
    }
}
