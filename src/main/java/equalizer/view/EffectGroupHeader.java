/*
 * Builds the header row shown above an effect-group list. It inflates the header layout against
 * the RecyclerView without attaching it, then wires three controls: a select box to the
 * equalizer's enabled state, a seek bar to the player volume and an optional boost toggle. Finally
 * it registers the header with the theme manager. The owning screen puts the view from getView
 * into its list, calls bindGroup with the chosen group item to set the title and select state, and
 * calls refreshVolume to pull the current volume back into the seek bar. Settings live in the
 * EqualizerManager and MusicPlayer singletons, not here.
 */
package equalizer.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player2.MusicPlayer;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.view.select.SelectBox;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import equalizer.core.EqualizerConfig;
import app.equalizer.EqualizerManager;
import equalizer.core.EqualizerPresets;

import equalizer.group.EffectGroup;
import effect.EffectGroupItem;

import util.StatusBarUtil;

public class EffectGroupHeader {

    private final ActivityEffectGroup activity;
    private final View headerView;
    private TextView groupNameText;
    private SelectBox selectBox;
    private SeekBar volumeSeek;

    public EffectGroupHeader(ActivityEffectGroup activity, RecyclerView recyclerView) {
        this.activity = activity;
        // Passing the RecyclerView as parent with attach false lets the layout params resolve
        // against the list while leaving placement to the list itself.
        headerView = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, recyclerView, false);
        StatusBarUtil.applyStatusBarHeight(headerView.findViewById(R.id.status_bar_space));
        groupNameText = headerView.findViewById(R.id.effect_group_name);
        selectBox = headerView.findViewById(R.id.effect_group_select);
        selectBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected) {
                // Writes only changes flagged as made by the user, so syncing the box from code
                // leaves the equalizer setting untouched.
                if (byUser) {
                    EqualizerManager.getInstance().setEffectEnabled(selected, true);
                }
            }
        });
        volumeSeek = headerView.findViewById(R.id.effect_group_volume_seek);
        // Range and start position both come from the player, so each progress step maps
        // one-to-one onto a player volume step.
        volumeSeek.setMax(MusicPlayer.getInstance().getMaxVolume());
        volumeSeek.setProgress(MusicPlayer.getInstance().getVolume());
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnProgressListener() {
            @Override
            public void onTouchEnd(SeekBar seekBar) {
                // Gives touch interception back to the list once the drag ends.
                recyclerView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchStart(SeekBar seekBar) {
                // While the thumb is held the list is told not to intercept touches, so a sideways
                // or vertical drag is not taken as a list scroll.
                recyclerView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean formUser) {
                // Only user drags reach the player; setProgress calls from refreshVolume do not
                // feed back into it.
                if (formUser) {
                    MusicPlayer.getInstance().setVolume(progress);
                }
            }
        });
        View boostView = headerView.findViewById(R.id.effect_group_boost);
        // Without boost support the button is removed from the layout entirely and gets no
        // listener.
        if (!EqualizerConfig.boostSupported) {
            boostView.setVisibility(View.GONE);
        } else {
            boostView.setSelected(EqualizerManager.getInstance().isBoostEnabled());
            boostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the view's own selected state first, and that new state is
                    // what gets stored as boost enabled.
                    v.setSelected(!v.isSelected());
                    EqualizerManager.getInstance().setBoostEnabled(v.isSelected(), true);
                    // Turning boost on with a level below 0.3 raises the level to 0.3, for example
                    // 0.1 becomes 0.3, while 0.5 is left as is; turning it off never touches the
                    // level.
                    if (v.isSelected() && EqualizerManager.getInstance().getBoostLevel() < 0.3F) {
                        EqualizerManager.getInstance().setBoostLevel(0.3F, true);
                    }
                }
            });
        }
        ((TextView) headerView.findViewById(R.id.effect_group_tip_1)).append(" : ");
        ((TextView) headerView.findViewById(R.id.effect_group_tip_2)).append(" : ");
        ThemeManager.getInstance().registerView(headerView, activity);
    }

    public View getView() {
        return headerView;
    }

    public void bindGroup(EffectGroupItem effectGroupItem) {
        EffectGroup effectGroup = effectGroupItem.getGroup();
        // An id of -1 marks the "no group" item: the title shows the name of a group built from
        // the default preset id, and both title and select box are shown unselected.
        if (effectGroup.getId() == -1) {
            EffectGroup currentGroup = EffectGroup.create(EqualizerPresets.getDefaultId(), true);
            groupNameText.setText(currentGroup.getName(activity));
            groupNameText.setSelected(false);
            selectBox.setSelected(false);
        } else {
            groupNameText.setText(effectGroup.getName(activity));
            selectBox.setSelected(true);
            groupNameText.setSelected(true);
        }
    }

    public void refreshVolume() {
        // Skips the update while the user holds the seek bar, so a volume change from elsewhere
        // does not make the thumb jump under the finger.
        if (volumeSeek.isPressed()) return;
        volumeSeek.setProgress(MusicPlayer.getInstance().getVolume());
    }
}
