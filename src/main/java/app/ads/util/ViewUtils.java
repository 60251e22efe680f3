/*
 * Registers inset listeners for target views with a root that is an InsetsHost, using
 * ViewInsetsListener when padding is wanted and DefaultInsetsListener otherwise.
 */
package app.ads.util;

import android.app.Activity;
import android.view.View;

import insets.DefaultInsetsListener;
import insets.InsetsHost;
import insets.InsetsListener;

public class ViewUtils {
  public static void applyToViewIds(View root, boolean addPadding, int... targetViewIds) {
    View[] targetViews = new View[targetViewIds.length];

    // With an Activity context the ids are looked up in the whole window, not only under root; an
    // id that is not found leaves a null entry, which is still passed on.
    if (root.getContext() instanceof Activity) {
      Activity activity = (Activity) root.getContext();
      for (int i = 0; i < targetViewIds.length; i++) {
        targetViews[i] = activity.findViewById(targetViewIds[i]);
      }
    } else {
      for (int i = 0; i < targetViewIds.length; i++) {
        targetViews[i] = root.findViewById(targetViewIds[i]);
      }
    }
    applyToViews(root, addPadding, targetViews);
  }

  public static void applyToViews(View root, boolean addPadding, View... targetViews) {
    // A root that is not an InsetsHost gets no listeners, and the call has no effect.
    if (root instanceof InsetsHost) {
      InsetsHost insetsHost = (InsetsHost) root;
      for (View targetView : targetViews) {
        InsetsListener insetsListener;
        if (addPadding) {
          insetsListener = new ViewInsetsListener(targetView);
        } else {
          insetsListener = new DefaultInsetsListener(targetView);
        }
        insetsHost.addInsetsListener(insetsListener);
      }
    }
  }
}
