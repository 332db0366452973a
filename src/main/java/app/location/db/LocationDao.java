/*
 * Stores and reads saved locations in the LocationData table through the static database that
 * GeofenceDatabase opens; the constructor makes sure it is open before any method runs. Each read
 * maps a result row onto a LocationRecord by column position, following the column order of the
 * CREATE TABLE in GeofenceDatabase. Both insert methods first call findIdByCoordinates and skip
 * the insert when a row with the same latitude and longitude strings exists. Updates select rows
 * by position_id, which callers pass in Bundles, rather than by row id.
 */
package app.location.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.widget.Toast;

import app.location.model.LocationRecord;

import com.lannorix.gen.R;

import java.util.ArrayList;

public class LocationDao {
    /**
     * Each insert compiles a fresh statement into this field, so it holds only the last one
     * compiled.
     */
    private SQLiteStatement insertStatement;
    private static Context appContext;
    public LocationDao(Context appContext){
        this.appContext = appContext;
        // Opens the shared helper and its writable database if needed; every other method reads
        // GeofenceDatabase.database directly and depends on this having run.
        GeofenceDatabase.getInstance(appContext);
    }
    // Inserts the location unless one with the same coordinates exists; tells the user either way.
    public long saveLocation(LocationRecord record) {
    	long id = 0;
    	// The lookup and the insert share one transaction, and endTransaction in finally rolls
    	// back anything written if an exception escapes before setTransactionSuccessful.
    	GeofenceDatabase.database.beginTransaction();
    	try
    	{

    		// 0 stands for no match, since AUTOINCREMENT row ids start at 1.
    		int existingId = findIdByCoordinates(record.getLatitude(),record.getLongitude());

    		if (existingId == 0) { 
    			insertStatement = GeofenceDatabase.database.compileStatement("INSERT OR IGNORE into LocationData" +
    					" (address,latitude,longitude,imagePath,note,radius,geofenceID,expiration_time,transition_type,status,position_id,reminder) values" +
    					" (?,?,?,?,?,?,?,?,?,?,?,?)");
                    // bindString rejects null, so every string getter on the record must return
                    // non-null; LocationRecord's fields start as empty strings.
                    insertStatement.bindString(1,record.getAddress());
    			insertStatement.bindString(2, record.getLatitude());
    			insertStatement.bindString(3, record.getLongitude());
    			insertStatement.bindString(4, record.getImagePath());
    			insertStatement.bindString(5, record.getNote());
                insertStatement.bindString(6,record.getRadius());
                insertStatement.bindString(7,record.getGeofenceId());
                insertStatement.bindString(8,record.getExpirationTime());
                insertStatement.bindString(9,record.getTransitionType());
                insertStatement.bindString(10,record.getStatus());
                // position_id is bound as a double; the column's INTEGER affinity stores a whole
                // value such as 7.0 as the integer 7, so later equality lookups on position_id
                // still match.
                insertStatement.bindDouble(11,record.getPositionId());
                insertStatement.bindString(12,record.getReminder());

    			// executeInsert gives the new row id, or -1 if no row went in; id stays 0 when the
    			// coordinates were already saved.
    			id = insertStatement.executeInsert();

                // Toast.makeText needs a thread with a Looper, so this method has to be called
                // from one, such as the main thread.
                Toast.makeText(appContext, appContext.getResources().getString(R.string.Location_saved), Toast.LENGTH_LONG).show();

    		} else {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.Location_already_saved), Toast.LENGTH_LONG).show();

            }
    		GeofenceDatabase.database.setTransactionSuccessful();
    	}
    	finally
    	{
    		GeofenceDatabase.database.endTransaction();
    	}
    	return id;
    }

    /**
     * Reads every row with this position_id and keeps the last one, or returns null when none
     * match.
     */
    public LocationRecord getLocationByPosition(String positionId)
    {
        String selectQuery = "select * from LocationData where position_id=? ";
        LocationRecord record=null;
        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery, new String[]{String.valueOf(positionId)});

        if (cursor.moveToFirst()) {
            do {
                record= new LocationRecord();
                // Indexes 0 to 12 follow the LocationData column order: id, address, latitude,
                // longitude, imagePath, note, radius, geofenceID, expiration_time,
                // transition_type, status, position_id, reminder; reordering the schema would
                // shift every mapper in this class.
                record.setId(cursor.getInt(0));
                record.setAddress(cursor.getString(1));
                record.setLatitude(cursor.getString(2));
                record.setLongitude(cursor.getString(3));
                record.setImagePath(cursor.getString(4));
                record.setNote(cursor.getString(5));
                record.setRadius(cursor.getString(6));
                record.setGeofenceId(cursor.getString(7));
                record.setExpirationTime(cursor.getString(8));
                record.setTransitionType(cursor.getString(9));
                record.setStatus(cursor.getString(10));
                record.setPositionId(cursor.getInt(11));
                record.setReminder(cursor.getString(12));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return  record;
    }

    /**
     * Returns all rows, or an empty list when the table is empty; the result is never null.
     */
    public ArrayList<LocationRecord> getAllLocations()
    {
        ArrayList<LocationRecord> locations = new ArrayList<LocationRecord>();
        String selectQuery = "select * from LocationData";
        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LocationRecord record= new LocationRecord();
                record.setId(cursor.getInt(0));
                record.setAddress(cursor.getString(1));
                record.setLatitude(cursor.getString(2));
                record.setLongitude(cursor.getString(3));
                record.setImagePath(cursor.getString(4));
                record.setNote(cursor.getString(5));
                record.setRadius(cursor.getString(6));
                record.setGeofenceId(cursor.getString(7));
                record.setExpirationTime(cursor.getString(8));
                record.setTransitionType(cursor.getString(9));
                record.setStatus(cursor.getString(10));
                record.setPositionId(cursor.getInt(11));
                record.setReminder(cursor.getString(12));
                locations.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }
    /**
     * Reads the Bundle keys update_Radius, reminder and position_id; a missing string key stores
     * NULL, and a missing position_id reads as 0, so only rows with position_id 0 are changed.
     */
    public void updateRadiusAndReminder(Bundle bundle)
    {
        ContentValues cv = new ContentValues();
        cv.put("radius", bundle.getString("update_Radius"));
        cv.put("reminder", bundle.getString("reminder"));

        // The quoted id is compared with the INTEGER position_id column, whose affinity turns the
        // text '12' into the number 12, so the match works despite the quotes.
        GeofenceDatabase.database.update("LocationData", cv, "position_id='"
                + bundle.getInt("position_id") + "'", null);
    }

    /**
     * Keys here are upper-case, except "status". position_id is the match key, and radius,
     * reminder, image path, geofence id, expiration time and transition type are left unchanged.
     */
    public void updateLocation(Bundle bundle)
    {
        ContentValues cv = new ContentValues();
        cv.put("address",bundle.getString("ADDRESS"));
        cv.put("latitude",bundle.getString("LATITUDE"));
        cv.put("longitude",bundle.getString("LONGITUDE"));
        cv.put("note",bundle.getString("NOTE"));
        cv.put("status", bundle.getString("status"));
        GeofenceDatabase.database.update("LocationData", cv, "position_id='"
                + bundle.getInt("position_id") + "'", null);
    }
    /**
     * Copies the row's own id into its position_id, for example id "5" gives position_id 5.
     */
    public void updatePositionIdById(String id)
    {
        ContentValues cv = new ContentValues();
        cv.put("position_id",id);
        GeofenceDatabase.database.update("LocationData", cv, "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Removes every location row; with AUTOINCREMENT the next id continues past the highest one
     * ever used instead of restarting at 1.
     */
    public void deleteAll() {    	
    	GeofenceDatabase.database.execSQL("delete from LocationData");
    	
    }

    /**
     * Matching is exact on the TEXT columns, so "1.50" and "1.5" count as different coordinates.
     */
    public void deleteByCoordinates(String latitude,String longitude){
        GeofenceDatabase.database.delete("LocationData", "latitude=? and longitude=?",
                new String[]{String.valueOf(latitude), String.valueOf(longitude)});
    }
    
    // Returns the id of the last row with these coordinates, or 0 if there is none.
    public  int findIdByCoordinates(String latitude,String longitude)
    {
        String selectQuery = "select id from LocationData where latitude=? and longitude=? ";

        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery,
                new String[]{String.valueOf(latitude), String.valueOf(longitude)});

        int id = 0;
        if (cursor.moveToFirst()) {
            do {
                String sID=cursor.getString(0);
                // Each later row overwrites id, so when ids 3 and 8 share the coordinates the
                // result is 8.
                id = Integer.parseInt(sID);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  id;
    }
    public void noOp() {
    }
    // Same as saveLocation, without any message to the user.
    public long insertLocationSilently(LocationRecord record) {
        long id = 0;
        GeofenceDatabase.database.beginTransaction();
        try
        {

            int existingId = findIdByCoordinates(record.getLatitude(),record.getLongitude());

            // Unlike saveLocation, a duplicate is skipped without any message and 0 is returned.
            if (existingId == 0) {
                insertStatement = GeofenceDatabase.database.compileStatement("INSERT OR IGNORE into LocationData" +
                        " (address,latitude,longitude,imagePath,note,radius,geofenceID,expiration_time,transition_type,status,position_id,reminder) values" +
                        " (?,?,?,?,?,?,?,?,?,?,?,?)");
                insertStatement.bindString(1,record.getAddress());
                insertStatement.bindString(2, record.getLatitude());
                insertStatement.bindString(3, record.getLongitude());
                insertStatement.bindString(4, record.getImagePath());
                insertStatement.bindString(5, record.getNote());
                insertStatement.bindString(6,record.getRadius());
                insertStatement.bindString(7,record.getGeofenceId());
                insertStatement.bindString(8,record.getExpirationTime());
                insertStatement.bindString(9,record.getTransitionType());
                insertStatement.bindString(10,record.getStatus());
                // A record without a position id keeps the id it was given as its position id, so
                // a re-inserted row keeps its stable key while getting a new row id.
                insertStatement.bindDouble(11,record.getPositionId() != 0 ? record.getPositionId() : record.getId());
                insertStatement.bindString(12,record.getReminder());

                // Example: a record with position id 0 and id 7 is stored with position_id 7 and
                // gets a fresh row id, such as 12.
                id = insertStatement.executeInsert();

            }
            GeofenceDatabase.database.setTransactionSuccessful();
        }
        finally
        {
            GeofenceDatabase.database.endTransaction();
        }
        return id;
    }
    public ArrayList<LocationRecord> getUnremindedLocations()
    {
        ArrayList<LocationRecord> locations = new ArrayList<LocationRecord>();
 // Only the exact text 'false' matches; NULL or other values, such as 'False', appear in neither
 // this list nor getRemindedLocations.
 String selectQuery = "select * from LocationData where reminder='false'";
        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LocationRecord record= new LocationRecord();
                record.setId(cursor.getInt(0));
                record.setAddress(cursor.getString(1));
                record.setLatitude(cursor.getString(2));
                record.setLongitude(cursor.getString(3));
                record.setImagePath(cursor.getString(4));
                record.setNote(cursor.getString(5));
                record.setRadius(cursor.getString(6));
                record.setGeofenceId(cursor.getString(7));
                record.setExpirationTime(cursor.getString(8));
                record.setTransitionType(cursor.getString(9));
                record.setStatus(cursor.getString(10));
                record.setPositionId(cursor.getInt(11));
                record.setReminder(cursor.getString(12));
                locations.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }
    public ArrayList<LocationRecord> searchLocations(String address)
    {
        ArrayList<LocationRecord> locations = new ArrayList<LocationRecord>();
        // Exact, case-sensitive equality on either column with the same argument; there is no
        // partial matching, so "Home" does not find "home".
        String query="Select * from LocationData where note=? or address=? ";
        String selectQuery = query;
        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery,
                new String[]{String.valueOf(address), String.valueOf(address)});

        if (cursor.moveToFirst()) {
            do {
                LocationRecord record= new LocationRecord();
                record.setId(cursor.getInt(0));
                record.setAddress(cursor.getString(1));
                record.setLatitude(cursor.getString(2));
                record.setLongitude(cursor.getString(3));
                record.setImagePath(cursor.getString(4));
                record.setNote(cursor.getString(5));
                record.setRadius(cursor.getString(6));
                record.setGeofenceId(cursor.getString(7));
                record.setExpirationTime(cursor.getString(8));
                record.setTransitionType(cursor.getString(9));
                record.setStatus(cursor.getString(10));
                record.setPositionId(cursor.getInt(11));
                record.setReminder(cursor.getString(12));
                locations.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }
   /**
    * Writes only the reminder column for the given position_id; a missing reminder key stores
    * NULL, which leaves the row out of both the reminded and unreminded lists.
    */
   public void updateReminder(Bundle bundle)
    {
        ContentValues cv = new ContentValues();
        cv.put("reminder", bundle.getString("reminder"));
        GeofenceDatabase.database.update("LocationData", cv, "position_id='"
                + bundle.getInt("position_id") + "'", null);
    }
    
    /**
     * Returns the reminder text of the first matching row, or null when no row has this
     * position_id or its reminder is NULL.
     */
    public String getReminderStatus(String positionId)
    {
    	
        String selectQuery = "SELECT reminder FROM LocationData WHERE position_id=?";
     
        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery, new String[]{String.valueOf(positionId)});
        String reminder = null;
        
        if (cursor.moveToFirst()) {
            reminder = cursor.getString(0);
        }
        cursor.close();
        return  reminder;
    }


    public ArrayList<LocationRecord> getRemindedLocations()
    {
        ArrayList<LocationRecord> locations = new ArrayList<LocationRecord>();
        // Counterpart of getUnremindedLocations for rows whose reminder is exactly 'true'.
        String selectQuery = "select * from LocationData where reminder='true'";
        Cursor cursor = GeofenceDatabase.database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LocationRecord record= new LocationRecord();
                record.setId(cursor.getInt(0));
                record.setAddress(cursor.getString(1));
                record.setLatitude(cursor.getString(2));
                record.setLongitude(cursor.getString(3));
                record.setImagePath(cursor.getString(4));
                record.setNote(cursor.getString(5));
                record.setRadius(cursor.getString(6));
                record.setGeofenceId(cursor.getString(7));
                record.setExpirationTime(cursor.getString(8));
                record.setTransitionType(cursor.getString(9));
                record.setStatus(cursor.getString(10));
                record.setPositionId(cursor.getInt(11));
                record.setReminder(cursor.getString(12));
                locations.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }

}
