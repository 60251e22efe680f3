/*
 * Singleton that watches the sum of the started and stopped counts reported by an
 * AppContext.Counter and uses its transitions to drive package broadcasts. When the sum rises from
 * zero, it asks the gift data source to check for updates and registers a receiver for package
 * added and removed broadcasts on the application context. When the sum falls back to zero, it
 * unregisters that receiver. The receiver passes each package name, and whether it was added, to
 * the data source.
 */
package app.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import ads.AdManager;
import debug.DebugLog;
import app.util.AppContext;

/**
 * 计数由0变为正数时开始监听应用安装，计数归0时注销监听
 */
public class AppInstalledListener implements AppContext.CountListener {

    public static final AppInstalledListener instance = new AppInstalledListener();
    private InstalledPackageReceiver receiver;
    private Context context;
    private int installedCount;
    /**
     * Lets the first registration skip the install-state recheck. Later registrations recheck,
     * because broadcasts sent while the receiver was unregistered are never received.
     */
    private boolean firstRun = true;

    private AppInstalledListener() {

    }

    @Override
    public void onPackageCountChanged(AppContext.Counter counter) {
        // Example: counts going from 0 to 2 register the receiver, from 2 to 3 only store 3, and
        // from 3 to 0 unregister it.
        int current = counter.getStartedCount() + counter.getStoppedCount();
        if (installedCount != current) {
            if (installedCount == 0 && current > 0) {
                if (DebugLog.isDebug()) Log.e("AppInstalledListener", "checkUpdate");
                //监听应用安装
                GiftDataSource dataSource = AdManager.getInstance().getDataSource();
                dataSource.checkUpdate();
                if (receiver == null) {
                    receiver = new InstalledPackageReceiver();
                }
                if (context == null) {
                    // The application context is kept so the receiver does not depend on any
                    // single activity and is unregistered on the same context it was registered
                    // on.
                    context = counter.getContext().getApplicationContext();
                }
                IntentFilter filter = new IntentFilter();
                filter.addDataScheme("package");
                filter.addAction(Intent.ACTION_PACKAGE_ADDED); // 应用添加.
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                context.registerReceiver(receiver, filter);
                if (firstRun) {
                    firstRun = false;
                } else {
                    dataSource.checkGiftInstallState();
                }
                if (DebugLog.isDebug()) Log.e("AppInstalledListener", "registerReceiver");
            } else if (installedCount > 0 && current == 0) {
                if (receiver != null && context != null) {
                    context.unregisterReceiver(receiver);
                    if (DebugLog.isDebug()) Log.e("AppInstalledListener", "unregisterReceiver");
                }
            }
            installedCount = current;
        }
    }

    private static class InstalledPackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String pkg = intent.getDataString();
                if (pkg != null) {
                    if (pkg.startsWith("package:")) {
                        // Strips the 8-character "package:" prefix, so "package:a.b" becomes
                        // "a.b".
                        pkg = pkg.substring(8);
                    }
                    boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
                    //应用安装状态改变
                    AdManager.getInstance().getDataSource().onGiftInstallStateChanged(pkg, installed);
                }
            }
        }
    }
}
