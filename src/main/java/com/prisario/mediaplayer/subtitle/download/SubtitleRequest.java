/*
 * Mutable search request whose setters return this, so calls can be chained. It is written to and
 * read from a Parcel in one fixed order. Equality and hashing look only at the media item and the
 * keyword, so the languages and the user agent never tell two requests apart.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.country.Language;
import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An online subtitle search for a video: the keyword, the wanted languages and the user agent
 * the subtitle site asks clients to send. Two requests are equal when they are for the same
 * video and keyword.
 */
public class SubtitleRequest implements Parcelable {

    private MediaItem mediaItem;
    /**
     * Starts as an empty list, so the getter and writeTypedList never see null, and readTypedList
     * in the parcel constructor has a list to fill.
     */
    private List<Language> languages = new ArrayList<>();
    private String keyword;
    private String userAgent;

    public SubtitleRequest() {
    }

    protected SubtitleRequest(Parcel in) {
        mediaItem = in.readParcelable(MediaItem.class.getClassLoader());
        // The order is media item, languages, keyword, user agent, the same as writeToParcel.
        in.readTypedList(languages, Language.CREATOR);
        keyword = in.readString();
        userAgent = in.readString();
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public SubtitleRequest setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        return this;
    }

    public List<Language> getLanguages() {
        // Returns the list itself, so a caller that adds to it changes this request.
        return languages;
    }

    public SubtitleRequest setLanguages(List<Language> languages) {
        // Copies the argument, so later changes to the caller's list do not reach this request. A
        // null argument becomes an empty list.
        this.languages = languages == null ? new ArrayList<Language>() : new ArrayList<>(languages);
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SubtitleRequest setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubtitleRequest)) return false;
        SubtitleRequest other = (SubtitleRequest) o;
        // Objects.equals treats two nulls as equal, so two requests with no item and no keyword
        // are equal. MediaItem's own equals decides whether two items match.
        return Objects.equals(mediaItem, other.mediaItem) && Objects.equals(keyword, other.keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaItem, keyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaItem, flags);
        dest.writeTypedList(languages);
        dest.writeString(keyword);
        dest.writeString(userAgent);
    }

    public static final Creator<SubtitleRequest> CREATOR = new Creator<SubtitleRequest>() {
        @Override
        public SubtitleRequest createFromParcel(Parcel in) {
            return new SubtitleRequest(in);
        }

        @Override
        public SubtitleRequest[] newArray(int size) {
            return new SubtitleRequest[size];
        }
    };
}
