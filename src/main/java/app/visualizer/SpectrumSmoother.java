/*
 * Smooths an array in place with a wrap-around moving average. It reads from a shared static copy,
 * so every output uses the original neighboring values.
 */
package app.visualizer;

public class SpectrumSmoother {

    private static float[] buffer;

    // Circular moving average with the given radius
    public static void smooth(float[] data, int passes) {
        if (data == null) {
            return;
        }

        // Arrays of 2r+1 values or fewer are left unchanged; for example, radius 1 needs at least
        // 4 values.
        if (data.length > passes * 2 + 1) {
            if (buffer == null || buffer.length != data.length) {
                buffer = new float[data.length];
            }
            System.arraycopy(data, 0, buffer, 0, data.length);
            for (int i = 0; i < buffer.length; i++) {
                float sum = 0.0f;
                for (int j = i - passes; j <= i + passes; j++) {
                    // Negative indices wrap from the end, so with radius 1, i = 0 averages the
                    // last, first and second values.
                    sum += j < 0 ? buffer[buffer.length + j] : buffer[j % buffer.length];
                }
                data[i] = sum / (float) (passes * 2 + 1);
            }
        }
    }
}
