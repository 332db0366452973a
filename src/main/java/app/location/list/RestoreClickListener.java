/*
 * Handles the popup's restore button by showing the restore confirmation for the captured file,
 * then dismissing the shared popup window.
 */
package app.location.list;

import android.view.View;

import app.location.model.NamedPlace;

class RestoreClickListener implements View.OnClickListener {
	
	final BackupAdapter adapter;
	final NamedPlace file;
	
	RestoreClickListener(BackupAdapter adp, NamedPlace file){
		this.adapter = adp;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		adapter.showRestoreDialog(file);
        adapter.popupWindow.dismiss();
	}
    
    
    
}
