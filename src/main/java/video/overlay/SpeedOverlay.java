/*
 * Drives a video overlay panel for changing playback speed through a stepped seek bar, five preset
 * labels, plus and minus buttons, a reset, a grid of preset chips and a typed value. Speed is held
 * in currentSpeed as a percent. Most controls go through setSpeed, which sends currentSpeed / 100
 * to VideoPlaybackController, moves the seek bar, rewrites the text field and re-marks the
 * selected chip; the edit and editor-action paths run the same steps inline. The text field
 * ignores taps until the edit button unlocks it, and parseInput turns typed text into a new
 * currentSpeed. refreshSpeed lets outside code push a speed in while the panel is attached, and
 * margins are recomputed whenever the orientation changes.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ScreenUtils;
import app.media.PlayerSettings;
import app.media.VideoScreen;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.mediaplayer.view.SpeedStepSeekBar;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;

import util.ColorUtils2;
import com.lb.library.DensityUtil;
import com.lb.library.KeyboardUtil;
import util.ScreenUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SpeedOverlay extends VideoOverlay implements View.OnClickListener, SkinChangeListener, SpeedStepSeekBar.SpeedChangeListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    private LinearLayout layout;
    private SpeedStepSeekBar seekBar;
    private EditText speedInput;
    private RecyclerView speedList;
    private SpeedAdapter adapter;
    // Speed in percent (100 = 1.0x)
    private float currentSpeed = 100;
    /**
     * Returned by the text field's touch listener: true consumes taps so the field cannot be
     * focused by touch, and false while editing lets the EditText handle them normally.
     */
    private boolean touchEnabled = true;

    public SpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Multipliers shown by the chip grid, which is four columns wide, so these eight values fill
     * two rows.
     */
    private static float[] SPEEDS = {0.25F, 0.5F, 1.0F, 1.25F, 1.5F, 2.0F, 3.0F, 4.0F};

    @Override
    protected boolean needsRecreate() {
        return true;
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_speed, null);
        speedList = view.findViewById(R.id.speed_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        speedList.setLayoutManager(layoutManager);
        adapter = new SpeedAdapter();
        speedList.setAdapter(adapter);
        seekBar = view.findViewById(R.id.speed_seekbar);
        editButton = view.findViewById(R.id.image_speed_edit);
        editButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts from the saved speed when saving is enabled, otherwise from the engine's current
        // speed; a multiplier of 1.5 becomes 150, which puts the seek bar at progress 125.
        currentSpeed = (PlayerSettings.getInstance().isPlaySpeedSave() ? PlayerSettings.getInstance().getPlaySpeed() :
                VideoPlaybackController.getInstance().getEngineSpeed()) * 100;
        seekBar.setProgress(speedToProgress(currentSpeed));
        syncAdapter();
        speedInput = view.findViewById(R.id.tv_curr_sp);
        speedInput.setText(formatSpeed(currentSpeed));
        speedInput.setOnEditorActionListener(this);
        speedInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch keeps the keyboard from opening on a plain tap; the edit
                // button clears touchEnabled before requesting focus.
                return touchEnabled;
            }
        });
        speedInput.setOnFocusChangeListener(this);
        view.findViewById(R.id.speed_back).setOnClickListener(this);
        view.findViewById(R.id.tv_speed1).setOnClickListener(this);
        view.findViewById(R.id.tv_speed2).setOnClickListener(this);
        view.findViewById(R.id.tv_speed3).setOnClickListener(this);
        view.findViewById(R.id.tv_speed4).setOnClickListener(this);
        view.findViewById(R.id.tv_speed5).setOnClickListener(this);
        view.findViewById(R.id.image_speed_add).setOnClickListener(this);
        view.findViewById(R.id.image_speed_sub).setOnClickListener(this);
        view.findViewById(R.id.image_speed_reset).setOnClickListener(this);
        view.findViewById(R.id.layout_playback_speed_v).setOnClickListener(this);
        layout = view.findViewById(R.id.layout_speed_overlay);
        layout.setOnClickListener(this);
        updateLayoutMargins(layout);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    public void updateLayoutMargins(LinearLayout layout) {
        int configuration = activity.getResources().getConfiguration().orientation;
        boolean isPortrait = configuration == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // In portrait the bottom margin clears the navigation bar and the sides get 10dp; in
        // landscape the bottom gets 8dp.
        params.bottomMargin = isPortrait ? ScreenUtils.getNavigationBarHeight(activity) : DensityUtil.dp2px(activity, 8);
        // Real width minus usable width is the width taken by a side navigation bar, and it is
        // split evenly between the margins; for example 2400 - 2280 = 120 gives 60 on each side.
        int navigationHeight = ScreenUtils.getScreenRealWidth(activity) - ScreenUtils.getScreenWidth(activity);
        params.leftMargin = isPortrait ? DensityUtil.dp2px(activity, 10) : navigationHeight / 2;
        params.rightMargin = isPortrait ? DensityUtil.dp2px(activity, 10) : navigationHeight / 2;
        layout.setLayoutParams(params);
    }

    /**
     * speed is in percent, and it is ignored in favour of the saved setting when speed saving is
     * enabled; nothing happens unless the overlay is attached, and each view is null-checked
     * because it may not have been created yet.
     */
    public void refreshSpeed(int speed) {
        if (isAttached()) {
            currentSpeed = PlayerSettings.getInstance().isPlaySpeedSave() ?
                    PlayerSettings.getInstance().getPlaySpeed() * 100 : speed;
            if (speedInput != null) {
                speedInput.setText(formatSpeed(currentSpeed));
            }
            if (seekBar != null) {
                seekBar.setProgress(speedToProgress(currentSpeed));
            }
            syncAdapter();
        }
    }

    private void syncAdapter() {
        if (adapter != null) {
            adapter.updateSelected(currentSpeed);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("speedItem".equals(tag)) {
            TextView textView = (TextView) view;
            // Items tagged "speedItem" get a color state list built from white and the current
            // theme color; any other tag is left to default theming by returning false.
            textView.setTextColor(ColorUtils2.createColorStateList(0xffffffff, theme.getThemeColor()));
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SpeedStepSeekBar seekBar, int progress, boolean byUser) {
        if (byUser) {
            // Progress is offset by 25, so progress 75 gives 100 (1.0x). Only user drags are
            // handled, so programmatic setProgress calls from the other paths do not loop back
            // here; chip selection waits for onStopTrackingTouch.
            currentSpeed = 25 + progress;
            VideoPlaybackController.getInstance().setSpeed(currentSpeed / 100, PlayerSettings.getInstance().isPlaySpeedSave());
            speedInput.setText(formatSpeed(currentSpeed));
        }
    }

    @Override
    public void onStartTrackingTouch(SpeedStepSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SpeedStepSeekBar seekBar) {
        // Reads the final progress once the drag ends, persists it when saving is enabled, and
        // only then updates the chip selection.
        currentSpeed = 25 + seekBar.getProgress();
        if (PlayerSettings.getInstance().isPlaySpeedSave()) {
            PlayerSettings.getInstance().setPlaySpeed(currentSpeed / 100);
        }
        syncAdapter();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The background container and the back button both hide the panel; the background also
        // leaves immersive mode and toggles the player controls.
        if (viewId != R.id.layout_playback_speed_v) {
            if (viewId != R.id.speed_back) {
                switch (viewId) {
                    case R.id.tv_speed1:
                        setSpeed(25);
                        break;
                    case R.id.tv_speed2:
                        setSpeed(100);
                        break;
                    case R.id.tv_speed3:
                        setSpeed(200);
                        break;
                    case R.id.tv_speed4:
                        setSpeed(300);
                        break;
                    case R.id.tv_speed5:
                        setSpeed(400);
                        break;
                    case R.id.image_speed_add:
                        // Steps up by 5 percent and clamps at 400; for example 398 becomes 403 and
                        // is then clamped to 400. The int cast drops any fractional percent.
                        currentSpeed = 5 + currentSpeed;
                        if ((int) currentSpeed > 400) {
                            currentSpeed = 400;
                            setSpeed(currentSpeed);
                            break;
                        }
                        setSpeed((int) currentSpeed);
                        break;
                    case R.id.image_speed_sub:
                        // Steps down by 5 percent and clamps at 25; for example 27 becomes 22 and
                        // is then clamped to 25.
                        currentSpeed = currentSpeed - 5;
                        if ((int) currentSpeed < 25) {
                            currentSpeed = 25;
                            setSpeed(currentSpeed);
                            break;
                        }
                        setSpeed((int) currentSpeed);
                        break;
                    case R.id.image_speed_reset:
                        setSpeed(100);
                        break;
                    case R.id.image_speed_edit:
                        // The first tap unlocks touch and focuses the field. onFocusChange then
                        // sets editing, swaps the icon to a done mark and shows the plain number.
                        // A second tap while editing commits the typed value.
                        if (!editing) {
                            touchEnabled = false;
                            speedInput.requestFocus(speedInput.getText().length());
                            KeyboardUtil.showKeyboard(speedInput, activity);
                            return;
                        }
                        KeyboardUtil.hideSoftInput(speedInput, activity);
                        String speedValue = speedInput.getText().toString();
                        // parseInput updates currentSpeed as a side effect and returns its display
                        // text, so the controller, seek bar and chips below use the parsed value.
                        speedValue = parseInput(speedValue);
                        speedInput.setText(speedValue);
                        speedInput.clearFocus();
                        VideoPlaybackController.getInstance().setSpeed(currentSpeed / 100, PlayerSettings.getInstance().isPlaySpeedSave());
                        seekBar.setProgress(speedToProgress(currentSpeed));
                        touchEnabled = true;
                        syncAdapter();
                        break;
                }
            } else {
                hide();
            }
        } else {
            hide();
            VideoScreen.setImmersiveMode(activity, false);
            VideoOverlayView overlayView = activity.getOverlayView();
            if (overlayView != null) {
                overlayView.toggleControls();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Commits on the IME Done action or a hardware Enter key. It returns false so the default
        // editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String speedValue = speedInput.getText().toString();
            String result = parseInput(speedValue);
            speedInput.setText(result);
            speedInput.clearFocus();
            VideoPlaybackController.getInstance().setSpeed(currentSpeed / 100, PlayerSettings.getInstance().isPlaySpeedSave());
            seekBar.setProgress(speedToProgress(currentSpeed));
            touchEnabled = true;
            syncAdapter();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (editButton != null) {
            editButton.setImageResource(hasFocus ? R.drawable.vector_done : R.drawable.vector_speed_edit);
        }
        if (hasFocus) {
            // While focused, the field shows the bare multiplier without the X, so 150 is shown as
            // "1.5", and the cursor is placed at the end for editing.
            speedInput.setText(formatPlain(currentSpeed));
            speedInput.setSelection(speedInput.getText().length());
        }
        editing = hasFocus;
        if (!hasFocus) {
            // Losing focus by any route re-locks the field against taps.
            touchEnabled = true;
            // An out-of-range value leaves the speed unchanged, so this only reformats the current speed
            String result = parseInput("1000");
            speedInput.setText(result);
        }
    }

    /**
     * Accepts a multiplier with or without a trailing "X" and returns the display text for
     * whatever currentSpeed ends up as. Values from 0.25 to 4 are rounded to two decimals and
     * stored as a percent, values below 0.25 clamp to 25, and values above 4, unparsable text
     * (such as a lowercase "x"), and text where "X" is not last all leave currentSpeed unchanged.
     */
    private String parseInput(String input) {
        if (input == null || input.isEmpty()) {
            return formatSpeed(currentSpeed);
        }
        if (input.contains("X")) {
            if (input.endsWith("X")) {
                String speedStr = input.substring(0, input.length() - 1);
                float value;
                try {
                    value = Float.valueOf(speedStr);
                } catch (NumberFormatException e) {
                    return formatSpeed(currentSpeed);
                }
                if (value <= 4 && value >= 0.25) {
                    // Rounds through text and then truncates to a whole percent; for example 1.5
                    // becomes "1.50", then 150.0, then 150.
                    currentSpeed = (int) (float) (Double.valueOf(formatTwoDecimals(value)) * 100);
                } else if (value < 0.25) {
                    currentSpeed = 25;
                }
            }
            return formatSpeed(currentSpeed);
        }
        float plainValue;
        try {
            plainValue = Float.valueOf(input);
        } catch (NumberFormatException e) {
            return formatSpeed(currentSpeed);
        }
        if (plainValue <= 4 && plainValue >= 0.25) {
            currentSpeed = (int) (float) (Double.valueOf(formatTwoDecimals(plainValue)) * 100);
        } else if (plainValue < 0.25) {
            currentSpeed = 25;
        }
        return formatSpeed(currentSpeed);
    }

    /**
     * Turns a percent into display text; 150 gives "1.5X" and 125 gives "1.25X".
     */
    public String formatSpeed(float time) {
        return time / 100 + "X";
    }

    private String formatTwoDecimals(double val) {
        // A US locale forces "." as the decimal separator, so Double.valueOf can parse the result
        // on devices whose locale uses a comma. The "#.00" pattern gives 0.5 as ".50", which
        // Double.valueOf also accepts.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        df.applyPattern("#.00");
        return df.format(val);
    }

    public String formatPlain(float time) {
        return time / 100 + "";
    }

    // Seek bar progress 0 corresponds to 25%
    public int speedToProgress(float speed) {
        // The top speed of 400 maps to progress 375.
        return (int) (speed - 25);
    }

    /**
     * Created in createView; it is the button that toggles between entering and committing an
     * edit.
     */
    private ImageView editButton;
    /**
     * True while the text field has focus; onFocusChange keeps it in sync and the edit button
     * reads it to decide between entering and committing.
     */
    private boolean editing;

    /**
     * target is in percent. The seek bar and text field must already exist, so this is only
     * reached after createView.
     */
    public void setSpeed(float target) {
        currentSpeed = target;
        VideoPlaybackController.getInstance().setSpeed(target / 100, PlayerSettings.getInstance().isPlaySpeedSave());
        seekBar.setProgress(speedToProgress(currentSpeed));
        speedInput.setText(formatSpeed(currentSpeed));
        syncAdapter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // layout stays null until createView runs, so a configuration change before that skips the
        // margin update.
        if (layout != null) {
            updateLayoutMargins(layout);
        }
    }

    /**
     * Shows SPEEDS as chips and highlights the one whose multiplier equals selectedSpeed;
     * selectedSpeed is kept as a multiplier, not a percent.
     */
    class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

        private float selectedSpeed;

        @Override
        public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_speed_layout, parent, false);
            return new SpeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SpeedViewHolder holder, int position) {
            holder.bind(SPEEDS[position]);
        }

        @Override
        public int getItemCount() {
            return SPEEDS.length;
        }

        // Accepts either a percent value or a plain multiplier
        public void updateSelected(float speed) {
            // Values above 10 are treated as percents, so 150 becomes 1.5 while 2.0 stays 2.0.
            // Every item is rebound so the previous highlight is cleared.
            this.selectedSpeed = speed > 10 ? speed / 100 : speed;
            notifyDataSetChanged();
        }

        class SpeedViewHolder extends RecyclerView.ViewHolder implements SkinChangeListener, View.OnClickListener {

            private float speedValue;
            private TextView label;
            private LinearLayout background;

            public SpeedViewHolder(View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.speed_bg);
                background.setSelected(false);
                label = itemView.findViewById(R.id.item_speed_text);
                itemView.setOnClickListener(this);
            }

            @Override
            public boolean applyTheme(Theme theme, Object tag, View view) {
                // The background is rebuilt on each theme pass so its color follows the selected
                // state that bind sets just before: the theme color when selected, otherwise
                // translucent white, with 10px corners.
                if ("speed_item_bg".equals(tag)) {
                    if (view instanceof ViewGroup) {
                        boolean selected = view.isSelected();
                        float[] radii = {10, 10, 10, 10, 10, 10, 10, 10};
                        ShapeDrawable shapeDrawable = new ShapeDrawable();
                        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
                        shapeDrawable.setShape(roundRectShape);
                        shapeDrawable.getPaint().setColor(selected ? ThemeManager.getInstance().getCurrentTheme().getThemeColor() : 0x1affffff);
                        view.setBackground(shapeDrawable);
                    }
                    return true;
                }
                return false;
            }

            public void bind(float speed) {
                this.speedValue = speed;
                label.setText(speed + "x");
                // Uses exact float equality; 125 percent becomes 1.25, which matches the 1.25 chip
                // exactly.
                background.setSelected(selectedSpeed == speed);
                ThemeManager.getInstance().applyTheme(itemView, this);
            }

            @Override
            public void onClick(View v) {
                // A tap on the chip that is already selected does nothing. Otherwise setSpeed
                // receives the percent (1.5 gives 150), and its syncAdapter call rebinds every
                // chip with the new highlight.
                if (SpeedAdapter.this.selectedSpeed != speedValue) {
                    SpeedAdapter.this.selectedSpeed = speedValue;
                    setSpeed(speedValue * 100);
                }
            }
        }
    }
}
