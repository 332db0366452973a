/*
 * Fills the rows of a location list shown alongside the map. Each row gets an optional image from
 * the record's image path, the note or address as its title, an icon picked from words in the
 * note, and a navigate button tied to that row's record. Rows reuse a ViewHolder kept in the
 * view's tag, so views are looked up only when a row is first inflated. Every bind resets the
 * image, the address visibility and the icon, so a recycled row shows only its new record.
 */
package app.location.list;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

import app.location.model.LocationRecord;
import app.location.listener.FragmentHost;

import java.util.ArrayList;

public class MapLocationAdapter extends ArrayAdapter<LocationRecord> {

    FragmentHost host;

    Activity activity;
    /**
     * The same list handed to ArrayAdapter; getView reads it by position.
     */
    ArrayList<LocationRecord> locations;

    public MapLocationAdapter(Activity activity, ArrayList<LocationRecord> locations) {
        super(activity, R.layout.mapview_locationlist_adapter, locations);
        this.activity = activity;
        this.locations = locations;
    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode; hasStableIds reports true, so the list view relies on
        // these ids across data changes.
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        //implementation to communicate with HOST
        try {
            // A ClassCastException is caught and printed, and host then keeps its previous value,
            // which is null before the first successful cast.
            host = (FragmentHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a newly inflated row has its views looked up and tagged; a recycled convertView
        // already carries its holder.
        if (view == null) {
            LayoutInflater li = activity.getLayoutInflater();
            view = li.inflate(R.layout.mapview_locationlist_adapter, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.noteText = (TextView) view.findViewById(R.id.uNoteText);
            holder.addressText = (TextView) view.findViewById(R.id.uAddressTextView);
            holder.locationImage = (ImageView) view.findViewById(R.id.uLocImageView);
            holder.navigateIcon = (ImageView) view.findViewById(R.id.uNavigateIcon);
            holder.dragHandles = (ImageView) view.findViewById(R.id.drag_handles);
            holder.dragHandleLayout = (LinearLayout) view.findViewById(R.id.drag_handle);
            view.setTag(holder);
        }
        LocationRecord record = locations.get(position);
        if (record != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // With an empty path the ImageView is cleared, so a recycled row shows no earlier image.
            if (!record.getImagePath().equalsIgnoreCase("")) {
                Uri uri = Uri.parse(record.getImagePath());
                holder.locationImage.setImageURI(uri);
            } else {
                holder.locationImage.setImageURI(null);
            }
            // An empty note makes the address the title and hides the second line; otherwise the
            // note is the title and the address shows below it.
            if (record.getNote().equalsIgnoreCase("")) {
                holder.noteText.setText(record.getAddress());
                holder.addressText.setVisibility(View.GONE);
            } else {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.noteText.setText(record.getNote());
                holder.addressText.setText(record.getAddress());
            }

            // The first matching branch wins, and contains is case-sensitive, so a note of home
            // gets the default icon while My Home gets the home icon.
            if (record.getNote().contains("Home")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.home));
            } else if (record.getNote().contains("Office")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.office));
            } else if (record.getNote().contains("Airport") || record.getNote().contains("Passport")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.airport_or_passport_office));
            } else if (record.getNote().contains("Bank")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.bank));
            } else if (record.getNote().contains("Bus Stop")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.bus_stop));
            } else if (record.getNote().contains("Church")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.church));
            } else if (record.getNote().contains("Factory") || record.getNote().contains("Industry")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.factory_or_industry));
            } else if (record.getNote().contains("Gas Station") || record.getNote().contains("PetrolPump")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.gas_station_or_petrol_pump));
            } else if (record.getNote().contains("Hospital")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.hospital));
            } else if (record.getNote().contains("Hotel")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.hotel));
            } else if (record.getNote().contains("Metro") || record.getNote().contains("Railway Station")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.metro_or_railway_station));
            } else if (record.getNote().contains("Police Station")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.police_station));
            } else if (record.getNote().contains("Restaurant") || record.getNote().contains("Canteen")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.restaurant_or_canteen));
            } else if (record.getNote().contains("School")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.school));
            } else if (record.getNote().contains("ShoppingMall")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.shopping_mall));
            } else if (record.getNote().contains("Shop") || record.getNote().contains("Store")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.shop_or_store));
            } else if (record.getNote().contains("Tuition")) {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.tuition));
            } else {
                holder.dragHandles.setImageDrawable(AppUtils.getDrawableCompat(activity, R.drawable.default_icon));
            }

            // The listener receives the record itself, not its position, and is built anew on each
            // bind so a recycled button follows the row's current record.
            holder.navigateIcon.setOnClickListener(new NavigateClickListener(this, record));
        }
        return view;
    }

    /**
     * Views found once per inflated row and kept in the row's tag.
     */
    class ViewHolder {
        public TextView noteText, addressText;
        public ImageView locationImage, navigateIcon, dragHandles;
        LinearLayout dragHandleLayout;
    }
}
