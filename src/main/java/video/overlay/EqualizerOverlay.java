/*
 * Runs a video-player side panel that shows and edits the shared equalizer state held by
 * EqualizerManager: a horizontal list of preset effects, one slider per band, bass boost,
 * virtualizer, left and right balance, and a reverb choice. createView inflates the layout, copies
 * every current value from the manager into the widgets, and registers this class as the listener
 * for the select boxes, seek bars, clicks and effect actions. User changes flow back into the
 * manager, and seek-bar moves do so through a 100 ms delayed task. Equalizer.ChangedEvent posts
 * received on the event bus between onResume and onPause refresh the widgets. Theme tints are
 * reapplied through applyTheme whenever the enabled or balance state changes.
 */
package video.overlay;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.view.select.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.dialog.EqualizerReverbDialog;

import app.equalizer.ui.EqualizerDialogs;

import com.lb.library.dialog.DialogFactory;
import app.media.VideoScreen;

import app.player2.VideoPlaybackController;
import app.task.DelayedTaskRunner;

import adapter.EffectAdapter;
import adapter.EqualizerBandAdapter;

import free.online.hd.video.player.R;

import equalizer.Equalizer;
import app.equalizer.EqualizerManager;
import equalizer.EqualizerUtils;

import app.holder.IndexHolder;

import graphics.DrawableUtils;
import util.ScreenUtils;
import util.SelectorUtils;
import util.ViewUtil;

import dialog.CacheManager;
import dialog.DialogHelper;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;

import bus.EventBus;

import bus.Subscribe;

/**
 * One instance serves as the listener for every select box, seek bar (including the band sliders
 * inside bandAdapter) and clickable control, so each callback tells its sources apart by comparing
 * the passed view with these fields.
 */
public class EqualizerOverlay extends VideoOverlay implements SelectBox.OnSelectChangedListener, SeekBar2.OnSeekBarChangeListener, View.OnClickListener, SkinChangeListener, EffectAdapter.OnEffectListener {

    /**
     * Stays null until createView runs, and onEqualizerChanged uses that to ignore events that
     * arrive before the views exist.
     */
    private View rootView;
    private EffectAdapter effectAdapter;
    private RecyclerView effectRecycler;
    private RecyclerView bandRecycler;
    private SmoothLinearLayoutManager effectLayoutManager;
    private EqualizerBandAdapter bandAdapter;
    private TextView reverbText;
    private SelectBox balanceBox;
    private SelectBox eqBox;
    private View seekParent;
    private View bassParent;
    private View balanceParent;
    private SeekBar2 bassSeekBar;
    private SeekBar2 virtualSeekBar;
    private SeekBar2 leftSeekBar;
    private SeekBar2 rightSeekBar;
    private View menuView;
    private View reverbLayout;
    /**
     * Its width is shrunk on narrow landscape screens, and its touch interception is switched off
     * while a slider is being dragged.
     */
    private NestedScrollView scrollContainer;

    public EqualizerOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    // Rounded track background with a progress layer whose color follows the bar state.
    private Drawable createProgressDrawable(int backgroundColor, int activeColor, int inactiveColor, int radius) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(SelectorUtils.STATE_INACTIVE, DrawableUtils.createRoundDrawable(radius, inactiveColor));
        stateListDrawable.addState(SelectorUtils.STATE_ACTIVE, DrawableUtils.createRoundDrawable(radius, activeColor));
        // Layer 0 is the plain track and layer 1 is the fill, whose color switches between active
        // and inactive with the bar's state.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{DrawableUtils.createRoundDrawable(radius, backgroundColor), stateListDrawable});
        // These are the standard ids under which Android progress bars look up the track and fill
        // layers of a LayerDrawable.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Called with true from onStartTrackingTouch and with false from onStopTrackingTouch, so a
     * slider drag is not taken over as a vertical scroll.
     */
    private void setScrollIntercept(boolean disallow) {
        scrollContainer.requestDisallowInterceptTouchEvent(disallow);
    }

