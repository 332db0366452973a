package com.lannorix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtils {

    // asset path of the app font
    public static String fontKey = "fonts/app_font.ttf";

    // replaces the Typeface static field typefaceFieldName ("DEFAULT", "MONOSPACE", ...) with the asset font
    public static void applyFont(Context context, String typefaceFieldName, String fontAsset) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontAsset);
            Field field = Typeface.class.getDeclaredField(typefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            Log.e("TypefaceUtils", "applyFont " + typefaceFieldName, e);
        }
    }
}
