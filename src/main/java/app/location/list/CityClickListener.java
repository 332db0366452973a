package app.location.list;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.location.model.ContactRecord;

import com.lannorix.util.Config;

/**
 * The navigation icon of a tourist row: Google Maps directions from the last known location to
 * that row's place (latitude in groupName, longitude in organization).
 */
class CityClickListener implements View.OnClickListener {

	final Activity activity;
	final String latitude, longitude;

	CityClickListener(CitiesAdapter adapter, ContactRecord city) {
		this(adapter.activity, city.getGroupName(), city.getOrganization());
	}

	CityClickListener(Activity activity, String latitude, String longitude) {
		this.activity = activity;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void onClick(View v) {
		// Without a known last location, nothing happens.
		if (Config.lastLocation == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+Config.lastLocation.getLatitude()+","+Config.lastLocation.getLongitude()+"&daddr="+latitude+","+longitude));
		i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		activity.startActivity(i);
	}
}
