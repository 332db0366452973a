/*
 * Lets the user copy the app's "GetDirection.db" location database to a folder on external storage
 * and restore it from a chosen file. onCreateView builds the screen and lists existing backups
 * with loadBackupList. The take-backup button runs takeBackup, and the restore button switches to
 * browsing external storage through browseDirectory and loadDirectory. showPopup hands the
 * restore, share and delete actions to listener objects that receive this fragment and the chosen
 * item. A successful restore refills the static savedLocations list and saves the location ids
 * under "ID", and the map icon in the options menu checks savedLocations before opening fragment
 * 16.
 */
package com.lannorix.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import app.location.db.GeofenceDatabase;
import app.location.db.LocationDao;
import app.location.list.BackupAdapter;
import app.location.model.LocationRecord;
import app.location.model.NamedPlace;
import app.location.listener.FragmentHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class BackupFragment extends Fragment implements View.OnClickListener {

    /**
     * Read by loadDirectory. "ROOT_DIR", which the restore button sets, adds a parent-directory
     * row. Any other value re-sorts the files with ItemNameComparator instead.
     */
    String mode = "";
    View rootView;

    ListView listView;
    FragmentHost host;
    LinearLayout emptyLayout;

    BackupAdapter adapter;
    PopupWindow popupWindow;
    Context context;

    File currentDir = null;
    /**
     * Static, so it outlives this fragment instance. In this class it is filled only by
     * restoreDatabase, and onOptionsItemSelected needs it non-empty before opening the map
     * fragment.
     */
    public static ArrayList<LocationRecord> savedLocations;
    /**
     * Ids of the restored locations, as strings. saveIds writes this list under the key "ID".
     */
    ArrayList<String> idList;
    /**
     * Static, but reassigned in every onCreateView. onClick and the home menu item use them to
     * hide and show the two action buttons.
     */
    public static TextView takeBackupView, restoreBackupView;

    public static void shareFile(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        if (file.exists()) {
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
            share.putExtra(Intent.EXTRA_SUBJECT, Config.backupFilePrefix);
            context.startActivity(Intent.createChooser(share, "Share File"));
        }
    }

    /**
     * Lists dir with folders before files and shows the result in listView. It replaces the
     * current adapter each time it is called.
     */
    void loadDirectory( File dir) {
        File[] files = dir.listFiles();
        getActivity().setTitle("Current Dir: "+dir.getName());

        ArrayList<NamedPlace> dirList = new ArrayList<NamedPlace>();
        ArrayList<NamedPlace> fileList = new ArrayList<NamedPlace>();

        // If listFiles returns null, for example for an unreadable path, the loop throws and the
        // catch leaves both lists empty.
        try{
            for (File file : files) {
                String parentDir =file.getParentFile().getName();
                if (file.isDirectory()) {
                    dirList.add(new NamedPlace(parentDir,file.getName(),"Folder",file.getAbsolutePath(),"dir",file.lastModified()));
                }
                else {
                    fileList.add(new NamedPlace(parentDir,file.getName(),"",file.getAbsolutePath(),"file",file.lastModified()));
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        Collections.sort(dirList);
        Collections.sort(fileList);

        if(mode.equalsIgnoreCase("ROOT_DIR")){

            if(!dir.getName().equalsIgnoreCase("sdcard")){
                // The row's name is ".." followed by the current folder's name, so for a folder
                // named "Download" it is "..Download". The row points at dir.getParent() and is
                // placed first so it appears above the folders.
                NamedPlace item =  new NamedPlace("", ".."+dir.getName(), "Parent Directory",dir.getParent(),"",null);
                dirList.add(0,item);
            }
        }else{
            // Outside ROOT_DIR mode, the natural sort of the files is replaced by
            // ItemNameComparator's order.
            Collections.sort(fileList, new ItemNameComparator(this));
        }
        dirList.addAll(fileList);

        // The empty layout is hidden even when the listing has no rows, so a browsed folder never
        // shows the empty-state view.
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter = new BackupAdapter(getActivity(),dirList);
        listView.setAdapter(adapter);
    }



    protected void saveIds(Context context) {
        AppUtils.saveStringList(context, "ID", idList);

	}

	/**
	 * Only one popup exists at a time, because any earlier popup is dismissed before a new one is
	 * built for this item.
	 */
	public void showPopup(View anchor, final NamedPlace item) {
		if (popupWindow != null)
			popupWindow.dismiss();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup, null);

		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable takes effect and a touch
		// outside closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		TextView restoreBackUp = (TextView) popupView.findViewById(R.id.uRestore);
		TextView shareBackup = (TextView) popupView.findViewById(R.id.uShare);
		TextView deleteBackup = (TextView) popupView.findViewById(R.id.uDelete);

		restoreBackUp.setOnClickListener(new BackupRestoreClickListener(this, item));
		shareBackup.setOnClickListener(new BackupShareClickListener(this, item));
		deleteBackup.setOnClickListener(new DeleteConfirmListener(this, item));
		// Shown below the anchor row, shifted 50 px right and 30 px up.
		popupWindow.showAsDropDown(anchor, 50, -30);

	}

	/**
	 * setCancelable(false) means the dialog closes only through YES, which goes to
	 * RestoreConfirmListener, or NO.
	 */
	public void showRestoreDialog(final NamedPlace item) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(item.getName());
		alertDialogBuilder.setIcon(R.drawable.file_icon);

		// set dialog message
		alertDialogBuilder
				.setMessage(context.getResources().getString(R.string.Restore_file_info))
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.YES),
						new RestoreConfirmListener(this, item))
				.setNegativeButton(context.getResources().getString(R.string.NO), new BackupCancelListener(this));
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

    /**
     * Overwrites "GetDirection.db" with the chosen file. This happens only if a current database
     * exists and the file name contains Config.backupFilePrefix. After the copy, the saved
     * locations and the "ID" list are reloaded from it.
     */
    public void restoreDatabase(String backupPath){
        try {
            File data = Environment.getDataDirectory();

            File currentDB = getActivity().getDatabasePath("GetDirection.db");
            File backupDB = new File(backupPath);

            // When no current database file exists, nothing is copied and no message is shown.
            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(backupDB).getChannel();
                 boolean matchesName = backupDB.getName().contains(Config.backupFilePrefix);
                if (matchesName){
                    // The open connection is closed first, so the next LocationDao reads the restored file.
                    GeofenceDatabase.getInstance(context).close();
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    // The whole backup is copied from position 0, replacing the database file's
                    // contents.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(context, context.getResources().getString(R.string.restore_successfully),
                            Toast.LENGTH_SHORT).show();
                    LocationDao locationDao = new LocationDao(context);
                    // A fresh list is built from the restored data. For saved locations with
                    // position ids 4, 7 and 9, idList becomes ["4", "7", "9"] and is stored under
                    // "ID".
                    idList = new ArrayList<String>();
                    savedLocations = locationDao.getAllLocations();
                    for( int j = 0 ; j < savedLocations.size() ; j ++){
                        idList.add(String.valueOf(savedLocations.get(j).getPositionId()));
                    }
                    saveIds(context);
                }else{
                    src.close();
                    Toast.makeText(context, context.getResources().getString(R.string.not_compatible_file),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // This also covers a missing backup file, because FileInputStream throws and the user
            // sees the restore_failed message.
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.restore_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mode is set first because loadDirectory reads it to decide how to build the listing.
     */
    public void  browseDirectory(String filePath , String currentMode){
        mode = currentMode;
        currentDir = new File(filePath);
        loadDirectory(currentDir);
   }

    /**
     * Writes a copy of the database into the Config.backupFolderName folder. The name is
     * backupFilePrefix + "_" + a random number from 0 to 999 + ".db", for example
     * "<backupFilePrefix>_417.db". A number already in use is drawn again, so no backup is replaced.
     */
    public void takeBackup(){

        try{

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // The backup folder sits directly under the external storage root and is created if it
            // is missing.
            File folderPath = new File(sd.getAbsolutePath() + "/" + Config.backupFolderName);
                if(!folderPath.exists()){
                    folderPath.mkdirs();
                }

                // If external storage is not writable, nothing is copied and no message appears.
                if (sd.canWrite()) {
                    Random random = new Random();
                    int randomNumber = random.nextInt(1000);
                    String backupName = Config.backupFilePrefix+"_"+randomNumber+".db";
                    File currentDB = getActivity().getDatabasePath("GetDirection.db");
                    File backupDB = new File(folderPath, backupName);
                    // nextInt(1000) gives 0 to 999. If "<prefix>_417.db" already exists, a new
                    // number is drawn until the name is free.
                    while (backupDB.exists()) {
                        backupDB = new File(folderPath, Config.backupFilePrefix+"_"+random.nextInt(1000)+".db");
                    }
                    // With no current database, no copy is made, but the info dialog and the list
                    // refresh still run.
                    if (currentDB.exists()) {
                        // Closed first, so the copy holds everything the open connection wrote.
                        GeofenceDatabase.getInstance(getActivity()).close();
                        try (FileChannel src = new FileInputStream(currentDB).getChannel();
                             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }

                    }
                    showBackupInfo();
                    loadBackupList();
                }

        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.backup_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable notice after a backup. Its single OK button is handled by DismissListener.
     */
    public void showBackupInfo() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set dialog message
        alertDialogBuilder
                .setMessage(getActivity().getResources().getString(R.string.backup_file_info))
                .setCancelable(false)
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new DismissListener(this));
                // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Rebuilds the list of backups from the backup folder. It also resets the item click handler,
     * which loadDirectory does not set.
     */
    public void  loadBackupList(){
        File sdCard = Environment.getExternalStorageDirectory();
        File folderPath = new File(sdCard.getAbsolutePath() + "/" + Config.backupFolderName);
        File[] files = folderPath.listFiles();
        ArrayList<NamedPlace> backups = new ArrayList<NamedPlace>();
        // listFiles returns null when the folder does not exist, which leaves the list empty and
        // shows the empty layout.
        if(files!=null){
            for (int i = 0; i <files.length; i++){
                File file = files[i];
                String parentDir =file.getParentFile().getName();
                // Subfolders are skipped, so only files count as backups.
                if(!file.isDirectory()) {
                    NamedPlace item = new NamedPlace(parentDir, file.getName(), "Main", file.getAbsolutePath(), "file", file.lastModified());
                    backups.add(item);
                }
            }
        }

        Collections.sort(backups, new BackupFileNameComparator(this));
        if(backups.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter = new BackupAdapter(getActivity(),backups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BackupItemClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 999){
            if (null == data) return;
            String path = data.getData().getPath();
            String lastSegment = data.getData().getLastPathSegment();
            // Cuts off the last segment and keeps the folder part, so "/x/y/z.db" becomes "/x/y/".
            path = path.substring(0, path.length() - lastSegment.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Hides both action buttons while browsing and starts at the external storage root in
            // ROOT_DIR mode, where loadDirectory adds parent rows.
            case R.id.uRestoreBackup:
                takeBackupView.setVisibility(View.GONE);
                restoreBackupView.setVisibility(View.GONE);
                mode = "ROOT_DIR";
                File sdCard = Environment.getExternalStorageDirectory();
                File folderPath = new File(sdCard.getAbsolutePath() + "/");
                browseDirectory(""+sdCard, "" + mode);
                host.onTitleChanged("folder");
                break;

            case R.id.uTakeBackup:
                takeBackup();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The hosting activity must implement FragmentHost, or this cast throws. host is set here,
        // before onCreateView uses it.
        host= (FragmentHost) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        int selectedDirectionMode = Config.selectionIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_backup, container, false);
        // context is set only here, so showPopup, showRestoreDialog and restoreDatabase depend on
        // the view having been created.
        context = getActivity();
        host.onTitleChanged(getActivity().getResources().getString(R.string.take_backup));
        listView = (ListView) rootView.findViewById(R.id.uBackFileListView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.uEmptyLayout);
        takeBackupView = (TextView) rootView.findViewById(R.id.uTakeBackup);
        takeBackupView.setOnClickListener(this);
        restoreBackupView = (TextView) rootView.findViewById(R.id.uRestoreBackup);
        restoreBackupView.setOnClickListener(this);
        takeBackupView.setVisibility(View.VISIBLE);
        restoreBackupView.setVisibility(View.VISIBLE);
        loadBackupList();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        menuItem.getItemId();
        switch (menuItem.getItemId()){
            // Home leaves folder browsing: it brings back both buttons, resets the title and shows
            // the backup list again.
            case android.R.id.home:
                takeBackupView.setVisibility(View.VISIBLE);
                restoreBackupView.setVisibility(View.VISIBLE);
                host.onTitleChanged(getActivity().getResources().getString(R.string.take_backup));
                loadBackupList();
                break;
            case R.id.uMapViewIcon:
                // The map fragment opens only when restored locations exist. Otherwise a snackbar
                // reports that there are no places.
                if (savedLocations != null && savedLocations.size()!=0) {
                    host.showFragment(16, null);
                }else{
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.noPlacesSummary));
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics failures are caught and printed so they cannot interrupt onStart.
        try {
            Analytics.getDefaultTracker(getActivity()).setScreenName("BackUpFragment");
            Analytics.getDefaultTracker(getActivity()).send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
