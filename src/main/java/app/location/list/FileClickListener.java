/*
 * Handles taps on a backup row's options icon. Names containing the backup prefix or ".db" open
 * the adapter's popup for that position; any other name shows only a wrong-file toast.
 */
package app.location.list;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.lannorix.gen.R;

import com.lannorix.util.Config;

class FileClickListener implements View.OnClickListener{

	final BackupAdapter adapter;
	final int position;
	
	FileClickListener(BackupAdapter adp, int position){
		this.adapter = adp;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.files.get(position).getName().contains(Config.backupFilePrefix) || adapter.files.get(position).getName().contains(".db")) {
			adapter.showPopupMenu(v, position);
		} else {
			Activity activity = adapter.activity;
			Toast.makeText(activity, activity.getResources().getString(R.string.you_select_worng_file), Toast.LENGTH_SHORT).show();
		}
	}
	
}
