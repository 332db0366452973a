/*
 * Runs the action picked from a location row's ActionMenu in LocationListAdapter. The target row
 * is the static selectedPosition, which PositionClickListener sets before the menu opens. Each
 * call first reloads savedIds from the "ID" list and then dispatches on the item's name. Edit
 * passes the row's fields to host.showFragment(12, bundle), and Delete opens a confirmation with
 * the DeleteList listeners. Share sends a text with a link, Navigation starts a directions intent,
 * and Reminder hands the row to host.onLocationClicked.
 */
package app.location.list;

import static app.location.list.LocationListAdapter.selectedPosition;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.location.model.MapMarker;

import com.lannorix.gen.R;
import com.lannorix.util.ActionMenu;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

class ItemMenuListener implements ActionMenu.ItemActionListener{
	
	final LocationListAdapter owner;
	
	ItemMenuListener(LocationListAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemAction(ActionMenu menu, int itemId, int itemPos) {
		
		MapMarker menuItem = owner.actionMenu.getMenuItem(itemId);
		// Reloaded on every action, because a restore or a deletion may have rewritten the "ID"
		// list since the adapter last read it.
		owner.savedIds = AppUtils.loadStringList(owner.activity, "ID");
		if (menuItem.getName().equals("Edit")){
			Bundle bundle = new Bundle();
			
			// With no saved IDs, the value is selectedPosition + 1, e.g. row 0 gives 1. Otherwise
			// it is the saved ID at the item's index in allLocations, parsed as an int.
			bundle.putInt("postion_id",
					(owner.savedIds.size() == 0) ? selectedPosition +1 : 
						Integer.parseInt(owner.savedIds.get(owner.allLocations.indexOf(owner.getItem(selectedPosition)))));
			bundle.putString("ADDRESS", owner.getItem(selectedPosition).getAddress());
			bundle.putString("LATITUDE", owner.getItem(selectedPosition).getLatitude());
			bundle.putString("LONGITUDE", owner.getItem(selectedPosition).getLongitude());
			bundle.putString("IMAGE_PATH", owner.getItem(selectedPosition).getImagePath());
			bundle.putString("NOTE", owner.getItem(selectedPosition).getNote());
			bundle.putString("LocationTitle", owner.activity.getResources().getString(R.string.locationEdit));
			bundle.putString("RADIUS", owner.getItem(selectedPosition).getRadius());
			owner.host.showFragment(12, bundle);
		} else if (menuItem.getName().equals("Delete")){
			//do delete
			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner.activity);
		         
		        // set dialog title
			        alertDialogBuilder
			            .setTitle(owner.activity.getResources().getString(R.string.deleteAlertMsg))
		            	.setCancelable(false)
		            	.setPositiveButton(owner.activity.getResources().getString(R.string.yes),new DeleteListConfirmListener(this))
		            	.setNegativeButton(owner.activity.getResources().getString(R.string.no),new DeleteListCancelListener(this));
		 
		        // create alert dialog
			    AlertDialog alertDialog = alertDialogBuilder.create();
			       
			        // show it
			        alertDialog.show();
		} else if (menuItem.getName().equals("Share")){
			//Share this location with others
	        String senderName = AppUtils.getDefaultSenderName(owner.activity);
	        String text = senderName + " " + owner.activity.getResources().getString(R.string.positionSharedMsg);
	        // Only the URL copy is encoded, and only spaces, e.g. "My Phone" becomes "My%20Phone".
	        // The message text keeps the plain name.
	        senderName = senderName.replaceAll(" ", "%20");
            
	        // The row's latitude and longitude strings go into the query unencoded.
	        String url = "https://www.mapshare.example/?p=accepted_location&name="+senderName+"&lat="+owner.getItem(selectedPosition).getLatitude()+"&long="+owner.getItem(selectedPosition).getLongitude();
        	
	        AppUtils.shareText(owner.activity, text+"\n \n"+url, 0);
		} else if (menuItem.getName().equals("Navigation")){
			// Without a last known location there is no start point, so the action does nothing.
			if (Config.lastLocation == null) {
				return;
			}
			
			// saddr is the last known position and daddr is the selected row's coordinates.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+Config.lastLocation.getLatitude()+","+Config.lastLocation.getLongitude()+"&daddr="+owner.getItem(selectedPosition).getLatitude()+","+owner.getItem(selectedPosition).getLongitude()));
			
			// Names the maps app's activity directly instead of letting the system pick a handler.
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			owner.activity.startActivity(i);
			
		} else if (menuItem.getName().equals("Reminder")){
			owner.host.onLocationClicked(owner.activity, owner.getItem(selectedPosition));
		}
	}
	
	
}
