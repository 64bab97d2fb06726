package com.pellatec.surpad;

import android.app.Application;
import android.view.WindowManager;

/**
 * The app: holds the floating menu button's window parameters, shared by every screen that shows
 * the button.
 */
public class SurPadApplication extends Application {
    private final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowLayoutParams;
    }
}
