package com.lannorix.util;

import android.location.Location;

public class Config {

    // last position from the location updates
    public static Location lastLocation;
    // code of the screen shown now
    public static int selectionIndex;
    // ANDROID_ID + "_", prefix of the GeoFire keys
    public static String selectedTopicPrefix = "";
    // prefix of the backup file names (<prefix>_<n>.db)
    public static String backupFilePrefix = "PinLocations";
    // folder of the backups under external storage
    public static String backupFolderName = "PinLocBackup";
    // date pattern of the backup list
    public static String dateFormat = "dd MMM yyyy hh:mm a";
    public static int screenWidth;
    public static int screenHeight;
    public static boolean networkConnected;
}
