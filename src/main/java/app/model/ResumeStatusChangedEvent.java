package app.model;

/**
 * Posted when the resume-playback setting changes, so lists redraw their progress marks.
 */
public class ResumeStatusChangedEvent {
}
