/*
 * Starts the app from a launcher intent with the device in Delhi, then prints the toolbar title
 * and every visible non-empty text. It then renders the window at 480 by 800 into
 * target/start.png. Native graphics mode lets the draw produce real pixels.
 */
package com.lannorix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannorix.gen.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start (README): runs the app as the launcher does, prints what the screen shows, saves target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void run() throws Exception {
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view is measured and laid out by hand at exactly 480 by 800, so that the draw
        // fills the bitmap of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private void printTexts(View view) {
        // A view that is not VISIBLE skips its whole subtree, so texts hidden by a parent are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
