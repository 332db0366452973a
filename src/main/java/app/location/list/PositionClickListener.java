/*
 * Handles a tap on a location row. It stores the row in the static selectedPosition read by the
 * menu listeners and reloads the saved ID list. It then writes that row's ID under
 * "get_id_postion" in the default shared preferences and opens the action menu with the ID parsed
 * as an int.
 */
package app.location.list;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.lannorix.util.AppUtils;

class PositionClickListener implements View.OnClickListener{
	
	final LocationListAdapter owner;
	final int position;
	
	PositionClickListener(LocationListAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		LocationListAdapter.selectedPosition = position;
		owner.savedIds = AppUtils.loadStringList(owner.activity, "ID");
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Indexes savedIds by row position, so the saved list is expected to be in the same order
		// as the rows.
		editor.putString("get_id_postion", owner.savedIds.get(position));
		editor.apply();
		owner.actionMenu.showPopupMenu(v, Integer.parseInt(owner.savedIds.get(position)));
	}
	
}
