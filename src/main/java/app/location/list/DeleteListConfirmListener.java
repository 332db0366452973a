/*
 * Deletes the location at the static selectedPosition after the user confirms. The row is removed
 * from the database by latitude and longitude, and the key made of selectedTopicPrefix plus its
 * saved ID is removed with AppUtils.removeGeoFireKey. The owner's ids are then rebuilt from the
 * remaining rows, the host is asked for showFragment(13, null), and shareIds is called.
 */
package app.location.list;

import static app.location.list.LocationListAdapter.selectedPosition;

import android.content.DialogInterface;

import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import app.location.db.LocationDao;

import java.util.ArrayList;

class DeleteListConfirmListener implements DialogInterface.OnClickListener{
	final ItemMenuListener owner;
	
	DeleteListConfirmListener(ItemMenuListener owner){
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.locator = new LocationDao(owner.owner.activity);
		owner.owner.locator.deleteByCoordinates(
				owner.owner.getItem(selectedPosition).getLatitude(),
				owner.owner.getItem(selectedPosition).getLongitude());
		// Uses savedIds as loaded when the menu opened, before the ids below are rebuilt.
		AppUtils.removeGeoFireKey(Config.selectedTopicPrefix + owner.owner.savedIds.get(owner.owner.allLocations.indexOf(owner.owner.getItem(selectedPosition))));
		// Rebuilt from the database after the deletion, so the removed row's ID is no longer in
		// the list.
		owner.owner.ids = new ArrayList<>();
        
		owner.owner.locations = owner.owner.locator.getAllLocations();
		
		for (int i = 0; i < owner.owner.locations.size(); i++) {
			owner.owner.ids.add(String.valueOf(owner.owner.locations.get(i).getPositionId()));
		}
		
		owner.owner.host.showFragment(13, null);
		owner.owner.shareIds();
		owner.owner.locator.noOp();
		dialog.cancel();
	}
}
