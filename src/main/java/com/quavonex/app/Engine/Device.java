/*
 * Gives the display's full size in pixels, read afresh through the activity's window manager on
 * every call, so after a rotation the width and height swap.
 */
package com.quavonex.app.Engine;

import android.app.Activity;
import android.util.DisplayMetrics;

//Screen size in pixels, from the activity's display

public class Device {

    private final Activity activity;

    public Device(Activity activity){
        this.activity = activity;
    }

    public int getScreenWidth(){
        return metrics().widthPixels;
    }

    public int getScreenHeight(){
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics(){
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, system bars included, so the size is the entire
        // screen and not just the app's window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