    private void updateLayoutWidth(Configuration configuration) {
        int displayWidth = ScreenUtils.getScreenWidth(activity);
        // Only narrow landscape screens are resized. For a 960 px wide display, the container gets
        // 960 × 0.15 = 144 px and full height. Every other case leaves the layout params as they
        // were inflated or last set.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && displayWidth <= 1000) {
            ViewGroup.LayoutParams layoutParams = scrollContainer.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).width = (int) (displayWidth * 0.15f);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scrollContainer.setLayoutParams(layoutParams);
        }
    }

    @Override // com.prisario.music.view.SelectBox.OnSelectChangedListener
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
        // For the equalizer box, only user taps write to the manager. Programmatic setSelected
        // calls from onEqualizerChanged reach this point with fromUser false and change nothing,
        // so they cannot feed back into the manager.
        if (eqBox == selectBox) {
            if (fromUser) {
                EqualizerManager.getInstance().setEqualizerEnabled(selected, true);
                // Reads the enabled flag back from the manager instead of using selected, so the
                // effect list matches whatever the manager actually stored.
                effectAdapter.setItemsEnabled(EqualizerManager.getInstance().isEqualizerEnabled());
                effectAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        // The balance branch also runs for programmatic selection, so the left and right sliders
        // and the box tint follow refreshEqualizerState and createView, while only user taps are
        // written to the manager.
        if (balanceBox == selectBox) {
            leftSeekBar.setEnabled(selected);
            rightSeekBar.setEnabled(selected);
            ThemeManager.getInstance().applyTheme(balanceBox, this);
            if (fromUser) {
                EqualizerManager.getInstance().setBalanceEnabled(selected, true);
            }
            ViewUtil.setViewEnabled(balanceParent, EqualizerManager.getInstance().isBalanceEnabled());
            // The toggle is re-enabled after its section has been enabled or disabled, so it stays
            // usable whatever state the section was given.
            balanceBox.setEnabled(true);
        }
    }

    @Override // com.prisario.mediaplayer.view.commen.SeekBar2.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Both the horizontal band list and the outer scroll view are told not to intercept, so
        // the drag stays with the slider until onStopTrackingTouch releases them.
        bandRecycler.requestDisallowInterceptTouchEvent(true);
        setScrollIntercept(true);
    }

    public void showReverbName(int index) {
        String[] ver = activity.getResources().getStringArray(R.array.equalizer_free_verb);
        // The index selects an entry of the equalizer_free_verb string array, and an index outside
        // that array throws ArrayIndexOutOfBoundsException.
        reverbText.setText(ver[index]);
    }

    public void refreshEqualizerState() {
        bandAdapter.notifyDataSetChanged();
        // The manager keeps these values as fractions, and they are scaled to the 1000 maximum set
        // in createView. A bass boost of 0.357 becomes 357, with the int cast truncating any
        // remainder.
        bassSeekBar.setProgress((int) (EqualizerManager.getInstance().getBassBoost() * bassSeekBar.getMax()));
        virtualSeekBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizer() * virtualSeekBar.getMax()));
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftSeekBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftSeekBar.getMax()));
        rightSeekBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightSeekBar.getMax()));
        showReverbName(EqualizerManager.getInstance().getReverbIndex());
    }

    public void showResetDialog() {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.equalizer_reset);
        builder.message = activity.getString(R.string.equalizer_reset_message);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                // On OK, the cache is cleared and the manager is reset before
                // refreshEqualizerState copies the new defaults into the widgets.
                CacheManager.clear();
                EqualizerManager.getInstance().reset();
                refreshEqualizerState();
            }
        };
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, OK or cancel, and puts the activity back into immersive
                // full-screen mode.
                VideoScreen.setImmersiveMode(activity, true);
            }
        };
        DialogHelper.show(activity, builder);
    }

    @Override // skin.SkinChangeListener
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("theme_arrow".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createColorStateList(theme.getThemeColor(), 1728053247));
            return true;
        }
        // Unlike the other branches, this one does not return, so such a view falls through the
        // later checks and ends with false at the final test.
        if ("video_equalizer_commen".equals(tag) && (view instanceof ImageView)) {
            ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createColorStateList(Color.WHITE, 1728053247));
        }
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof SelectBox) {
                // The tint is chosen from the box's selected state at theming time, which is why
                // onSelectChanged and onEqualizerChanged re-run applyTheme after selection
                // changes.
                ImageViewCompat.setImageTintList((ImageView) view, SelectorUtils.createColorStateList(view.isSelected() ? theme.getThemeColor() : Color.WHITE, 1728053247));
            }
            return true;
        }
        if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                // The thumb color and a fresh progress drawable are both built from the current
                // theme color, so a theme change rebuilds them instead of reusing old drawables.
                ColorStateList stateList = SelectorUtils.createColorStateList(theme.getThemeColor(), -9474193);
                ((SeekBar2) view).setThumbOverlayColor(stateList);
                ((SeekBar2) view).setProgressDrawable(createProgressDrawable(1308622847, theme.getThemeColor(), -9474193, 50));
            }
            return true;
        }
        // Tags not matched above are left unhandled.
        if (!"equalizerRotateStepBar".equals(tag)) {
            return false;
        }
        // In the active state, the indicator shows the plug-on image under an overlay tinted with
        // the theme color. In the default state it shows the plain plug, and it starts in the
        // default state.
        if (view instanceof RotateStepBar) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
            Drawable drawable2 = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug_on_overlay);
            DrawableCompat.setTintList(drawable2, ColorStateList.valueOf(theme.getThemeColor()));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, drawable2});
            Drawable drawable3 = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(SelectorUtils.STATE_ACTIVE, layerDrawable);
            stateListDrawable.addState(SelectorUtils.STATE_DEFAULT, drawable3);
            stateListDrawable.setState(SelectorUtils.STATE_DEFAULT);
            ((RotateStepBar) view).setIndicatorDrawable(stateListDrawable);
            ((RotateStepBar) view).setCircleProgressColor(theme.getThemeColor());
        }
        return true;
    }

    @Override // adapter.EffectAdapter.OnEffectListener
    public void onAddEffect(Effect effect) {
        // The passed effect is not used, and the save dialog is opened for the activity alone.
        EqualizerDialogs.showSaveDialog(activity);
    }

    @Override // adapter.EffectAdapter.OnEffectListener
    public void onEditEffect(Effect effect) {
        EqualizerDialogs.showEffectEditMenu(activity, effect);
    }

    @Override // video.overlay.VideoOverlay
    public void show() {
        super.show();
        // The width is recomputed on each show from the current configuration, which
        // onConfigurationChanged relies on.
        updateLayoutWidth(activity.getResources().getConfiguration());
    }

    @Override // video.overlay.VideoOverlay
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_equalizer_view, null);

        scrollContainer = rootView.findViewById(R.id.equalizer_scroll_view);
        menuView = rootView.findViewById(R.id.equlizer_menu);
        eqBox = rootView.findViewById(R.id.equalizer_box);
        eqBox.setOnSelectChangedListener(this);
        balanceBox = rootView.findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        effectRecycler = rootView.findViewById(R.id.effect_recycler);
        effectLayoutManager = new SmoothLinearLayoutManager(activity);
        effectLayoutManager.setSmoothScroll(true);
        effectLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);
        // The adapter is given the manager's Equalizer, and its items start enabled or disabled to
        // match the equalizer switch.
        effectAdapter = new EffectAdapter(activity.getLayoutInflater(), EqualizerManager.getInstance().getEqualizer());
        effectRecycler.setAdapter(effectAdapter);
        effectAdapter.setOnEffectListener(this);
        effectAdapter.setItemsEnabled(EqualizerManager.getInstance().isEqualizerEnabled());
        effectAdapter.notifyDataSetChanged();
        bandRecycler = rootView.findViewById(R.id.equalizer_recycler);
        bandAdapter = new EqualizerBandAdapter(activity.getLayoutInflater());
        // Creates one slider per band reported by EqualizerUtils. These sliders report to this
        // class, so onProgressChanged reaches its band branch for them.
        bandAdapter.setCount(EqualizerUtils.getBands().length);
        bandAdapter.setOnSeekChangeListener(this);
        bandAdapter.setSeekEnabled(EqualizerManager.getInstance().isEqualizerEnabled());
        SmoothLinearLayoutManager smoothLinearLayoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        bandRecycler.setLayoutManager(smoothLinearLayoutManager);
        bandRecycler.setAdapter(bandAdapter);
        smoothLinearLayoutManager.attachToRecyclerView(bandRecycler);
        reverbText = rootView.findViewById(R.id.equalizer_reverb);
        reverbLayout = rootView.findViewById(R.id.equalizer_reverb_layout);
        reverbLayout.setOnClickListener(this);
        // The reverb label starts with the manager's stored index.
        showReverbName(EqualizerManager.getInstance().getReverbIndex());
        seekParent = rootView.findViewById(R.id.equalizer_seek_parent);
        bassParent = rootView.findViewById(R.id.equalizer_bass_parent);
        balanceParent = rootView.findViewById(R.id.equalizer_balance_parent);
        bassSeekBar = rootView.findViewById(R.id.equalizer_bass_rotate);
        // All four bars share a maximum of 1000, so the manager's 0 to 1 fractions map to 0 to
        // 1000 steps.
        bassSeekBar.setMax(1000);
        bassSeekBar.setOnSeekBarChangeListener(this);
        virtualSeekBar = rootView.findViewById(R.id.equalizer_virtual_rotate);
        virtualSeekBar.setMax(1000);
        virtualSeekBar.setOnSeekBarChangeListener(this);
        bassSeekBar.setProgress((int) (EqualizerManager.getInstance().getBassBoost() * bassSeekBar.getMax()));
        virtualSeekBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizer() * virtualSeekBar.getMax()));
        leftSeekBar = rootView.findViewById(R.id.equalizer_left_rotate);
        leftSeekBar.setMax(1000);
        leftSeekBar.setOnSeekBarChangeListener(this);
        rightSeekBar = rootView.findViewById(R.id.equalizer_right_rotate);
        rightSeekBar.setMax(1000);
        rightSeekBar.setOnSeekBarChangeListener(this);
        leftSeekBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftSeekBar.getMax()));
        rightSeekBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightSeekBar.getMax()));
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());

        rootView.findViewById(R.id.eq_reset).setOnClickListener(this);
        rootView.findViewById(R.id.eq_back).setOnClickListener(this);
        rootView.findViewById(R.id.eq_outside).setOnClickListener(this);

        // Runs the event handler once with a locally built event so the new views take the current
        // equalizer state. rootView is already assigned, so the handler's null guard lets it
        // through.
        onEqualizerChanged(new Equalizer.ChangedEvent(true, true, false, true));

        // Theming comes last because several tints depend on selection and enabled states set
        // above.
        ThemeManager.getInstance().applyTheme(rootView, this);
        return rootView;
    }

    @Override // video.overlay.VideoOverlay
    protected Drawable createBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        return colorDrawable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The reverb row opens a dialog anchored to it, back and the outside area hide the panel,
        // reset asks for confirmation, and any other id is ignored.
        if (view.getId() != R.id.equalizer_reverb_layout) {
            int id = view.getId();
            if (id == R.id.eq_back || id == R.id.eq_outside) {
                hide();
                return;
            } else {
                if (id != R.id.eq_reset) {
                    return;
                }
                showResetDialog();
                return;
            }
        }
        new EqualizerReverbDialog(activity, new EqualizerDialogs.IndexListener() {
            @Override
            public void onIndexChosen(int index) {
                // The chosen index only updates the label here.
                showReverbName(index);
            }
        }).show(reverbLayout);
    }

    @Subscribe
    public void onEqualizerChanged(Equalizer.ChangedEvent event) {
        // The panel hears events from onResume on, also before createView has built its views.
        if (rootView == null) {
            return;
        }
        Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
        // Each flag in the event is handled independently, so one event can trigger several of
        // these refreshes.
        if (event.isSelectionChanged()) {
            // The subtraction and the later + 1 cancel out, so the list scrolls to the adapter
            // position equal to getCurrentIndex(). A current index of 3 scrolls to position 3.
            int index = equalizer.getCurrentIndex() - 1;
            effectAdapter.notifyDataSetChanged();
            effectLayoutManager.scrollToPositionSmoothly(effectRecycler, index + 1);
        }
        if (event.isEnabledChanged()) {
            boolean enabled = EqualizerManager.getInstance().isEqualizerEnabled();
            bandAdapter.setSeekEnabled(enabled);
            eqBox.setSelected(enabled);
            ViewUtil.setViewEnabled(seekParent, enabled);
            ViewUtil.setViewEnabled(bassParent, enabled);
            ViewUtil.setViewEnabled(reverbLayout, enabled);
            // Re-theming is needed because the equalizer box tint depends on its selected state,
            // which was just changed.
            ThemeManager.getInstance().applyTheme(rootView, this);
        }
        if (event.isListChanged()) {
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        }
        if (event.isBandChanged()) {
            if (bandAdapter != null) {
                bandAdapter.resetAnimation();
            }
        }
    }

    @Override // com.prisario.mediaplayer.view.commen.SeekBar2.OnSeekBarChangeListener
    public void onProgressChanged(final SeekBar2 seekBar, final int seekValue, final boolean fromUser) {

        // Every bar schedules its work under the same key with a 100 ms delay, so the manager is
        // updated after the delay rather than on each progress tick.
        DelayedTaskRunner.schedule("onRotateChange", new Runnable() {
            @Override
            public void run() {
                // Converts progress back to a fraction. 250 out of 1000 gives 0.25.
                final float value = seekValue / ((float) seekBar.getMax());
                if (seekBar == bassSeekBar) {
                    EqualizerManager.getInstance().setBassBoost(value, true);
                    return;
                }
                if (seekBar == virtualSeekBar) {
                    EqualizerManager.getInstance().setVirtualizer(value, true);
                    return;
                }
                if (seekBar == leftSeekBar) {
                    // The second argument is true only while playback is not playing.
                    EqualizerManager.getInstance().setLeftBalance(value, !VideoPlaybackController.getInstance().isPlaying());
                    if (EqualizerManager.getInstance().isBalanceActive()) {
                        // An IndexHolder(0) is posted on the bus only when the manager reports
                        // balance as active after the change.
                        EventBus.getInstance().post(new IndexHolder(0));
                        return;
                    }
                    return;
                }
                if (seekBar == rightSeekBar) {
                    EqualizerManager.getInstance().setRightBalance(value, !VideoPlaybackController.getInstance().isPlaying());
                    if (EqualizerManager.getInstance().isBalanceActive()) {
                        EventBus.getInstance().post(new IndexHolder(0));
                        return;
                    }
                    return;
                }
                // Any bar other than these four is a band slider whose band index is stored in its
                // tag. A bar without that tag would throw here.
                int intValue = (Integer) seekBar.getTag(R.id.seek_bar_index);
                Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
                // Only user drags change the band, so progress set by the adapter while refreshing
                // does not write values back.
                if (fromUser) {
                    equalizer.setBandValue(intValue, EqualizerUtils.toBandValue(value));
                }
            }
        }, 100L);
    }

    @Override // video.overlay.VideoOverlay
    protected boolean needsRecreate() {
        // Returns true, so the base overlay is told to build this view again rather than reuse it.
        return true;
    }

    @Override // com.prisario.mediaplayer.view.commen.SeekBar2.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        bandRecycler.requestDisallowInterceptTouchEvent(false);
        setScrollIntercept(false);
    }

    @Override // video.overlay.VideoOverlay
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so change events are only received while the
        // activity is resumed.
        EventBus.getInstance().unregister(this);
    }

    @Override // video.overlay.VideoOverlay
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }

    @Override // video.overlay.VideoOverlay
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Hiding and showing while attached lets show() re-run updateLayoutWidth for the new
        // configuration.
        int orientation = configuration.orientation;
        // Only portrait and landscape changes on an attached panel trigger the hide and show.
        if ((orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) && isAttached()) {
            hide();
            show();
        }
    }
}
