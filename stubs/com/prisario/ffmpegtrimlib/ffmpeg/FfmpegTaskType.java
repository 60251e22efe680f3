// Stand-in for the FFmpeg trim library's task type (com.prisario.ffmpegtrimlib, not served): only
// the kind the callers use.
package com.prisario.ffmpegtrimlib.ffmpeg;

/** What kind of FFmpeg job a {@link BackgroundTask} is. */
public enum FfmpegTaskType {
    COMMON_TASK
}
