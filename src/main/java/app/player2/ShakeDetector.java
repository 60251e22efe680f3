package app.player2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.util.AppContext;

/**
 * Detects shaking of the device to change the track. The sensitivity is a level from 0 to 1; a
 * shake is an acceleration above the threshold, from 1400 at level 0 down to 800 at level 1.
 * While enabled it follows the accelerometer, and a shake while music plays skips to the next
 * song.
 */
public class ShakeDetector implements SensorEventListener {
    private static final ShakeDetector INSTANCE = new ShakeDetector();

    /**
     * The acceleration a shake must pass.
     */
    public float threshold = 1100f;

    private boolean enabled;
    private long lastTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public static ShakeDetector getInstance() {
        return INSTANCE;
    }

    public void setSensitivity(float level) {
        threshold = 1400f + (800f - 1400f) * level;
    }

    /**
     * Starts or stops following the accelerometer, at the stored level.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        SensorManager sensorManager = (SensorManager) AppContext.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        if (enabled) {
            setSensitivity(MusicPreferences.getSharedInstance().getShakeLevel());
            lastTime = 0;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * The speed is the change of x + y + z per 100 ms, sampled at most every 100 ms; one shake
     * changes the song at most once a second.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.uptimeMillis();
        long interval = now - lastTime;
        if (lastTime != 0 && interval < 100) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = lastTime == 0;
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / interval * 10000;
        lastTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (!first && speed > threshold && (lastShakeTime == 0 || now - lastShakeTime > 1000) && AudioController.getInstance().isPlaying()) {
            lastShakeTime = now;
            AudioController.getInstance().next();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
