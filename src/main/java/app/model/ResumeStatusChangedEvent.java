package app.model;

/**
 * Posted when the resume-playback setting changes or a video's play and place are stored, so
 * video lists redraw their progress marks and last played.
 */
public class ResumeStatusChangedEvent {
}
