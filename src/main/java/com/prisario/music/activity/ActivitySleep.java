/*
 * Lets the user pick a sleep-timer length (off, 10, 20, 30, 60 or 90 minutes, or a typed custom
 * value) and what happens when the timer fires, then applies the choice on leaving. The minutes
 * field mirrors the chosen preset, and the check icons show it through their selected state. The
 * changed flag records whether the user touched the choice, and applyAndFinish reads both before
 * starting the SleepTimer singleton. Clicks, edits of the custom box and SleepTimer callbacks all
 * go through updateSelection or selectCustom, each of which clears every check before selecting
 * one. The activity registers as a timer listener in initView and removes itself in onDestroy.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.audio.AudioController;
import com.lb.library.dialog.DialogFactory;
import app.media.MusicPreferences;
import app.player2.SleepTimer;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;

import util.ColorUtils2;
import com.lb.library.DensityUtil;
import app.util.EditTextUtil;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

import dialog.CacheManager;
import dialog.ListDialogBuilder;

public class ActivitySleep extends BaseActivity implements OnClickListener, TextWatcher, SleepTimer.SleepTimerListener {
    private ImageView closeCheck;
    private ImageView check10;
    private ImageView check20;
    private ImageView check30;
    private ImageView check60;
    private ImageView check90;
    private ImageView checkCustom;
    private EditText customEdit;
    /**
     * Preset length in minutes: 0 or below means the timer is off, and any value other than a
     * preset marks the custom row. When the custom row is selected, applying reads the text box
     * instead of this field.
     */
    private int minutes;
    /**
     * Set by any click on a length row or any edit of the custom box; while false, leaving the
     * screen starts nothing.
     */
    private boolean changed;
    private TextView operationText;
    private ImageView operationSelect;
    /**
     * One-shot flag that makes the next onSleepChanged call return without touching the selection.
     */
    private boolean skipSelection;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sleep_timer);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts from the timer's current length so the screen opens on the running choice; for
        // example, 45 selects the custom row.
        minutes = SleepTimer.getInstance().getMinutes();
        View timerView = findViewById(R.id.sleep_item_close);
        closeCheck = timerView.findViewById(R.id.sleep_item_close_check);
        timerView.setOnClickListener(this);
        timerView = findViewById(R.id.sleep_item_10);
        check10 = timerView.findViewById(R.id.sleep_item_10_check);
        timerView.setOnClickListener(this);
        timerView = findViewById(R.id.sleep_item_20);
        check20 = timerView.findViewById(R.id.sleep_item_20_check);
        timerView.setOnClickListener(this);
        timerView = findViewById(R.id.sleep_item_30);
        check30 = timerView.findViewById(R.id.sleep_item_30_check);
        timerView.setOnClickListener(this);
        timerView = findViewById(R.id.sleep_item_60);
        check60 = timerView.findViewById(R.id.sleep_item_60_check);
        timerView.setOnClickListener(this);
        timerView = findViewById(R.id.sleep_item_90);
        check90 = timerView.findViewById(R.id.sleep_item_90_check);
        timerView.setOnClickListener(this);
        timerView = findViewById(R.id.sleep_item_custom);
        checkCustom = timerView.findViewById(R.id.sleep_item_custom_check);
        customEdit = timerView.findViewById(R.id.sleep_item_custom_edit);
        timerView.setOnClickListener(this);
        updateSelection();
        // The custom box is filled before the text watcher is attached, so this prefill neither
        // selects custom through onTextChanged nor sets changed.
        if (checkCustom.isSelected()) {
            customEdit.setText(String.valueOf(minutes));
        }
        customEdit.addTextChangedListener(this);

        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        operationText = findViewById(R.id.sleep_item_operation_text);
        operationSelect = findViewById(R.id.sleep_item_operation_select);
        updateOperationText();
        // The second operation row is a toggle whose state comes from the timer-after-play
        // preference.
        operationSelect.setSelected(MusicPreferences.getSharedInstance().isTimerAfterPlay());
        SleepTimer.getInstance().addListener(this);
    }

    private void clearSelection() {
        closeCheck.setSelected(false);
        check10.setSelected(false);
        check20.setSelected(false);
        check30.setSelected(false);
        check60.setSelected(false);
        check90.setSelected(false);
        checkCustom.setSelected(false);
    }

    /**
     * Runs for both back and toolbar navigation. With the custom row selected, the typed number is
     * parsed; empty or non-numeric text, or 0, leaves minutes at 0, shows an error toast and keeps
     * the activity open. Otherwise the preset value is passed to the timer before finishing,
     * including 0 for the off row.
     */
    private void applyAndFinish() {
        if (changed) {
            // This local shadows the field, which is read only in the preset branch.
            int minutes = 0;
            if (checkCustom.isSelected()) {
                try {
                    minutes = Integer.parseInt(customEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (minutes == 0) {
                    ToastUtil.show(this, R.string.input_error);
                    return;
                }
            } else {
                minutes = this.minutes;
            }
            SleepTimer.getInstance().start(this, minutes);
        }
        AndroidUtil.end(this);
    }

    private void updateSelection() {
        clearSelection();
        ImageView target;
        // Any value that is not a preset lands on the custom row: 45 selects checkCustom, while 0
        // or a negative value selects the off row.
        if (minutes <= 0) {
            target = closeCheck;
        } else if (minutes == 10) {
            target = check10;
        } else if (minutes == 20) {
            target = check20;
        } else if (minutes == 30) {
            target = check30;
        } else if (minutes == 60) {
            target = check60;
        } else if (minutes == 90) {
            target = check90;
        } else {
            target = checkCustom;
        }
        target.setSelected(true);
    }

    private void updateOperationText() {
        // Stored operation 0 shows stop playing, and any other stored value shows exit player.
        operationText.setText(MusicPreferences.getSharedInstance().getAfterTimerOperation() == 0 ?
                R.string.sleep_stop_playing : R.string.sleep_exit_player);
    }

    /**
     * Selects the custom row without changing minutes, so the field keeps the last preset;
     * applyAndFinish then reads the text box instead.
     */
    private void selectCustom() {
        clearSelection();
        checkCustom.setSelected(true);
    }

    private void showOperationDialog() {
        List<String> list = new ArrayList<>(2);
        list.add(getString(R.string.sleep_stop_playing));
        list.add(getString(R.string.sleep_exit_player));

        ListDialogBuilder.Builder params = DialogFactory.createListBuilder(this, null, list);
        // Dialog positions match the stored operation values: 0 for stop playing and 1 for exit
        // player, the same mapping updateOperationText uses.
        params.selectedIndex = MusicPreferences.getSharedInstance().getAfterTimerOperation();
        params.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an operation clears the dialog cache, stores the position, refreshes the
                // label and then cancels the running timer.
                CacheManager.clear();
                MusicPreferences.getSharedInstance().setAfterTimerOperation(position);
                updateOperationText();
                // the following timer callback must not reset the selection
                skipSelection = true;
                SleepTimer.getInstance().cancel();
            }
        };
        ListDialogBuilder.show(this, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("background".equals(tag)) {
            // In light themes this is black at alpha 0x1a, which is 26/255, about 10%. Dark themes
            // get a fully transparent background.
            view.setBackgroundColor(theme.isLight() ? 0x1a000000 : Color.TRANSPARENT);
            return true;
        } else if ("settingLumpBackgroundColor".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            // Light themes get an opaque white lump; dark themes get 10% black.
            drawable.setColor(theme.isLight() ? 0xffffffff : 0x1a000000);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8f));
            ViewUtil.setBackground(view, drawable);
            return true;
        } else if ("editText".equals(tag)) {
            if (view instanceof EditText) {
                EditTextUtil.setColors((EditText) view, theme.getTextColor(), theme.getAccentColor());
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The unselected tint is light grey on light themes and white on dark ones; the
                // accent color is passed as the second state color.
                int color = theme.isLight() ? 0xffbdbdbd : 0xffffffff;
                // The disabled tint keeps the color at half its alpha: 255 * 0.5 = 127.5,
                // truncated to 127.
                int disabledColor = ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                ColorStateList stateList = ColorUtils2.createColorStateList(color, theme.getAccentColor(), disabledColor);
                ImageViewCompat.setImageTintList((ImageView) view, stateList);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke, even one that empties the box, moves the selection to the custom row and
        // marks the choice as changed.
        selectCustom();
        if (!changed) {
            changed = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleep_item_operation_1:
                showOperationDialog();
                break;
            case R.id.sleep_item_operation_2:
                // Toggles the after-play option; switching it off also tells the audio controller
                // to cancel its sleep timer with argument 0.
                boolean selected = !operationSelect.isSelected();
                operationSelect.setSelected(selected);
                MusicPreferences.getSharedInstance().setTimerAfterPlay(selected);
                if (!selected) {
                    AudioController.getInstance().cancelSleepTimer(0);
                }
                break;
            case R.id.sleep_item_custom:
                // Tapping the custom row only selects it; the length is taken from the text box
                // when leaving.
                changed = true;
                selectCustom();
                break;
            case R.id.sleep_item_60:
                changed = true;
                minutes = 60;
                updateSelection();
                break;
            case R.id.sleep_item_30:
                changed = true;
                minutes = 30;
                updateSelection();
                break;
            case R.id.sleep_item_20:
                changed = true;
                minutes = 20;
                updateSelection();
                break;
            case R.id.sleep_item_10:
                changed = true;
                minutes = 10;
                updateSelection();
                break;
            case R.id.sleep_item_90:
                changed = true;
                minutes = 90;
                updateSelection();
                break;
            case R.id.sleep_item_close:
                changed = true;
                minutes = 0;
                updateSelection();
                break;
        }
    }

    @Override
    public void onSleepChanged(int state, long time) {

        // Consumes the flag set by the operation dialog, so that one callback leaves the user's
        // selection in place.
        if (skipSelection) {
            skipSelection = false;
            return;
        }
        // States 0 and 1 leave the screen alone, and every other state resets it to the off row.
        if (state == 0 || state == 1) {
            return;
        }
        minutes = 0;
        // Setting the text fires onTextChanged, which selects custom and sets changed. That is why
        // changed is cleared and the selection recomputed only after this line; reordering these
        // steps would leave the custom row marked.
        customEdit.setText(String.valueOf(15));
        changed = false;
        updateSelection();
    }

    @Override
    public void onBackPressed() {
        // Back does not always finish: applyAndFinish keeps the activity open on a bad custom
        // value.
        applyAndFinish();
    }

    @Override
    protected void onDestroy() {
        // Removed before super, so the singleton timer no longer calls back into this activity
        // once it is destroyed.
        SleepTimer.getInstance().removeListener(this);
        super.onDestroy();
    }
}
