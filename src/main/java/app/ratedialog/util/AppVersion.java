package app.ratedialog.util;

import android.content.Context;

/**
 * The app's version code, as AppInfo reads it.
 */
public class AppVersion {

	public static int getVersionCode(Context context) {
		return AppInfo.load(context);
	}
}
