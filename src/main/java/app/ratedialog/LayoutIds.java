/*
 * Copies three layout resource ids from the generated R class into package-private constants.
 */
package app.ratedialog;

import com.lannorix.gen.R;

/**
 * Layouts of the rate dialogs.
 */
final class LayoutIds {
	static final int app_feedback = R.layout.app_feedback;
	static final int rate_us = R.layout.rate_us;
	static final int write_suggestions = R.layout.write_suggestions;
}
