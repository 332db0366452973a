package app.ratedialog;

import com.lannorix.gen.R;

/**
 * Window animations of the rate dialogs.
 */
final class StyleIds {
	static final int SlideLeftAnimation = R.style.SlideLeftAnimation;
	static final int SlideRightDialogAnimation = R.style.SlideRightDialogAnimation;
}
