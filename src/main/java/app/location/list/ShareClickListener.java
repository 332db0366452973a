/*
 * Handles the popup's share button by passing the file's address to BackupFragment.shareFile with
 * the adapter's activity, then dismissing the shared popup window.
 */
package app.location.list;

import android.view.View;

import app.location.model.NamedPlace;

import com.lannorix.fragment.BackupFragment;

class ShareClickListener implements View.OnClickListener {
	
	final BackupAdapter adapter;
	final NamedPlace file;
	
	ShareClickListener(BackupAdapter adp, NamedPlace file){
		this.adapter = adp;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		BackupFragment.shareFile(adapter.activity, file.getAddress());
        adapter.popupWindow.dismiss();
	}
    
}
