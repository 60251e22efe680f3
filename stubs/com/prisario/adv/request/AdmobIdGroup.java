package com.prisario.adv.request;

/**
 * Stand-in for the maker's ad wrapper's AdMob id group (com.prisario.adv.request), which is not
 * available here: the ad unit id of one ad group.
 */
public class AdmobIdGroup {
    private final String id;

    public AdmobIdGroup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
