package cutter;

/**
 * Told on the main thread how a cut goes: its progress (0..1) and its end, with the written file's
 * path, or null when it failed.
 */
public interface CutListener {
    void onCutProgress(float progress);

    void onCutComplete(String path);
}
