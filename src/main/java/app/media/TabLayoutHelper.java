/*
 * Gives every tab view of a TabLayout a minimum width, either an even share of the screen width or
 * a fixed value. Both methods treat the TabLayout's first child as the LinearLayout that holds the
 * tab views. If that cast or any later call throws, the exception is logged when Logger.enabled
 * and the remaining tabs are left unchanged.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import app.util.Logger;
import util.ScreenUtils;

/**
 * Sets the minimum width of TabLayout tabs.
 */
public class TabLayoutHelper {

    public static void setTabWidthByScreen(Context context, TabLayout tabLayout, int count) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        try {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                // Integer division: for example, a width of 1080 with count 4 gives 270 per tab. A
                // count of 0 throws ArithmeticException here, which is caught below.
                child.setMinimumWidth(screenWidth / count);
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
    }


    public static void setTabWidth(TabLayout tabLayout, int width) {
        try {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                child.setMinimumWidth(width);
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
    }
}
