/*
 * Lists the folders and files of a backup browser and gives each backup file a popup with restore,
 * share and delete actions. getView binds each NamedPlace row and wires its options icon to
 * FileClickListener. That listener calls showPopupMenu, whose buttons hand the captured file to
 * the Restore, Share and Delete listener classes. A restore goes through showRestoreDialog and
 * RestoreConfirmListener to restoreBackup, which copies the file over the app database and then
 * rebuilds the stored ID list. The listeners reach back into popupWindow, files and callback, so
 * these fields are shared state.
 */
package app.location.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.location.listener.FragmentHost;
import app.location.db.GeofenceDatabase;
import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import app.location.model.NamedPlace;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class BackupAdapter extends ArrayAdapter<NamedPlace> {
	
	/**
	 * Context for inflating, dialogs and toasts; the listener classes also read it directly.
	 */
	Activity activity;
    /**
     * The same list given to ArrayAdapter, so DeleteConfirmListener's removal from it changes the
     * adapter's data.
     */
    ArrayList<NamedPlace> files;
    /**
     * Holds at most the latest popup: each showPopupMenu dismisses and replaces it, and the
     * Restore, Share and Delete listeners dismiss it after acting.
     */
    PopupWindow popupWindow;
    
    /**
     * Null until the first getView call casts the activity into it; DeleteConfirmListener calls
     * onBackupUpdated on it.
     */
    FragmentHost callback;

	public BackupAdapter(Activity activity, ArrayList<NamedPlace> files) {
		super(activity, R.layout.adapter_backup, files);
		this.activity = activity;
		this.files = files;
	}
    
    /**
     * Rebuilt by restoreBackup with one position ID per restored location, in the order
     * getAllLocations returns them.
     */
    ArrayList<String> ids;
    ArrayList<LocationRecord> locations;
    
    /**
     * Writes under the "ID" key, the same key that ItemMenuListener and PositionClickListener
     * reload before they index into the saved list.
     */
    protected void saveIds(Context context) {
            AppUtils.saveStringList(context, "ID", ids);
    	}
    
    /**
     * The position indexes files, and the NamedPlace read here is captured by each button
     * listener, so a later change to the list does not change which file the buttons act on.
     */
    public void showPopupMenu(View anchorView, final int position) {
    	
    	NamedPlace file = files.get(position);
    	
        // Dismiss the popup window if it's already showing
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
     
        // Inflate the popup layout.
        LayoutInflater inflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup, null);
     
        // Create the popup window.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A new window is built on every call, so listeners set on an earlier popup are dropped
        // along with it.
        popupWindow = new PopupWindow(popupView, width, height);
     
        // Make the "outside" dismissable
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
     
        TextView restoreButton = (TextView)popupView.findViewById(R.id.uRestore);
        TextView deleteButton = (TextView)popupView.findViewById(R.id.uDelete);
        TextView shareButton = (TextView)popupView.findViewById(R.id.uShare);
        
     	restoreButton.setOnClickListener(new RestoreClickListener(this, file));
     	
        shareButton.setOnClickListener(new ShareClickListener(this, file));
     	// Delete alone also keeps the position, because its confirm step removes
     	// files.get(position) from the list.
     	deleteButton.setOnClickListener(new DeleteClickListener(this, file, position));
        // Displaying the popup at the specified location, + offsets.
        popupWindow.showAsDropDown(anchorView, 50, -30);
		
   	 
	}
    
    /**
     * The dialog is not cancelable, so only YES, which leads to restoreBackup with the file's
     * address, or NO can close it.
     */
    public void showRestoreDialog(NamedPlace file) {
    	
    
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
 
        // set title
        alertDialogBuilder.setTitle(file.getName());
         
        // set icon
        alertDialogBuilder.setIcon(R.drawable.file_icon);
         
        // set dialog message
        alertDialogBuilder
            .setMessage(activity.getResources().getString(R.string.Restore_file_info))
            .setCancelable(false)
            .setPositiveButton(activity.getResources().getString(R.string.YES),new RestoreConfirmListener(this, file))
            .setNegativeButton(activity.getResources().getString(R.string.NO),new RestoreCancelListener(this));
 
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
         
        // show it
        alertDialog.show();
   	 
	}
   
	/**
	 * Overwrites the app database "GetDirection.db" with the chosen file. Nothing happens unless
	 * that database already exists. Any exception is logged and shown as a failed restore.
	 */
	public void restoreBackup(String path) {
		try{
			
			// Set only in the rename branch below.
			File renamedFile;
            File backupFile;
            
            Environment.getDataDirectory();
            File chosenFile = new File(path);
        	String name = chosenFile.getName();
        	// A backup without the .db extension is renamed to a new .db name first
        	if (name.contains(Config.backupFilePrefix)  && !name.contains(".db")){
        		Random random = new Random();
        		int number = random.nextInt(1000);
        		// Gives a name like backupFilePrefix + "_42.db", with the number drawn from 0 to
        		// 999.
        		String newFileName = Config.backupFilePrefix+"_"+number+".db";
        		 
        		  // Resolves to the same file as chosenFile, through its parent and name.
        		  backupFile = new File(chosenFile.getParent(), name);
        		  renamedFile = new File(chosenFile.getParent(), newFileName);
        	  
	        	  if (backupFile.exists()) {
	        		
	        		  // The path is pointed at the new name only when the old file exists, so
	        		  // every later step opens the renamed file.
	        		  backupFile.renameTo(renamedFile);
	        		  path = chosenFile.getParent()+"/"+newFileName;
	        		  
	        	  }
        	}
		  
		  // Either the chosen path or the renamed one.
		  File sourceFile = new File(path);
		  
		  File databaseFile = activity.getDatabasePath("GetDirection.db");
		  // If the app database has not been created yet, the method returns without copying and
		  // without any toast.
		  if (databaseFile.exists()) {
		   // The channel is opened before the prefix check, so each branch below closes it.
		   FileChannel src = new FileInputStream(sourceFile).getChannel();
		   // Only names containing backupFilePrefix are copied. A plain "x.db" still gets a popup
		   // in getView, but it ends here with the not_compatible_file toast.
		   if (sourceFile.getName().contains(Config.backupFilePrefix)) {
			    // The open connection is closed first, so the next LocationDao reads the restored file.
			    GeofenceDatabase.getInstance(activity).close();
			    // FileOutputStream truncates the database file, and transferFrom then writes
			    // src.size() bytes starting at offset 0, so the old contents are fully replaced.
			    FileChannel dst = new FileOutputStream(databaseFile).getChannel();
			    dst.transferFrom(src, 0, src.size());
			    src.close();
			    dst.close();
			    // Keep a copy of the restored file in the backup directory
			    if (!path.contains(Config.backupFolderName)) {
			    	// The copy goes to backupFolderName under the external storage root and keeps
			    	// the source file's name.
			    	File sd = Environment.getExternalStorageDirectory();
			    	File backupDirectory = new File(sd.getAbsolutePath()+"/"+ Config.backupFolderName);
			    	AppUtils.copyRecursive(sourceFile, new File(backupDirectory, sourceFile.getName()));
			    }
			    Toast.makeText(activity, this.activity.getResources().getString(R.string.restore_successfully), Toast.LENGTH_SHORT).show();
			    
				// This DAO is created after the copy, so it reads the restored rows.
				LocationDao locator = new LocationDao(activity);
				
				// The list starts empty, so IDs from before the restore are not kept. For example,
				// restored locations with position IDs 4 and 7 give ["4", "7"].
				ids = new ArrayList<>();
	            
				locations = locator.getAllLocations();
				
				for (int i = 0; i < locations.size(); i++) {
					
					ids.add(String.valueOf(locations.get(i).getPositionId()));	
				}
				
				
				    // Replaces the saved "ID" list that the location list screens index into.
				    saveIds(activity);
				
		   } else {
			   src.close();
			   Toast.makeText(activity, this.activity.getResources().getString(R.string.not_compatible_file), Toast.LENGTH_SHORT).show();
		   }
		   
		   
		  }
		  
		 } catch (Exception e) {

		 // A missing source file, a failed copy or a DAO error all end here with the
		 // restore_failed toast.
		 e.printStackTrace();
		 Toast.makeText(activity, this.activity.getResources().getString(R.string.restore_failed), Toast.LENGTH_SHORT).show();

		 }
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			// Runs on every getView call. A failed cast is printed, and callback keeps whatever
			// value it had before.
			callback=(FragmentHost) this.activity;
		}catch(Exception e){	
			e.printStackTrace();
		}
		// Only newly inflated rows get a holder. Recycled rows reuse the one stored in their tag.
		if(convertView == null){
			convertView = this.activity.getLayoutInflater().inflate(R.layout.adapter_backup, parent, false);
			BackupViewHolder holder = new BackupViewHolder();
			holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.uParentLayout);
			holder.title = (TextView) convertView.findViewById(R.id.uAppTitle);
			holder.dateTime = (TextView) convertView.findViewById(R.id.uDateTime);
			holder.moreOption = (ImageView) convertView.findViewById(R.id.uMoreOption); 
			holder.icon = (ImageView) convertView.findViewById(R.id.uImageview);
			convertView.setTag(holder);
		}
		
		
		// A null entry returns the row unchanged, still showing whatever it was last bound to.
		NamedPlace file =  files.get(position);
		if(file != null) {
			BackupViewHolder holder = (BackupViewHolder)convertView.getTag();
			holder.title.setText(file.getName());
			try{
				// Formats the timestamp as milliseconds through the Config.dateFormat pattern. If
				// this throws, the date text keeps its previous value.
				SimpleDateFormat formatter = new SimpleDateFormat(Config.dateFormat);
				String result = formatter.format(new Date(file.getTimestamp()));
				holder.dateTime.setText(result);
			} catch (Exception e){
				
			}
			// The "Parent Directory" entry gets no icon and no options.
			if (file.getCategory().equalsIgnoreCase("Parent Directory")) {
				holder.icon.setImageDrawable(null);	
				holder.moreOption.setVisibility(View.GONE);
			} else if (file.getDescription().equalsIgnoreCase("file")){
				int sdk = android.os.Build.VERSION.SDK_INT;
				// The overload that takes a theme exists from Lollipop (API 21) on; older versions
				// use the single-argument getDrawable.
				if(sdk >= android.os.Build.VERSION_CODES.LOLLIPOP){
					holder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.file_icon, activity.getTheme()));
				}else {
					holder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.file_icon));
				}
				
				
				// The same name test as FileClickListener: the options icon shows only for names
				// containing the backup prefix or ".db".
				if (files.get(position).getName().contains(Config.backupFilePrefix) || files.get(position).getName().contains(".db")) {
					
					holder.moreOption.setVisibility(View.VISIBLE);
					
				} else { 
					holder.moreOption.setVisibility(View.GONE);
				}
			} else {
				int sdk = android.os.Build.VERSION.SDK_INT;
				if(sdk >= android.os.Build.VERSION_CODES.LOLLIPOP){
					holder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.folder_icon, activity.getTheme()));
				}else {
					holder.icon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.folder_icon));
				}
				
				holder.moreOption.setVisibility(View.GONE);
			}

			// The listener is set even when the icon is hidden. FileClickListener checks the name
			// again on each tap.
			holder.moreOption.setOnClickListener(new FileClickListener(this, position));
		}
		
		return convertView;
	}
    
    /**
     * Caches the row's child views and is stored as the row's tag, so binding a recycled row skips
     * findViewById.
     */
    static class BackupViewHolder{
		RelativeLayout parentLayout;
		ImageView icon;
		TextView title;
		TextView dateTime;
		ImageView moreOption;
	}
}
