/*
 * Handles NO on the restore dialog by cancelling it, so no database file is touched.
 */
package app.location.list;

import android.content.DialogInterface;

class RestoreCancelListener  implements DialogInterface.OnClickListener{

	final BackupAdapter adapter;
	
	RestoreCancelListener(BackupAdapter adp){
		this.adapter = adp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();		
	}
    
}
