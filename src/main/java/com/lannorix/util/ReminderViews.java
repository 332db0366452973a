package com.lannorix.util;

import android.widget.CompoundButton;

public class ReminderViews {

    // the reminder toggle of the screen that shows it
    public static CompoundButton reminderSwitch;
}
