/*
 * Five string constants naming Bundle extras; the reading side must look values up by these same
 * strings.
 */
package app.ratedialog.share;

/**
 * Bundle keys of the share-the-app screen.
 */
public class ShareKeys {
	public static final String urlKey = "url";
	public static final String messageKey = "message";
	public static final String linkKey = "link";
	public static final String webKey = "web";
	public static final String gPlusKey = "gplus";
}
