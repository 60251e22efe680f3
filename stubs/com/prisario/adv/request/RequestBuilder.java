package com.prisario.adv.request;

import java.util.HashMap;

/**
 * Stand-in for the maker's ad wrapper's request builder (com.prisario.adv.request), which is not
 * available here. No ad group is configured, so the id groups are empty.
 */
public class RequestBuilder {

    /**
     * The AdMob id group of each ad group name; always empty here.
     */
    public static HashMap<String, AdmobIdGroup> getAdmobIdGroups() {
        return new HashMap<>();
    }
}
