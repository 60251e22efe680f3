/*
 * Resolves a gift for a package by gift id first, then by package name. If both fail, it builds a
 * new entity with type -10, empty title and description, and a market URL for the package.
 * Whatever is returned has its installed flag refreshed from the device.
 */
package app.wall.query;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import apps.PackageChecker;
import app.util.AppContext;
import util.ShareUtil;

public class GiftLookupOrCreate implements GiftQuery<GiftEntity> {
    private final String packageName;
    private final String giftId;

    public GiftLookupOrCreate(String giftId, String packageName) {
        this.giftId = giftId;
        this.packageName = packageName;
    }

    @Override
    public GiftEntity query(List<GiftEntity> giftEntities) {
        GiftEntity matched = null;
        // A null id skips the id search and falls straight through to the package-name match.
        if (this.giftId != null) {
            for (GiftEntity giftEntity : giftEntities) {
                if (this.giftId.equals(giftEntity.getGiftId())) {
                    matched = giftEntity;
                    break;
                }
            }
        }
        if (matched == null) {
            for (GiftEntity candidate : giftEntities) {
                // packageName is dereferenced here, so it must be non-null whenever the id search
                // finds nothing.
                if (this.packageName.equals(candidate.getPackageName())) {
                    matched = candidate;
                    break;
                }
            }
        }
        if (matched == null) {
            // No known entry: build a placeholder for the package.
            GiftEntity created = new GiftEntity();
            created.setPackageName(this.packageName);
            created.setType(-10);
            created.setTitle("");
            created.setDescription("");
            created.setMarketUrl(ShareUtil.getMarketUrl(this.packageName));
            matched = created;
        }
        // Runs for found and created entries alike, so a found entry is changed in place inside
        // the caller's list.
        matched.setInstalled(PackageChecker.isInstalled(AppContext.getInstance().getApplication(), matched.getPackageName()));
        return matched;
    }
}
