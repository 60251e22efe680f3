/*
 * Shows a five-band equalizer screen whose seek bars, toggle and preset label are built in
 * onCreate from the saved EqualizerManager settings and the presets that PresetLoader returns.
 * Each seek bar runs from 0 to twice maxLevel, so a band level is held as progress minus maxLevel,
 * and updateBands applies a whole preset in that offset form. The toggle drives both the local
 * controls, through setControlsEnabled, and EqualizerManager. Drawables come from three parallel
 * six-entry arrays indexed by the current theme's position in SettingManager's theme list. Any
 * exception during setup ends the activity.
 */
package com.prisario.videoyoutube.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.dialog.PresetDialog;
import com.prisario.videoyoutube.mode.SettingManager;
import com.prisario.videoyoutube.mode.equalizer.EqualizerEnableListener;
import com.prisario.videoyoutube.mode.equalizer.EqualizerManager;
import com.prisario.videoyoutube.mode.equalizer.PresetLoader;
import com.prisario.videoyoutube.mode.equalizer.VerticalSeekBar;
import com.prisario.videoyoutube.model.EqualizerPreset;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EqualizerEnableListener {
	
	private VerticalSeekBar[] seekBars;
	TextView[] bandTexts;

	private ImageView backButton;
	ToggleButton toggleButton;
	TextView presetText;
	private View enableView;

	/**
	 * Parallel to bandTextIds: index i pairs a seek bar with its label, and the same index is
	 * passed to SeekBarListener as the band number.
	 */
	private int[] seekBarIds = new int[] { R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5 };
	private int[] bandTextIds = new int[] { R.id.effect_tv_des1, R.id.effect_tv_des2, R.id.effect_tv_des3, R.id.effect_tv_des4, R.id.effect_tv_des5 };

	/**
	 * Indexed, like PROGRESS_DRAWABLE and THUMB_DRAWABLE, by the position of the current theme in
	 * SettingManager.getThemes().
	 */
	private static final int[] TOGGLE_DRAWABLE = new int[] { R.drawable.equalizer_toggle_selector_01, R.drawable.equalizer_toggle_selector_02,
			R.drawable.equalizer_toggle_selector_03, R.drawable.equalizer_toggle_selector_04, R.drawable.equalizer_toggle_selector_05,
			R.drawable.equalizer_toggle_selector_06 };
	
	private static final int[] PROGRESS_DRAWABLE = new int[] { R.drawable.equalizer_seekbar_progress_01, R.drawable.equalizer_seekbar_progress_02,
		R.drawable.equalizer_seekbar_progress_03, R.drawable.equalizer_seekbar_progress_04, R.drawable.equalizer_seekbar_progress_05,
		R.drawable.equalizer_seekbar_progress_06 };
	
	private static final int[] THUMB_DRAWABLE = new int[] { R.drawable.bar_thumb_01, R.drawable.bar_thumb_02,
		R.drawable.bar_thumb_03, R.drawable.bar_thumb_04, R.drawable.bar_thumb_05,
		R.drawable.bar_thumb_06 };

	/**
	 * Filled in onCreate from the theme match; if no theme matches they keep 0.
	 */
	private int toggleDrawableRes;
	private int progressDrawableRes;
	private int thumbRes;
	
	
	/**
	 * Upper end of the equalizer's band level range, read in onCreate; it is both the seek bar
	 * offset and the divisor for the DB labels, so updateBands needs it set first.
	 */
	short maxLevel = 0;
	/**
	 * Holds the last value reported by any seek bar through onEnabledChange.
	 */
	boolean enabledState = false;
	
	/**
	 * Loads the presets again from equalizerHelper rather than reusing the presets field, and
	 * hands the choice to PresetSelectedListener; equalizerHelper must already be set by onCreate.
	 */
	static void showPresetDialog(EqualizerActivity activity) {
		PresetDialog dialog = PresetDialog.newInstance(activity.equalizerHelper.loadPresets());
		dialog.setOnPresetSelectedListener(new PresetSelectedListener(activity));
		dialog.show(activity.b());
	}
	
	/**
	 * Progress is the band level shifted up by maxLevel, e.g. with maxLevel 1500 a level of -300
	 * gives progress 1200 on a 0..3000 bar. Labels scale the level so that maxLevel reads as 15
	 * DB, with integer division truncating toward zero: -300 * 15 / 1500 = -3, shown as "-3DB",
	 * and 700 * 15 / 1500 = 7.
	 */
	private void updateBands(EqualizerPreset equalizerPreset){
		seekBars[0].setProgress(equalizerPreset.band1 + maxLevel);
		seekBars[1].setProgress(equalizerPreset.band2 + maxLevel);
		seekBars[2].setProgress(equalizerPreset.band3 + maxLevel);
		seekBars[3].setProgress(equalizerPreset.band4 + maxLevel);
		seekBars[4].setProgress(equalizerPreset.band5 + maxLevel);
		bandTexts[0].setText((equalizerPreset.band1 * 15 / maxLevel) + "DB");
		bandTexts[1].setText((equalizerPreset.band2 * 15 / maxLevel) + "DB");
		bandTexts[2].setText((equalizerPreset.band3 * 15 / maxLevel) + "DB");
		bandTexts[3].setText((equalizerPreset.band4 * 15 / maxLevel) + "DB");
		bandTexts[4].setText((equalizerPreset.band5 * 15 / maxLevel) + "DB");
	}
	PresetLoader equalizerHelper;
	int presetIndex;
	final List presets = new ArrayList();
	
	/**
	 * The enableView overlay is shown while the equalizer is off and removed while it is on;
	 * onCreate assigns enableView before its first call here.
	 */
	private void setControlsEnabled(boolean enabled){
		int i =0;
		enableView.setVisibility(enabled ? View.GONE : View.VISIBLE);
		for (; i < seekBars.length; i++) {
			seekBars[i].setEnabled(enabled);
		}
		presetText.setEnabled(enabled);
	}
	@Override
	public final void onEnabledChange(boolean anonym) {
		enabledState = anonym;
	}

	/**
	 * Local controls update first, then EqualizerManager receives the new state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton inView, boolean inIsChecked) {
		setControlsEnabled(inIsChecked);
        EqualizerManager.getInstance().setEnabled(inIsChecked, true);
	}

	@Override
	public void onClick(View inView) {
		switch(inView.getId()){
		case R.id.equize_btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_equalizer);
		// Finds the index of the current theme in the theme list and stops at the first match.
		int tipo =0;
		int[] temas = SettingManager.getInstance().getThemes();
		while(tipo < temas.length){
			if (temas[tipo] == SettingManager.getInstance().getCurrentTheme()) {
				toggleDrawableRes = TOGGLE_DRAWABLE[tipo];
				progressDrawableRes = PROGRESS_DRAWABLE[tipo];
				thumbRes = THUMB_DRAWABLE[tipo];
				break;
			}
			tipo++;
		}
		
		try{
	     	equalizerHelper = new PresetLoader(getApplicationContext());
	        presets.addAll(equalizerHelper.loadPresets());
	
	        presetIndex = EqualizerManager.getInstance().settings.getPresetIndex();
	        // A stored index past the end of the list falls back to the first preset, e.g. index 7
	        // with 5 presets becomes 0; with no presets at all, the get(presetIndex) calls below
	        // throw and the catch ends the screen.
	        presetIndex = presetIndex < presets.size() ? presetIndex : 0 ;
	        maxLevel = EqualizerManager.getInstance().equalizer.getBandLevelRange()[1];
	        
	        
			backButton = (ImageView) findViewById(R.id.equize_btn_back);
			backButton.setOnClickListener(this);
			toggleButton = (ToggleButton) findViewById(R.id.equize_toggle);
			toggleButton.setBackgroundDrawable(getResources().getDrawable(toggleDrawableRes));
			// The listener is detached while the saved state is applied so that onCheckedChanged
			// does not run and call EqualizerManager.setEnabled for a value that is already
			// stored, then it is attached again.
			toggleButton.setOnCheckedChangeListener(null);
			toggleButton.setChecked(EqualizerManager.getInstance().settings.isEnabled());
			toggleButton.setOnCheckedChangeListener(this);
			
			//Initialize each band label
	        bandTexts = new TextView[bandTextIds.length];
	        int i = 0;
	        for(i = 0; i < bandTextIds.length; i++){
	        	bandTexts[i] = (TextView)findViewById(bandTextIds[i]);
	        }
	        
	        //Initialise the preset selector button
	        presetText = (TextView)findViewById(R.id.equize_sp_effect);
	        presetText.setText(((EqualizerPreset) presets.get(presetIndex)).name);
	        findViewById(R.id.buttonquedingandshoudong).setOnClickListener(new ConfirmClickListener(this));
	        
	        //Inicializar each seekbar with each change listener
	        seekBars = new VerticalSeekBar[5];
	        for(i=0;i<seekBars.length;i++){
	        	seekBars[i] = (VerticalSeekBar) findViewById(seekBarIds[i]);
	        	seekBars[i].setProgressDrawable(getResources().getDrawable(progressDrawableRes));
	        	seekBars[i].setThumb(getResources().getDrawable(thumbRes));
	        	// A range of 2 * maxLevel puts level zero at the midpoint, e.g. 1500 of 3000.
	        	seekBars[i].setMax(2 * maxLevel);
	        	seekBars[i].setOnSeekBarChangeListener(new SeekBarListener(this, i));
	        	seekBars[i].setEnableListener(this);

	        	
	        }
	        //Update the bands with the selected preset
	        updateBands((EqualizerPreset) presets.get(presetIndex));

	        // Assigned after the bars are built but before setControlsEnabled below, which reads
	        // it; TouchBlockListener handles touches on the overlay.
	        this.enableView = this.findViewById(R.id.equize_enable_view);
			this.enableView.setOnTouchListener(new TouchBlockListener(this));
			
			setControlsEnabled(EqualizerManager.getInstance().settings.isEnabled());
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    	// A screen that could not be set up closes instead of staying half built.
	    	finish();
	    }   
	}
}
