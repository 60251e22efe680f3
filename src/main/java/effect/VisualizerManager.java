package effect;

import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.List;

import audiofx.PreferenceStore;

/**
 * Captures the waveform of the sound the device plays (the output mix) while screens listen and
 * the record-audio permission is held, and hands it to the listeners on the main thread.
 */
public class VisualizerManager implements Visualizer.OnDataCaptureListener {
    private static final VisualizerManager INSTANCE = new VisualizerManager();

    /** Receives each captured waveform. */
    public interface VisualizerListener {
        void onVisualizerData(byte[] data);
    }

    private final List<VisualizerListener> listeners = new ArrayList<>();
    private Visualizer visualizer;

    public static VisualizerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(VisualizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (visualizer == null && PreferenceStore.hasRecordPermission()) {
            try {
                visualizer = new Visualizer(0);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
                visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
                visualizer.setEnabled(true);
            } catch (RuntimeException e) {
                // The device gives no capture of the output mix.
                visualizer = null;
            }
        }
    }

    public void removeListener(VisualizerListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        for (VisualizerListener listener : new ArrayList<>(listeners)) {
            listener.onVisualizerData(waveform);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
