/*
 * Builds one text report of ad settings and shows it on a two-page flipper. onCreate gathers it in
 * a fixed order into one StringBuilder: manifest meta-data and resource strings, the two
 * properties files, AdManager init options, the enter, in-app and exit parameters held by
 * AdRuntimeInfo, the AdMob id groups, then Firebase values. The text is set on the info view once,
 * so later changes to these sources appear only when the screen is created again. The back button
 * and back key move from the "more" page (child 1) to page 0 before they leave the activity.
 */
package com.prisario.test;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.BaseGiftActivity;

import adconfig.AdInitOptions;
import adconfig.AdManager;

import adparams.GroupAdParams;

import adtest.AdRuntimeInfo;
import adtest.AdvTestClickListener;

import app.util.AppContext;
import common.DebugFlags;
import util.ViewUtils;

import config.PropertiesReader;

import free.online.hd.video.player.R;

import giftwall.GiftWallManager;

import inappad.InAppAdParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import model.PopProperties;

import strategy.OnlineStrategy;

public class ActivityAdvTest extends BaseGiftActivity {
    public static final int DEFAULT_STATE = 0;
    public ViewFlipper flipper;
    public TextView resultView;

    @Override
    public final void onBackPressed() {
        // Child 1 is the page opened by the "more" button, so the first back press only returns to
        // page 0 and a second one leaves.
        if (flipper.getDisplayedChild() == 1) {
            flipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.configureWindow(getWindow(), false, true, true, 0);
        setContentView(R.layout.activity_adv_test);
        findViewById(R.id.adv_test_back).setOnClickListener(v -> onBackPressed());
        // The lambda reads flipper when clicked, not when created, so it works even though the
        // field is assigned on the next line.
        findViewById(R.id.adv_test_more).setOnClickListener(v -> flipper.setDisplayedChild(1));
        flipper = findViewById(R.id.adv_test_flipper);
        findViewById(R.id.adv_test_btn).setOnClickListener(new AdvTestClickListener(this, 2));
        TextView infoView = findViewById(R.id.adv_test_info);
        AdRuntimeInfo adInfo = AdRuntimeInfo.getInstance();
        // Section headings and labels are fixed Chinese text; each section ends with a blank line
        // so they read as separate blocks.
        StringBuilder builder = new StringBuilder("广告版本\n  ");
        Application application = AppContext.getInstance().getApplication();
        builder.append(application.getString(R.string.ad_version));
        try {
            // Without GET_META_DATA metaData is null. A missing meta-data block throws inside the
            // try, and the version line then ends after ad_version.
            BaseBundle metaData = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;
            String fbVersion = metaData.getString("com.prisario.ads.fb.version");
            if (fbVersion != null) {
                builder.append(" & fb:").append(fbVersion);
            }
            String pangleVersion = metaData.getString("com.prisario.ads.pangle.version");
            if (pangleVersion != null) {
                builder.append(" & pangle:").append(pangleVersion);
            }
        } catch (Exception e) {
            boolean debug = DebugFlags.DEBUG;
        }

        // Both properties files are read on every creation, and their fileName, campaignSource and
        // campaign fields are printed as read.
        builder.append("\n\nAppWall初始化参数\n  enable:true\n  app config file:");
        Object giftWallConfig = GiftWallManager.getInstance().config;
        PopProperties appProperties = PropertiesReader.read(application, "pop.properties");
        PopProperties gameProperties = PropertiesReader.read(application, "pop_game.properties");
        builder.append(appProperties.fileName);
        builder.append("\n  app config campaign source:").append(appProperties.campaignSource);
        builder.append("\n  app config campaign:").append(appProperties.campaign);
        builder.append("\n  game config file:").append(gameProperties.fileName);
        builder.append("\n\n");

        // The field is null when the app was restarted without going through ad init; the screen
        // then shows only a notice to exit and retry, and the whole options section is skipped.
        if (AdManager.getInstance().initOptions == null) {
            builder.append("应用重启，请退出重试!");
        } else {
            AdInitOptions options = AdManager.getInstance().getInitOptions();
            builder.append("广告初始化参数");
            for (String s : options.getSwitches()) {
                // The "type_fs_" test must come first, since those switches also start with
                // "type_". For example "type_2" becomes the interstitial label and "type_fs_2" the
                // same label marked as first launch; any other switch is printed unchanged.
                if (s.startsWith("type_fs_")) {
                    s = s.replace("type_fs_4", "所有原生广告(首次启动)")
                            .replace("type_fs_1", "所有Banner广告(首次启动)")
                            .replace("type_fs_2", "所有插页广告(首次启动)")
                            .replace("type_fs_5", "所有视频激励广告(首次启动)")
                            .replace("type_fs_6", "所有开屏广告(首次启动)")
                            .replace("type_fs_8", "所有列表原生广告(首次启动)");
                } else if (s.startsWith("type_")) {
                    s = s.replace("type_4", "所有原生广告")
                            .replace("type_1", "所有Banner广告")
                            .replace("type_2", "所有插页广告")
                            .replace("type_5", "所有视频激励广告")
                            .replace("type_6", "所有开屏广告")
                            .replace("type_8", "所有列表原生广告");
                }
                builder.append("\n  开关:").append(s);
            }

            ArrayList<String> preloadList = new ArrayList<>();
            // The preload count is a fixed text entry, not read from the options; only the group
            // names come from preloadConfig.
            preloadList.add("count:2");
            Iterator iterator = options.preloadConfig.groupNames.iterator();
            while (iterator.hasNext()) {
                preloadList.add("groupName:" + (String) iterator.next());
            }
            for (String s : preloadList) {
                builder.append("\n  预加载:").append(s);
            }

            ArrayList<String> splashList = new ArrayList<>();
            // 30000 ms divided by 1000.0F gives the float 30.0, so the line reads
            // "appOpenAdTime:30.0s".
            splashList.add("appOpenAdTime:" + 30000L / 1000.0F + "s");
            splashList.add("loadingActivityClass:null");
            for (String s : splashList) {
                builder.append("\n  开屏:").append(s);
            }

            for (String s : ViewUtils.arrayListOf("betaUpgradeValid:false")) {
                builder.append("\n  线上开启:").append(s);
            }

            ArrayList<String> feedbackList = new ArrayList<>();
            Class feedbackClass = options.feedbackConfig.feedbackClass;
            // A missing feedback class prints "feedback:null" rather than failing on getName.
            feedbackList.add("feedback:".concat(feedbackClass != null ? feedbackClass.getName() : "null"));
            for (String s : feedbackList) {
                builder.append("\n  反馈:").append(s);
            }

            for (String s : options.getOtherInfo()) {
                builder.append("\n  其他:").append(s);
            }
            builder.append("\n\n");
        }

        builder.append("进入广告运行参数");
        GroupAdParams enterParams = (GroupAdParams) adInfo.enterAdParams;
        // Each of the three runtime blocks prints a "not yet called" line when AdRuntimeInfo holds
        // no parameters for it. Several entries here are fixed strings, and only groupName and
        // flag come from the object.
        if (enterParams != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add("groupName:".concat(enterParams.groupName));
            list.add("finishActivityWhenAdOpened:true");
            list.add("enterAdExecuted:" + enterParams.flag);
            for (String s : list) {
                builder.append("\n  ").append(s);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n应用内跳转广告运行参数");
        InAppAdParams inAppParams = (InAppAdParams) adInfo.inAppAdParams;
        if (inAppParams != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add("groupName:".concat(inAppParams.groupName));
            list.add("finishActivityWhenAdOpened:false");
            list.add("showGiftAdWhenFailed:true");
            list.add("showInterstitialAd:" + inAppParams.showInterstitialAd);
            String intervalClassify = inAppParams.intervalClassify;
            list.add("intervalClassify:" + intervalClassify);
            list.add("intervalType:" + inAppParams.intervalType);
            list.add("defaultIntervalCount:" + inAppParams.defaultIntervalCount);
            list.add("firstIntervalCount:" + inAppParams.firstIntervalCount);
            list.add("firstIntervalCountIfEnterAdShown:" + inAppParams.firstIntervalCountIfEnterAdShown);
            list.add("incrementIntervalCount:" + inAppParams.incrementIntervalCount);
            // A result of -1 means the local config is used, 0 that the online switch disables it,
            // and any other value that the online switch enables it.
            int strategy = OnlineStrategy.getStrategy(intervalClassify);
            list.add("firstOnlineStrategy:".concat(strategy == -1 ? "使用本地配置"
                    : strategy == 0 ? "使用线上禁止" : "使用线上开启"));
            for (String s : list) {
                builder.append("\n  ").append(s);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n退出广告运行参数");
        GroupAdParams exitParams = (GroupAdParams) adInfo.exitAdParams;
        if (exitParams != null) {
            ArrayList<String> list = new ArrayList<>();
            list.add("groupName:".concat(exitParams.groupName));
            list.add("showRateDialog:true");
            list.add("showRateGift:true");
            list.add("showExitDialog:true");
            list.add("blackTheme:" + exitParams.flag);
            for (String s : list) {
                builder.append("\n  ").append(s);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n广告Id\n appId: ");
        HashMap idGroups = RequestBuilder.getAdmobIdGroups();
        builder.append(application.getString(R.string.admob_app_id));
        // The keys are read as Strings and the values as AdmobIdGroup; HashMap gives no fixed
        // order, so the lines may appear in any order.
        for (Map.Entry entry : (Set<Map.Entry>) idGroups.entrySet()) {
            builder.append("\n  ").append((String) entry.getKey());
            builder.append(":").append(((AdmobIdGroup) entry.getValue()).getId());
        }

        builder.append("\n\nFirebase");
        // Firebase details are shown only when its init provider is declared in the manifest
        boolean firebaseFound = false;
        try {
            // Without GET_PROVIDERS providers stays null and Firebase always reports as absent.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS);
            if (packageInfo != null && packageInfo.providers != null) {
                for (ProviderInfo provider : packageInfo.providers) {
                    // The provider is matched by its full class name as declared in the manifest.
                    if ("com.google.firebase.provider.FirebaseInitProvider".equals(provider.name)) {
                        firebaseFound = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            boolean debug = DebugFlags.DEBUG;
        }
        if (!firebaseFound) {
            builder.append("\n 无");
        } else {
            // All four values are read as app string resources by name, so they show the values
            // stored in the app's resources.
            builder.append("\n project_number: ").append(AdRuntimeInfo.getResourceString(application, "gcm_defaultSenderId"));
            builder.append("\n project_id: ").append(AdRuntimeInfo.getResourceString(application, "project_id"));
            builder.append("\n storage_bucket: ").append(AdRuntimeInfo.getResourceString(application, "google_storage_bucket"));
            builder.append("\n mobilesdk_app_id: ").append(AdRuntimeInfo.getResourceString(application, "google_app_id"));
        }
        builder.append("\n\n");
        // The report is set only once, here; the result view looked up next is only stored in a
        // field and is never written to in this class.
        infoView.setText(builder.toString());
        resultView = findViewById(R.id.adv_test_result);
    }
}
