/*
 * Opens a YES/NO confirmation, which cannot be cancelled, before a backup file is deleted from the
 * row's popup. YES goes to DeleteConfirmListener, which reads this object's adapter, file and
 * position. NO goes to DeleteCancelListener.
 */
package app.location.list;

import android.app.AlertDialog;
import android.view.View;

import app.location.model.NamedPlace;

import com.lannorix.gen.R;

class DeleteClickListener implements View.OnClickListener{
	
	final BackupAdapter adapter;
	final NamedPlace file;
	/**
	 * Index into adapter.files as it was when the popup opened. The confirm step removes the entry
	 * at this index.
	 */
	final int position;
	
	DeleteClickListener(BackupAdapter adp, NamedPlace file, int position){
		this.adapter = adp;
		this.file = file;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Built on the adapter's activity, so the dialog belongs to that screen.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.activity);
		 
        // set title
        alertDialogBuilder.setTitle(file.getName());
         
        // set icon
        alertDialogBuilder.setIcon(R.drawable.file_icon);
         
        // set dialog message
        alertDialogBuilder
            .setMessage(adapter.activity.getResources().getString(R.string.sure_to_delete))
            .setCancelable(false)
            .setPositiveButton(adapter.activity.getResources().getString(R.string.yes),new DeleteConfirmListener(this))
            .setNegativeButton(adapter.activity.getResources().getString(R.string.no),new DeleteCancelListener(this));
 
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
	}
	
}
