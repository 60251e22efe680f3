/*
 * Contract a visualizer view drives: layout on new bounds, onDraw each frame, stop, and a type id.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

import audiofx.PreferenceStore;

public interface VisualizerRenderer extends PreferenceStore.DataListener {

    void layout(Rect bounds);

    void onDraw(Canvas canvas);

    void stop();

    int getType();
}
