package app.location.list;

import app.location.model.LocationRecord;

/**
 * The navigation icon of a map-screen row: Google Maps directions from the last known location to
 * that row's place.
 */
class NavigateClickListener extends CityClickListener {

	NavigateClickListener(MapLocationAdapter adapter, LocationRecord record) {
		super(adapter.activity, record.getLatitude(), record.getLongitude());
	}
}
