/*
 * On YES, deletes the file at the record's address, dismisses the popup, removes the row at the
 * saved position from the adapter's list, and notifies the host through onBackupUpdated.
 */
package app.location.list;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	
	final DeleteClickListener owner;
	
	DeleteConfirmListener(DeleteClickListener owner){
		this.owner = owner;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id) {
			new File(owner.file.getAddress()).delete();
			owner.adapter.popupWindow.dismiss();
			owner.adapter.files.remove(owner.position);
			owner.adapter.callback.onBackupUpdated();
    }
	
}
