package com.prisario.appwall.model.switcher;

/**
 * How a gift view of the app wall is built: its layout and what it shows while no gift is set.
 */
public class AnimParams {
    private final int layoutId;
    private final int defaultIconRes;
    private final String defaultTitle;
    private final String defaultDetails;

    public AnimParams(int layoutId, int defaultIconRes, String defaultTitle, String defaultDetails) {
        this.layoutId = layoutId;
        this.defaultIconRes = defaultIconRes;
        this.defaultTitle = defaultTitle;
        this.defaultDetails = defaultDetails;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getDefaultIconRes() {
        return defaultIconRes;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getDefaultDetails() {
        return defaultDetails;
    }
}
