/*
 * Handles taps in the backup file browser. Entries with category folder or parent directory
 * navigate, either into their address or, when the address is null, back to the backup folder root
 * in BACKUP_DIR mode. Other entries open the action popup only if their name contains .db; the
 * rest get a wrong-file toast.
 */
package com.lannorix.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lannorix.gen.R;
import com.lannorix.util.Config;

import java.io.File;

import app.location.model.NamedPlace;

class BackupItemClickListener implements AdapterView.OnItemClickListener {

    final BackupFragment fragment;

    BackupItemClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView <?>adapterView, View view, int position, long id) {
        NamedPlace file = fragment.adapter.getItem(position);
        // A null item is ignored.
        if (file != null) {
            // The category match ignores case, so Folder also navigates.
            if (file.getCategory().equalsIgnoreCase("folder") || file.getCategory().equalsIgnoreCase("parent directory")) {
                if (file.getAddress() != null) {
                    fragment.currentDir = new File(file.getAddress());
                    fragment.loadDirectory(fragment.currentDir);
                } else {
                    fragment.mode = "BACKUP_DIR";
                    fragment.browseDirectory(Environment.getExternalStorageDirectory() + "/" + Config.backupFolderName + "/", fragment.mode);
                }
            } else {
            /**
             * check for the .db file only
             */
                if (file.getName().contains(".db")) {
                    fragment.showPopup(view, file);
                } else {
                    Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.you_select_worng_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
