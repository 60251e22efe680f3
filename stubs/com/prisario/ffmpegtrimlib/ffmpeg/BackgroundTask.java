// Stand-in for the FFmpeg trim library's task holder (com.prisario.ffmpegtrimlib, not served).
package com.prisario.ffmpegtrimlib.ffmpeg;

/** One FFmpeg command line, as built by the command helpers, waiting to be run. */
public class BackgroundTask {
    public final String[] commands;
    public final FfmpegTaskType type;

    public BackgroundTask(String[] commands, FfmpegTaskType type) {
        this.commands = commands;
        this.type = type;
    }
}
