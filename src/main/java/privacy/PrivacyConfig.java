package privacy;

import java.io.Serializable;
import java.util.Locale;

/**
 * What the privacy policy screen shows: its title and the policy's address (a Chinese-language
 * one is used for Chinese locales).
 */
public class PrivacyConfig implements Serializable {

    private String title;
    private String url;
    private String urlCn;

    public PrivacyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyConfig setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** The address for the current locale. */
    public String getUrl() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) && urlCn != null ? urlCn : url;
    }
}
