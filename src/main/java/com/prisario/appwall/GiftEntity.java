package com.prisario.appwall;

import org.json.JSONObject;

import util.ShareUtil;

/**
 * One app of the app wall ("gift"): what the wall shows and where a click leads. Two entities
 * are equal when they name the same package.
 */
public class GiftEntity {
    /**
     * Position the wall gives the gift, from the data; pages show the orders above their limit.
     */
    public int order;
    /**
     * Hidden gifts stay in the list but are never shown.
     */
    public boolean hidden;

    private String giftId;
    private String packageName;
    private String title;
    private String details;
    private String description;
    private String iconUrl;
    private String posterUrl;
    private String marketUrl;
    private String downloadUrl;
    private int type;
    /**
     * Index in the prepared list, set by GiftList.prepare.
     */
    private int index;
    /**
     * Bit 1 asks for the primary badge, bit 2 for the secondary one.
     */
    private int badge;
    private boolean directDownload;
    private boolean installed;
    private boolean iconLoaded;
    private boolean posterLoaded;

    /**
     * Builds a gift from one object of the gift data file.
     */
    public static GiftEntity fromJson(JSONObject json) {
        GiftEntity entity = new GiftEntity();
        entity.giftId = json.optString("giftId", null);
        entity.packageName = json.optString("packageName", null);
        entity.title = json.optString("title", "");
        entity.details = json.optString("details", "");
        entity.description = json.optString("description", "");
        entity.iconUrl = json.optString("iconUrl", null);
        entity.posterUrl = json.optString("posterUrl", null);
        entity.marketUrl = json.optString("marketUrl", null);
        entity.downloadUrl = json.optString("downloadUrl", null);
        entity.type = json.optInt("type");
        entity.order = json.optInt("order");
        entity.hidden = json.optBoolean("hidden");
        entity.badge = json.optInt("badge");
        entity.directDownload = json.optBoolean("directDownload");
        return entity;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The icon as the image loader takes it: a local path or a URL.
     */
    public String getIconPath() {
        return iconUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    /**
     * The download link, or else the market page.
     */
    public String getDownloadUrl() {
        if (downloadUrl != null) {
            return downloadUrl;
        }
        return marketUrl != null ? marketUrl : ShareUtil.getMarketUrl(packageName);
    }

    public boolean isDirectDownload() {
        return directDownload;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBadge() {
        return badge;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    public void setPosterLoaded(boolean posterLoaded) {
        this.posterLoaded = posterLoaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        String other = ((GiftEntity) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "GiftEntity{" + packageName + ", order=" + order + ", installed=" + installed + "}";
    }
}
