package app.location.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.location.model.LocationRecord;

import com.lannorix.util.Config;

/**
 * The navigation icon of a map-screen row: Google Maps directions from the last known location to
 * that row's place.
 */
class NavigateClickListener implements View.OnClickListener {

	final MapLocationAdapter adapter;
	final LocationRecord record;

	NavigateClickListener(MapLocationAdapter adapter, LocationRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		// Without a known last location, nothing happens.
		if (Config.lastLocation == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+Config.lastLocation.getLatitude()+","+Config.lastLocation.getLongitude()+"&daddr="+record.getLatitude()+","+record.getLongitude()));
		i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		adapter.activity.startActivity(i);
	}
}
