package app.subtitle.event;

import com.lb.country.Language;

import java.util.List;

/**
 * Posted when the subtitle search languages were changed and saved.
 */
public class SubtitleLanguagesChangedEvent {
    private final List<Language> languages;

    public SubtitleLanguagesChangedEvent(List<Language> languages) {
        this.languages = languages;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
