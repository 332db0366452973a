/*
 * Handles NO on the location delete dialog by cancelling it, leaving the stored location and the
 * ID list untouched.
 */
package app.location.list;

import android.content.DialogInterface;

class DeleteListCancelListener implements DialogInterface.OnClickListener{
	final ItemMenuListener owner;
	
	DeleteListCancelListener(ItemMenuListener owner){
		this.owner = owner;
	}
	
	
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
