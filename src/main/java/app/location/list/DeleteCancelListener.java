/*
 * Handles NO on the backup delete dialog by cancelling it, so the file and the list stay
 * unchanged.
 */
package app.location.list;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener{
	
	final DeleteClickListener owner;
	
	DeleteCancelListener(DeleteClickListener owner){
		this.owner = owner;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
    }
	
}
