package listener;

import com.prisario.music.view.SeekBar;

/**
 * A seek bar listener inside a scrolling parent: while a bar is dragged the parent is kept from
 * taking the vertical drag (lockScrollParent); onStopTrackingTouch releases it.
 */
public interface ScrollLockListener extends SeekBar.OnSeekBarChangeListener {

    void lockScrollParent();

    @Override
    default void onStartTrackingTouch(SeekBar seekBar) {
        lockScrollParent();
    }
}
