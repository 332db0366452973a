/*
 * Handles YES on the restore dialog by passing the chosen file's address to
 * BackupAdapter.restoreBackup, which copies it over the app database.
 */
package app.location.list;

import android.content.DialogInterface;

import app.location.model.NamedPlace;

class RestoreConfirmListener  implements DialogInterface.OnClickListener{

	final BackupAdapter adapter;
	final NamedPlace file;
	
	RestoreConfirmListener(BackupAdapter adp, NamedPlace file){
		this.adapter = adp;
		this.file = file;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.restoreBackup(file.getAddress());
	}
}
