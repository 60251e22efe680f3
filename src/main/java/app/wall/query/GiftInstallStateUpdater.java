/*
 * Rechecks each gift's package against the device through the application context and writes the
 * new installed flag onto the entity in place. Without an application nothing is checked, and the
 * result is an empty list.
 */
package app.wall.query;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import apps.PackageChecker;
import app.util.AppContext;

public class GiftInstallStateUpdater implements GiftQuery<List<GiftEntity>> {
    // Refreshes the installed flag and returns the entries that changed.
    @Override
    public List<GiftEntity> query(List<GiftEntity> giftEntities) {
        List<GiftEntity> changed = new ArrayList<>();
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            for (GiftEntity entity : giftEntities) {
                boolean installed = PackageChecker.isInstalled(application, entity.getPackageName());
                // Only entries whose flag flips are collected, so a list with no changes gives an
                // empty result even though every entry was checked.
                if (entity.isInstalled() != installed) {
                    entity.setInstalled(installed);
                    changed.add(entity);
                }
            }
        }
        return changed;
    }
}
