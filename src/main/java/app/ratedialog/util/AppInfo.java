package app.ratedialog.util;

import android.content.Context;
import android.support.v4.content.pm.PackageInfoCompat;

/**
 * Reads the app's own version code, the value the rate flow keeps in RateAppManager.versionCode.
 */
public class AppInfo {

	/** The version code (its low 32 bits), or 0 when the package cannot be read. */
	public static int load(Context context) {
		try {
			return (int) PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
