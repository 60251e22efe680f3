/*
 * Simulates accelerometer readings through Robolectric's shadow sensor manager to check
 * shake-to-skip. The test turns the shake preference on before creating MusicPlayService. It then
 * sets the lowest shake level through ShakeLevelDialog. Finally it sends pairs of readings 100 ms
 * apart on the looper clock: a small jump must leave the current title alone, and a large one must
 * change it. The service is destroyed at the end.
 */
package app.player2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.PlaybackSongs;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


import java.time.Duration;

import app.dialog.ShakeLevelDialog;
import free.online.hd.video.player.R;
import app.media.MusicPreferences;

/**
 * With "shake to change song" on, a shake past the level set in ShakeLevelDialog skips to
 * the next song; a weaker one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ShakeDetectorTest {

    /**
     * Moves the looper clock 100 ms before each reading, so readings are a fixed interval apart.
     * Only the x axis varies.
     */
    private static void shake(ShadowSensorManager sensors, Sensor sensor, float x) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, 0f, 0f}).build());
    }

    @Test
    public void shakePastTheLevelSkipsToTheNextSong() throws Exception {
        PlaybackSongs.play(60000, "Alpha", "Beta");
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // The switch in the settings stores this key; the running service follows the sensor.
        MusicPreferences.getSharedInstance().putBoolean("preference_shake_change_music", true);
        // The service is built after the preference is written, and only its create step is run.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();

        // The dialog's lowest level (0) sets the threshold to 1400.
        MusicPlayActivity host = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        ShakeLevelDialog dialog = ShakeLevelDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Twenty presses of minus are meant to reach level 0 from the dialog's starting level; the
        // assertion after OK confirms it.
        for (int i = 0; i < 20; i++) {
            dialog.getView().findViewById(R.id.shake_level_minus).performClick();
        }
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(0f, MusicPreferences.getSharedInstance().getShakeLevel(), 0f);

        // A change of 10 m/s² in 100 ms (speed 1000) stays under it, 25 (2500) passes it.
        String first = PlaybackSongs.currentTitle();
        shake(sensors, accelerometer, 0f);
        shake(sensors, accelerometer, 10f);
        // Runs anything the readings queued, so a wrong skip would show before the title is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, PlaybackSongs.currentTitle());
        // From 10 to 35 is a change of 25 in 100 ms, 2500 by the scale above, which passes 1400.
        shake(sensors, accelerometer, 35f);
        PlaybackSongs.await(() -> !first.equals(PlaybackSongs.currentTitle()));
        // Destroying the service ends its sensor use after the check.
        service.destroy();
    }
}
