/*
 * Shows saved location records as list rows and lets a text filter narrow them. Each row has a
 * title, an optional address line, the distance from the last known position and an icon picked by
 * keyword. The adapter keeps two references, both starting as the list passed in: allLocations,
 * the full list the filter searches, and locations, the list the rows are drawn from, which
 * LocationFilter swaps for its result. getView builds a row's popup action menu only when the row
 * is first inflated, and rebinds click listeners on every bind. shareLocation reads the row at
 * selectedPosition.
 */
package app.location.list;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorix.gen.R;
import com.lannorix.util.ActionMenu;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import app.location.model.MapMarker;
import app.location.listener.FragmentHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocationListAdapter extends ArrayAdapter<LocationRecord> implements Filterable {

    ActionMenu actionMenu;
    LocationFilter filter;
    /**
     * Shared by every instance because it is static; shareLocation passes it to getItem, so it
     * indexes the current, possibly filtered, list.
     */
    static int selectedPosition;
    Activity activity;
    LocationDao locator;
    MapMarker editAction, deleteAction, reminderAction;
    /**
     * The rows shown now; getCount, getItem and getView all read this list, and
     * LocationFilter.publishResults replaces it.
     */
    ArrayList<LocationRecord> locations;
    /**
     * The full list the filter always searches; it is never narrowed, so clearing the filter text
     * brings every record back.
     */
    ArrayList<LocationRecord> allLocations = null;
    ArrayList<String> ids;
    FragmentHost host;
    /**
     * Order matters: getView takes the first keyword found in the note, so a note naming both Bank
     * and Bus Stop gets the Bank icon, and a note of Shopping Mall matches Shop before Mall is
     * tried.
     */
    String[] keywords = new String[]{"Home", "Office", "Airport", "Bank", "Bus Stop", "Church", "Factory", "Industry",
            "Gas Station", "PetrolPump", "Hospital", "Hotel", "Metro", "Railway Station", "Police Station", "Restaurant",
            "Canteen", "School", "Shop", "Store", "Mall", "Tuition"};
    ArrayList<String> savedIds;
    /**
     * Loaded in getView from AppUtils.getLocationIconMap and looked up with the exact keyword
     * strings above.
     */
    HashMap<String, Integer> iconByKeyword;

    public LocationListAdapter(Activity activity, ArrayList<LocationRecord> locations) {
        super(activity, R.layout.location_list_view, locations);
        this.activity = activity;
        this.locations = locations;
        this.allLocations = locations;
    }

    /**
     * Builds the share text from the sender name and the coordinates of the row at
     * selectedPosition. The name is percent-encoded, so a space becomes %20.
     */
    public void shareLocation() {
        String senderName = AppUtils.getDefaultSenderName(activity);
        String msg = senderName + " " + activity.getResources().getString(R.string.positionSharedMsg);
        String rawQuery = "https://www.mapshare.example/?p=accepted_location&name=";
        // Latitude and longitude are appended in their stored string form, unencoded, after the
        // percent-encoded name.
        String url = rawQuery + Uri.encode(senderName)
                + "&lat=" + getItem(selectedPosition).getLatitude() + "&long=" + getItem(selectedPosition).getLongitude();
        String shareText = msg + "\n \n" + url;
        AppUtils.shareText(activity, shareText, 0);

    }

    protected void shareIds() {
        AppUtils.saveStringList(activity, "ID", ids);
    }

    @Override
    public int getCount() {
        // Counts the filtered list rather than allLocations, so the list view shows only matching
        // rows.
        return locations.size();
    }

    @Override
    public LocationRecord getItem(int position) {
        // Rows come from the filtered list, so the tapped row is the one acted on.
        return locations.get(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every search runs over allLocations and reports to this
        // adapter.
        if (filter == null) {
            filter = new LocationFilter(allLocations, this);
        }
        return filter;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode; because hasStableIds reports true, the list view uses
        // these ids to track rows across data changes.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Cast on every bind; the hosting activity must implement FragmentHost, or this throws
        // ClassCastException.
        host = (FragmentHost) activity;
        // Only a freshly inflated row enters this block; a recycled convertView already holds its
        // ViewHolder in its tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.location_list_view, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.noteText = (TextView) view.findViewById(R.id.uNoteText);
            holder.addressText = (TextView) view.findViewById(R.id.uAddresstext);
            holder.parentLayout = (LinearLayout) view.findViewById(R.id.uParentLinearLayout);
            holder.locationImage = (ImageView) view.findViewById(R.id.uLocImage);
            holder.menuArrow = (ImageView) view.findViewById(R.id.uMenuArrow);
            holder.menuLayout = (LinearLayout) view.findViewById(R.id.uListMenuLayout);
            holder.distanceText = (TextView) view.findViewById(R.id.uDistance);
            holder.dragHandles = (ImageView) view.findViewById(R.id.drag_handles);
            MapMarker navigationAction = new MapMarker(4, "Navigation", AppUtils.getDrawableCompat(activity, R.drawable.navigation_icon), null);

            MapMarker shareAction = new MapMarker(3, "Share", AppUtils.getDrawableCompat(activity, R.drawable.share_icon2), null);
            editAction = new MapMarker(2, "Edit", AppUtils.getDrawableCompat(activity, R.drawable.editiconimg), null);
            deleteAction = new MapMarker(1, "Delete", AppUtils.getDrawableCompat(activity, R.drawable.delete_icon_request), null);
            reminderAction = new MapMarker(5, "Reminder", AppUtils.getDrawableCompat(activity, R.drawable.reminder_icon), null);

            // Each newly inflated row replaces the shared actionMenu field and the action fields,
            // so they hold the menu built for the most recent new row.
            actionMenu = new ActionMenu(activity, 1);
            actionMenu.addActionItem(navigationAction);
            actionMenu.addActionItem(shareAction);
            actionMenu.addActionItem(editAction);
            actionMenu.addActionItem(deleteAction);
            actionMenu.addActionItem(reminderAction);

            // Fetched here so the map exists before the icon lookup below; recycled rows use the
            // map loaded for an earlier row.
            iconByKeyword = AppUtils.getLocationIconMap();
            view.setTag(holder);
        }
        LocationRecord record = locations.get(position);
        if (record != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Distance is shown only when a last known position exists; Location.distanceTo
            // returns metres.
            if ((Config.lastLocation != null)) {
                Location point1 = new Location("point A");
                point1.setLatitude(Config.lastLocation.getLatitude());
                point1.setLongitude(Config.lastLocation.getLongitude());

                Location point2 = new Location("point B");
                // Record coordinates are stored as strings and must parse as doubles, or
                // parseDouble throws NumberFormatException.
                point2.setLatitude(Double.parseDouble(record.getLatitude()));
                point2.setLongitude(Double.parseDouble(record.getLongitude()));

                float distance = point1.distanceTo(point2);

                // Rounded metres below 1000 take this branch: 734.6 m rounds to 735 and shows
                // 0.735 km away, and 45 m shows 0.045 km away.
                if (Math.round(distance) < 1000) {
                    int meters = Math.round(distance);
                    // metres shown as the three decimal digits of a kilometre value
                    holder.distanceText.setText(("0." + String.format(Locale.US, "%03d", meters)) + " km away");
                } else {
                    // Whole kilometres, rounded half up: 999.6 m rounds to 1000 and lands here as
                    // 1 km, 1499 m shows 1 km and 1500 m shows 2 km.
                    int kilometers = Math.round(distance / 1000);
                    holder.distanceText.setText(kilometers + " km away");
                }
            }

            // Visibility is set in both branches because a recycled row may arrive in either
            // state.
            if (!record.getNote().equalsIgnoreCase("")) {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.noteText.setText(record.getNote());
                holder.addressText.setText(record.getAddress());
            } else {
                holder.noteText.setText(record.getAddress());
                holder.addressText.setVisibility(View.GONE);
            }

            Boolean iconFound = false;
            for (String keyword : keywords) {
                // Matching is by case-insensitive substring, so a note of my home office matches
                // Home, the earlier keyword, rather than Office.
                if (record.getNote().toLowerCase().contains(keyword.toLowerCase())) {
                    iconFound = true;
                    // The Integer from the map is unboxed, so every keyword needs an entry in
                    // iconByKeyword.
                    int iconId = iconByKeyword.get(keyword);
                    holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, iconId));
                    break;
                }
            }

            // Resetting to the default icon keeps a recycled row from showing the previous
            // record's keyword icon.
            if (!iconFound) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.default_icon));
            }

            // A new listener on each bind carries the current position, so a recycled arrow acts
            // on the row it now shows.
            holder.menuArrow.setOnClickListener(new PositionClickListener(this, position));
            // Rebinds the single shared menu's listener to this adapter on every bind.
            actionMenu.setOnActionItemClickListener(new ItemMenuListener(this));
        }
        return view;
    }

    /**
     * Holds the views found once at inflation, so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        public TextView noteText, addressText, distanceText;
        public LinearLayout parentLayout;
        public ImageView locationImage, menuArrow, dragHandles;
        LinearLayout menuLayout;
    }

    /**
     * Searches the list given at construction, which getFilter passes as allLocations, and hands
     * the result to the adapter.
     */
    public class LocationFilter extends Filter {
        LocationListAdapter adapter;
        ArrayList<LocationRecord> source;

        public LocationFilter(ArrayList<LocationRecord> list, LocationListAdapter adapter) {
            this.adapter = adapter;
            this.source = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty text takes the else branch and returns the source list itself, so
            // every record shows again.
            if (constraint != null && constraint.length() > 0) { //If any filter constraint present
                // Uppercasing both sides makes the substring test case-insensitive: ban becomes
                // BAN and matches a note of Bank Road.
                constraint = constraint.toString().toUpperCase();
                ArrayList<LocationRecord> filteredLocations = new ArrayList<>();
                for (int i = 0; i < source.size(); i++) {
                    // Each record is matched on the text it shows as its title: the note, or the
                    // address when the note is empty.
                    if (source.get(i).getNote().equalsIgnoreCase("")) {
                        if (source.get(i).getAddress().toUpperCase().contains(constraint)) {
                            filteredLocations.add(source.get(i));
                        }
                    } else {
                        if (source.get(i).getNote().toUpperCase().contains(constraint)) {
                            filteredLocations.add(source.get(i));
                        }
                    }
                }
                results.count = filteredLocations.size();
                results.values = filteredLocations;
            } else {
                results.count = source.size();
                results.values = source;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the rows switch to the result list only here, and
            // notifyDataSetChanged redraws them.
            adapter.locations = (ArrayList<LocationRecord>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
