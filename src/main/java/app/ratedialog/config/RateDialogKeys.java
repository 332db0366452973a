package app.ratedialog.config;

/**
 * Bundle keys of the "more apps" screen: the store, the app's name and the address of the apps list.
 */
public class RateDialogKeys {
	public static final String KEY_STORE = "store";
	public static final String KEY_APP_NAME = "app_name";
	public static final String KEY_URL = "url";
}
