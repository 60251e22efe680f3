package listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityLyricEdit;

/**
 * Follows an edit box's text, by type: 0 - the feedback text; submitting is possible only while
 * it holds more than blanks; 1 - the lyric editor's text: once the lyrics were filled in, a change
 * can be saved.
 */
public class EditTextWatcher implements TextWatcher {
    private final Object owner;
    private final int type;

    public EditTextWatcher(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (type == 0) {
            ((ActivityFeedback) owner).submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        } else if (type == 1 && ((ActivityLyricEdit) owner).editState != 0) {
            ((ActivityLyricEdit) owner).saveMenuItem.setVisible(true);
        }
    }
}
