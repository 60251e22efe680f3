package app.equalizer;

import equalizer.group.EffectGroup;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import app.util.AppContext;
import bus.EventBus;
import equalizer.Equalizer;
import equalizer.EqualizerUtils;
import equalizer.core.EqualizerPresets;

/**
 * Owns the audio effects of the player, the band equalizer among them.
 */
public class EqualizerManager {

    private static EqualizerManager instance;

    private final Equalizer equalizer = new Equalizer();

    /**
     * Levels are fractions 0..1 unless said otherwise; "save" arguments also store the value in
     * the preferences, so it comes back after a restart.
     */
    private final SharedPreferences prefs;
    private boolean enabled;
    private boolean balanceEnabled;
    private boolean boostEnabled;
    private float leftBalance;
    private float rightBalance;
    private float boostLevel;
    private float bassBoost;
    private float virtualizer;
    private float speed;
    private float pitch;
    private int reverbIndex;
    private int updateDepth;
    private int audioSessionId = -1;
    private BassBoost bassBoostEffect;
    private Virtualizer virtualizerEffect;
    private LoudnessEnhancer loudnessEffect;
    private android.media.audiofx.Equalizer bandEffect;
    private PresetReverb reverbEffect;

    private EqualizerManager() {
        prefs = AppContext.getInstance().getContext().getSharedPreferences("equalizer", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("enabled", false);
        balanceEnabled = prefs.getBoolean("balance_enabled", false);
        boostEnabled = prefs.getBoolean("boost_enabled", false);
        leftBalance = prefs.getFloat("left_balance", 1f);
        rightBalance = prefs.getFloat("right_balance", 1f);
        boostLevel = prefs.getFloat("boost_level", 0f);
        bassBoost = prefs.getFloat("bass_boost", 0f);
        virtualizer = prefs.getFloat("virtualizer", 0f);
        speed = prefs.getFloat("speed", 1f);
        pitch = prefs.getFloat("pitch", 1f);
        reverbIndex = prefs.getInt("reverb_index", 0);
    }

    /**
     * The effect group chosen last, or the group -1 when none is.
     */
    public EffectGroup getCurrentGroup() {
        return new EffectGroup(prefs.getInt("effect_group", -1));
    }

    /**
     * Makes the group current: its equalizer levels reach the audio effect and the effects are
     * switched on; group -1 switches them off. Listeners hear an EffectGroupItem.
     */
    public void setCurrentGroup(EffectGroup group, boolean save) {
        if (save) {
            prefs.edit().putInt("effect_group", group.getId()).apply();
        }
        if (group.getId() != -1) {
            java.util.List<com.prisario.mediaplayer.equalizer.Effect> effects = equalizer.getEffects();
            for (int i = 1; i < effects.size(); i++) {
                if (effects.get(i).getId() == group.getId()) {
                    equalizer.selectEffect(i);
                    break;
                }
            }
        }
        setEqualizerEnabled(group.getId() != -1, save);
        dispatch.EventDispatcher.getInstance().post(new effect.EffectGroupItem(group));
    }

    /**
     * The effect-group switch: on, the current equalizer effect (the default preset when it is
     * the unsaved custom one) becomes the current group; off, no group is current.
     */
    public void setEffectEnabled(boolean enabled, boolean save) {
        int id = equalizer.getCurrentEffect().getId();
        setCurrentGroup(EffectGroup.create(enabled ? (id == 0 ? EqualizerPresets.getDefaultId() : id) : -1, true), save);
    }

    public static synchronized EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    /** Same as {@link #getEqualizer()}. */
    public Equalizer getCurrent() {
        return equalizer;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    private void store(boolean save, String key, float value) {
        if (save) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    private void store(boolean save, String key, boolean value) {
        if (save) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Whether the sound effects are on at all: the equalizer's switch, which also governs bass
     * boost, virtualizer and reverb.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /** Same switch as {@link #isEnabled()}, as the video player's equalizer panel names it. */
    public boolean isEqualizerEnabled() {
        return enabled;
    }

    /** Turns the effects on or off; listeners hear an enabled change. */
    public void setEqualizerEnabled(boolean enabled, boolean save) {
        this.enabled = enabled;
        store(save, "enabled", enabled);
        applyEffects();
        EventBus.getDefault().post(new Equalizer.ChangedEvent(false, true, false, false));
    }

    /**
     * The music player's left channel gain, from the balance.
     */
    public float getBass() {
        return getLeftVolume();
    }

    /**
     * The music player's right channel gain, from the balance.
     */
    public float getTreble() {
        return getRightVolume();
    }

    /**
     * Several changes between beginUpdate and endUpdate reach the audio effects once, at the end.
     */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (--updateDepth <= 0) {
            updateDepth = 0;
            applyEffects();
        }
    }

    /**
     * Attaches the effects to the player's audio session.
     */
    public void setAudioSessionId(int audioSessionId) {
        if (this.audioSessionId == audioSessionId) {
            return;
        }
        this.audioSessionId = audioSessionId;
        releaseEffects();
        // Each effect the device doesn't offer for this session stays null.
        try {
            bandEffect = new android.media.audiofx.Equalizer(0, audioSessionId);
        } catch (RuntimeException e) {
            bandEffect = null;
        }
        try {
            bassBoostEffect = new BassBoost(0, audioSessionId);
        } catch (RuntimeException e) {
            bassBoostEffect = null;
        }
        try {
            virtualizerEffect = new Virtualizer(0, audioSessionId);
        } catch (RuntimeException e) {
            virtualizerEffect = null;
        }
        try {
            loudnessEffect = new LoudnessEnhancer(audioSessionId);
        } catch (RuntimeException e) {
            loudnessEffect = null;
        }
        try {
            reverbEffect = new PresetReverb(0, audioSessionId);
        } catch (RuntimeException e) {
            reverbEffect = null;
        }
        applyEffects();
    }

    private void releaseEffects() {
        if (bassBoostEffect != null) bassBoostEffect.release();
        if (virtualizerEffect != null) virtualizerEffect.release();
        if (loudnessEffect != null) loudnessEffect.release();
        if (bandEffect != null) bandEffect.release();
        if (reverbEffect != null) reverbEffect.release();
        bassBoostEffect = null;
        virtualizerEffect = null;
        loudnessEffect = null;
        bandEffect = null;
        reverbEffect = null;
    }

    /**
     * Hands the current settings to the effects of the audio session: the band levels of the
     * current effect, bass boost, virtualizer and reverb while the switch is on, and the loudness
     * boost while its own switch is on.
     */
    public void applyEffects() {
        if (updateDepth > 0) {
            return;
        }
        try {
            if (bassBoostEffect != null) {
                bassBoostEffect.setEnabled(enabled && bassBoost > 0);
                bassBoostEffect.setStrength((short) (bassBoost * 1000));
            }
            if (virtualizerEffect != null) {
                virtualizerEffect.setEnabled(enabled && virtualizer > 0);
                virtualizerEffect.setStrength((short) (virtualizer * 1000));
            }
            if (bandEffect != null) {
                bandEffect.setEnabled(enabled);
                int bands = Math.min(bandEffect.getNumberOfBands(), EqualizerUtils.getBands().length);
                for (short i = 0; i < bands; i++) {
                    bandEffect.setBandLevel(i, (short) equalizer.getCurrentEffect().getBand(i));
                }
            }
            if (reverbEffect != null) {
                reverbEffect.setEnabled(enabled && reverbIndex > 0);
                reverbEffect.setPreset((short) reverbIndex);
            }
            if (loudnessEffect != null) {
                loudnessEffect.setEnabled(boostEnabled && boostLevel > 0);
                loudnessEffect.setTargetGain((int) (boostLevel * 1000));
            }
        } catch (RuntimeException e) {
            // The effect went away with its session.
        }
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public boolean isBalanceActive() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        balanceEnabled = enabled;
        store(save, "balance_enabled", enabled);
    }

    public float getLeftBalance() {
        return leftBalance;
    }

    public float getRightBalance() {
        return rightBalance;
    }

    public void setLeftBalance(float value, boolean save) {
        leftBalance = value;
        store(save, "left_balance", value);
    }

    public void setRightBalance(float value, boolean save) {
        rightBalance = value;
        store(save, "right_balance", value);
    }

    /**
     * The left channel volume the balance gives.
     */
    public float getLeftVolume() {
        return leftBalance;
    }

    public float getRightVolume() {
        return rightBalance;
    }

    /**
     * The loudness boost above the system maximum, as a fraction of it.
     */
    public float getBoostLevel() {
        return boostLevel;
    }

    public void setBoostLevel(float level, boolean save) {
        boostLevel = level;
        store(save, "boost_level", level);
        applyEffects();
    }

    /** Whether the loudness boost is switched on. */
    public boolean isBoostEnabled() {
        return boostEnabled;
    }

    public void setBoostEnabled(boolean enabled, boolean save) {
        boostEnabled = enabled;
        store(save, "boost_enabled", enabled);
        applyEffects();
    }

    public float getVolumeBoost() {
        return boostLevel;
    }

    public void setVolumeBoost(float level, boolean save) {
        setBoostLevel(level, save);
    }

    public float getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(float value, boolean save) {
        bassBoost = value;
        store(save, "bass_boost", value);
        applyEffects();
    }

    public float getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(float value, boolean save) {
        virtualizer = value;
        store(save, "virtualizer", value);
        applyEffects();
    }

    public int getReverbIndex() {
        return reverbIndex;
    }

    /** Chooses the reverb preset (its index in R.array.equalizer_free_verb). */
    public void setReverbIndex(int index, boolean save) {
        reverbIndex = index;
        if (save) {
            prefs.edit().putInt("reverb_index", index).apply();
        }
        applyEffects();
    }

    /**
     * The video player's channel volumes (1 normal, 0 muted), named speed and pitch by its
     * callers.
     */
    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }

    public void setSpeed(float value, boolean save) {
        speed = value;
        store(save, "speed", value);
    }

    public void setPitch(float value, boolean save) {
        pitch = value;
        store(save, "pitch", value);
    }

    /**
     * Back to no effects: flat levels, no reverb, centred balance, no boost.
     */
    public void reset() {
        beginUpdate();
        for (int band = 0; band < EqualizerUtils.getBands().length; band++) {
            equalizer.setBandValue(band, 0);
        }
        setReverbIndex(0, true);
        setBalanceEnabled(false, true);
        setLeftBalance(1f, true);
        setRightBalance(1f, true);
        setBoostEnabled(false, true);
        setBoostLevel(0f, true);
        setBassBoost(0f, true);
        setVirtualizer(0f, true);
        endUpdate();
    }
}
