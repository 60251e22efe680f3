/*
 * Builds a list describing each home-screen widget the app offers. Each entry pairs a preview
 * drawable and a name string with the widget's provider class.
 */
package widgets;

import com.prisario.videoyoutube.widget.Widget2x2Transparent;
import com.prisario.videoyoutube.widget.Widget4x1Transparent;
import com.prisario.videoyoutube.widget.Widget4x1White;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import model.WidgetInfo;

/**
 * The home-screen widgets the app provides, in the order the widget screen shows them.
 */
public final class WidgetList {

    private WidgetList() {
    }

    /**
     * Every call builds a new ArrayList, so one caller changing or reordering it does not affect
     * another. The order of the add calls is the display order.
     */
    public static List<WidgetInfo> getAll() {
        List<WidgetInfo> list = new ArrayList<>();
        list.add(new WidgetInfo(R.drawable.widget_preview_2x2, R.string.widget_2x2_transparent, Widget2x2Transparent.class));
        list.add(new WidgetInfo(R.drawable.widget_preview_4x1, R.string.widget_4x1_transparent, Widget4x1Transparent.class));
        list.add(new WidgetInfo(R.drawable.widget_preview_4x1_white, R.string.widget_4x1_white, Widget4x1White.class));
        return list;
    }
}
