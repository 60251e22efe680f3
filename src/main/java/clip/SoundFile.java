/*
 * Load reads the file once through a MediaExtractor and a MediaCodec decoder and reduces the
 * 16-bit PCM output to one gain per frame; after that the object does not change. writeClip turns
 * a frame range into microseconds with getFrameMillis and then calls copyFrames for audio/mpeg or
 * muxClip for any other MIME type. Both writers open the file at path again with a new extractor,
 * seek to the nearest sync sample, and stop at the first sample whose time reaches the end.
 * StreamTarget owns the output stream and is told in finally whether the write succeeded.
 */
package clip;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.io.output.StreamTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * A decoded audio file for the clip editor. The audio is split into frames of
 * {@link #SAMPLES_PER_FRAME} samples; each frame has a gain (its loudness, 0..255) for the
 * waveform. A clip is written by copying the file's own compressed audio for the frames' time
 * range: MP3 frames are copied as they are, other formats (AAC, AMR) are muxed into an MPEG-4
 * file.
 */
public class SoundFile {
    /**
     * Every frame except the last holds exactly this many decoded samples, one per channel group;
     * at 44100 Hz a frame lasts 1024 * 1000 / 44100, about 23.22 ms.
     */
    public static final int SAMPLES_PER_FRAME = 1024;
    /**
     * Matched against the lower-cased extension; a match only means the extension is listed, and
     * load may still return null.
     */
    private static final String[] SUPPORTED = {"mp3", "m4a", "aac", "mp4", "3gp", "amr"};

    private final String path;
    private final String mimeType;
    private final int sampleRate;
    /**
     * One gain per frame, in time order; its length is the frame count that every time conversion
     * uses.
     */
    private final int[] frameGains;

    private SoundFile(String path, String mimeType, int sampleRate, int[] frameGains) {
        this.path = path;
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.frameGains = frameGains;
    }

    /** Whether files with this extension (without the dot, any case) can be edited. */
    public static boolean isSupported(String extension) {
        if (extension == null) {
            return false;
        }
        String lower = extension.toLowerCase(Locale.ROOT);
        for (String supported : SUPPORTED) {
            if (supported.equals(lower)) {
                return true;
            }
        }
        return false;
    }

    /** Decodes the file; null when it has no audio track or cannot be decoded. */
    public static SoundFile load(String path) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            int track = findAudioTrack(extractor);
            if (track < 0) {
                return null;
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            // Estimated frame count, used to size the array: 10 s at 44100 Hz gives 10,000,000 *
            // 44100 / 1,000,000 = 441,000 samples, / 1024 = 430, + 1 = 431; a missing duration
            // gives 1.
            int expectedFrames = (int) (durationUs * sampleRate / 1000000L / SAMPLES_PER_FRAME) + 1;
            // At least 16 slots, so an unknown duration still starts with room; the array grows
            // when the estimate is too small.
            int[] gains = new int[Math.max(expectedFrames, 16)];
            int frames = 0;
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // The running sum and sample count carry over between output buffers, so one frame may
            // take the end of one buffer and the start of the next.
            long sumSquares = 0;
            int samplesInFrame = 0;
            while (!outputDone) {
                if (!inputDone) {
                    // Waits up to 10 ms for a free input buffer; if none is free, the loop drains
                    // output and tries again on the next pass.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // An empty buffer flagged end of stream tells the decoder that no more
                            // input follows; output is drained until that flag comes back.
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative results such as a timeout or a format change are skipped; only a filled
                // buffer index is read.
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer pcm = codec.getOutputBuffer(out);
                    pcm.position(info.offset);
                    pcm.limit(info.offset + info.size);
                    // The PCM is read as signed 16-bit little-endian samples, interleaved by
                    // channel.
                    java.nio.ShortBuffer samples = pcm.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    while (samples.remaining() >= channels) {
                        int value = 0;
                        // The loudest channel stands for each instant; Math.abs on the promoted
                        // short turns -32768 into 32768 without overflow.
                        for (int c = 0; c < channels; c++) {
                            value = Math.max(value, Math.abs(samples.get()));
                        }
                        // The squares are summed in a long: 1024 squares of at most 32768 each is
                        // about 1.1e12, which fits.
                        sumSquares += (long) value * value;
                        if (++samplesInFrame == SAMPLES_PER_FRAME) {
                            if (frames == gains.length) {
                                gains = java.util.Arrays.copyOf(gains, gains.length * 2);
                            }
                            gains[frames++] = toGain(sumSquares, samplesInFrame);
                            sumSquares = 0;
                            samplesInFrame = 0;
                        }
                    }
                    // The buffer goes back to the codec without rendering; the decoder needs it
                    // back to produce more output.
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            // Samples left over after end of stream form a shorter last frame, averaged over its
            // own count; this may add one slot to a full array.
            if (samplesInFrame > 0) {
                if (frames == gains.length) {
                    gains = java.util.Arrays.copyOf(gains, gains.length + 1);
                }
                gains[frames++] = toGain(sumSquares, samplesInFrame);
            }
            // Trims the array to the frames actually decoded, so getNumFrames counts the real
            // audio and not the estimate.
            return new SoundFile(path, mime, sampleRate, java.util.Arrays.copyOf(gains, frames));
        } catch (Exception e) {
            // Any failure, such as an unreadable file, a missing format key or an unsupported
            // codec, gives null; finally still frees the codec and the extractor.
            return null;
        } finally {
            if (codec != null) {
                try {
                    // stop can throw when the codec never started, for example after a failed
                    // configure; release must still run.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    private static int toGain(long sumSquares, int count) {
        // The root mean square is scaled so that half of full scale already reaches 255: an RMS of
        // 8192 gives 8192 / 32768 * 255 * 2 = 127.5, truncated to 127, and 16384 or more is capped
        // at 255.
        double rms = Math.sqrt(sumSquares / (double) count);
        return (int) Math.min(255, rms / 32768.0 * 255 * 2);
    }

    /**
     * Returns the first track whose MIME type starts with audio/, or -1; the writers repeat this
     * lookup so they read the same track that load decoded.
     */
    private static int findAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /** The MIME type of the file's audio, as a media store entry for the clip needs it. */
    public String getResolver() {
        return mimeType;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /** The length of a frame in milliseconds. */
    public double getFrameMillis() {
        // At 44100 Hz this is 1024 * 1000 / 44100 ≈ 23.22 ms; at 8000 Hz it is 128 ms.
        return SAMPLES_PER_FRAME * 1000.0 / sampleRate;
    }

    /** The audio length in milliseconds. */
    public int getDurationMillis() {
        // Frame count times frame length, truncated: 431 frames at 44100 Hz give about 10008 ms, a
        // little over the true length because the last frame is usually partial.
        return (int) (frameGains.length * getFrameMillis());
    }

    /**
     * Writes the audio of numFrames frames from startFrame to the target, which is finished as
     * kept on success and as discarded otherwise.
     */
    public boolean writeClip(StreamTarget target, int startFrame, int numFrames) {
        // Frame indices become microseconds: startFrame 100 at 44100 Hz gives 100 * 23.22 * 1000 ≈
        // 2,321,995 µs, and the end is exclusive.
        long startUs = (long) (startFrame * getFrameMillis() * 1000);
        long endUs = (long) ((startFrame + numFrames) * getFrameMillis() * 1000);
        OutputStream out = null;
        boolean succeed = false;
        try {
            out = target.open();
            // MP3 frames can be joined end to end; every other MIME type is rewrapped by the
            // MPEG-4 muxer.
            if ("audio/mpeg".equals(mimeType)) {
                succeed = copyFrames(out, startUs, endUs);
            } else {
                succeed = muxClip(out, startUs, endUs);
            }
        } catch (Exception e) {
            succeed = false;
        } finally {
            // If open throws, out is still null here and finish receives it together with false.
            target.finish(out, succeed);
        }
        return succeed;
    }

    /** Copies the compressed frames of the range one after another (MP3 frames stand alone). */
    private boolean copyFrames(OutputStream out, long startUs, long endUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            extractor.selectTrack(findAudioTrack(extractor));
            // The closest sync sample may lie a little before startUs, so the clip can start
            // slightly early.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // Each compressed sample must fit in 256 KiB; the byte array matches the buffer size
            // so a sample can be written to the stream.
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            byte[] bytes = new byte[buffer.capacity()];
            boolean wrote = false;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                // The range end is exclusive: the first sample whose time reaches endUs is not
                // written.
                if (size < 0 || extractor.getSampleTime() >= endUs) {
                    break;
                }
                buffer.get(bytes, 0, size);
                buffer.clear();
                out.write(bytes, 0, size);
                wrote = true;
                extractor.advance();
            }
            // False when no sample fell in the range, which makes writeClip discard the target.
            return wrote;
        } finally {
            extractor.release();
        }
    }

    /** Muxes the compressed samples of the range into an MPEG-4 file, then copies it out. */
    private boolean muxClip(OutputStream out, long startUs, long endUs) throws Exception {
        // MediaMuxer writes to a file path, so the MPEG-4 clip is built in a temp file and then
        // streamed to out.
        File temp = File.createTempFile("clip", ".m4a");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            int track = findAudioTrack(extractor);
            extractor.selectTrack(track);
            muxer = new MediaMuxer(temp.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The output track takes the source track's format unchanged, so samples are copied
            // without re-encoding.
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean wrote = false;
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (info.size < 0 || time >= endUs) {
                    break;
                }
                // Times are shifted so the clip starts at zero; a sync sample before startUs is
                // clamped to 0 instead of going negative.
                info.presentationTimeUs = Math.max(0, time - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(outTrack, buffer, info);
                wrote = true;
                extractor.advance();
            }
            // The muxer is stopped to complete the file before it is read back.
            muxer.stop();
            if (!wrote) {
                return false;
            }
            try (FileInputStream in = new FileInputStream(temp)) {
                byte[] bytes = new byte[8192];
                int read;
                while ((read = in.read(bytes)) != -1) {
                    out.write(bytes, 0, read);
                }
            }
            return true;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
            // The temp file is deleted whether or not the copy succeeded.
            temp.delete();
        }
    }
}
