/*
 * Keeps one SQLiteOpenHelper for the app and puts its writable database in a static field that
 * LocationDao reads directly. getInstance must run before that field is read: it builds the helper
 * once and reopens the database whenever the field is null. The schema is two tables, created in
 * one transaction, and it is applied again on upgrade.
 */
package app.location.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GeofenceDatabase extends SQLiteOpenHelper {

	private static GeofenceDatabase instance = null; 
	
	public static SQLiteDatabase database;
	public static Context context; 
	
	private GeofenceDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		GeofenceDatabase.context = context; 
	}

	public static synchronized GeofenceDatabase getInstance(Context context) {
	
		if (instance == null) {
			instance = new GeofenceDatabase(context, "GetDirection.db", null, 1);
			database = instance.getWritableDatabase();
		}
		if(database == null)
			database = instance.getWritableDatabase();
	
		return instance;
	}

	@Override
    public void close() {
		// Locks the same class monitor as the synchronized getInstance, so a close cannot
		// interleave with an open.
		synchronized (GeofenceDatabase.class) {
		try{
		if (instance != null) {
			database.close();
			// With instance cleared, the next getInstance builds a new helper and opens a fresh
			// database.
			instance = null;
		}
			
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		}
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String locationTable = "CREATE TABLE if not exists LocationData " +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"address TEXT," +
				" latitude TEXT,"+
				" longitude TEXT," +
				"imagePath TEXT " +
				",note TEXT," +
				"radius TEXT," +
				"geofenceID TEXT," +
				"expiration_time TEXT," +
				"transition_type TEXT " +
				",status TEXT," +
				"position_id INTEGER," +
				"reminder TEXT)";

			db.execSQL(locationTable);

			String contactTable = "CREATE TABLE if not exists ContactData " +
					"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"contactid INTEGER,"+
					" name TEXT,"+
					" phone_number TEXT," +
					"group_name Text" +
					",status TEXT)";
			db.execSQL(contactTable);
			db.setTransactionSuccessful();
		}catch (SQLException e) {
			Log.e("Error", e.getMessage());
		}
		finally{
			// When setTransactionSuccessful was skipped, endTransaction rolls back, so neither
			// table is created.
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both statements use "if not exists", so an upgrade keeps the existing tables and rows as
		// they are and adds no columns.
		onCreate(db);
	}
	
}
