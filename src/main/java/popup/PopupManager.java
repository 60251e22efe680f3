package popup;

import android.app.Activity;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup window shown over a screen. The open ones are kept in activePopups, so a screen can close
 * its own when its configuration changes or it is destroyed.
 */
public class PopupManager {
    public static final List<PopupManager> activePopups = new ArrayList<>();

    public final Activity activity;
    public final PopupWindow popupWindow;

    public PopupManager(Activity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
}
