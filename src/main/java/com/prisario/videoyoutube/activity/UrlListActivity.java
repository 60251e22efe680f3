/*
 * Lists one of three groups of online entries, live, sports or 360 video, chosen by the KEY_URL
 * extra that start puts in the intent. onResume builds the sports and 360 name and title arrays,
 * either in UrlConstants order or in the order saved in dataManager, then loadListContent fills
 * the list and sets listType. Tapping a row opens WebVideoActivity for that entry. For sports and
 * 360 the saved order is replaced by StringArrays.moveToFront of the current order and the tapped
 * name, so the next onResume builds the rows from that order.
 */
package com.prisario.videoyoutube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.videoyoutube.actions.StringArrays;
import com.prisario.videoyoutube.actions.UrlConstants;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class UrlListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ImageView backView;
    private TextView titleView;
    /**
     * 0 live, 1 sports, 2 360 video; stays -1 until loadListContent matches a key, and onItemClick
     * does nothing for -1.
     */
    private int listType = -1;
    private List sportsItems = new ArrayList();
    private List urlItems = new ArrayList();
    private List liveItems = new ArrayList();
    private UrlAdapter adapter;
    /**
     * Counts come from the UrlConstants name arrays, and the four parallel arrays below are sized
     * to match.
     */
    public final int sportsCount = UrlConstants.sportsUrls.length;
    public final int urlCount = UrlConstants.vrUrls.length;

    public String[] sportsNames = new String[sportsCount];
    public int[] sportsIds = new int[sportsCount];
    public String[] urlNames = new String[urlCount];


    public int[] urlIds = new int[urlCount];

    private void loadListContent() {
        // The extra must be set, as start does, since a switch on a null String throws
        // NullPointerException; an unknown key leaves adapter unchanged.
        switch (getIntent().getStringExtra("KEY_URL")) {
            case "KEY_LIVE":
                // Lists are cleared first because this runs on every resume and would otherwise
                // add the titles again.
                liveItems.clear();
                titleView.setText(getString(R.string.online_lives));
                for (int i = 0; i < UrlConstants.liveTitles.length; i++) {
                    // Live rows always follow the fixed UrlConstants order.
                    liveItems.add(getString(UrlConstants.liveTitles[i]));
                    listType = 0;
                }
                adapter = new UrlAdapter(this, liveItems);
                break;

            case "KEY_SPORTS":

                sportsItems.clear();
                titleView.setText(getString(R.string.online_sports));
                for (int i = 0; i < sportsCount; i++) {
                    // Uses sportsIds as reordered in onResume, so this must run after that step.
                    sportsItems.add(getString(sportsIds[i]));
                }
                adapter = new UrlAdapter(this, sportsItems);
                listType = 1;
                break;

            case "KEY_UR":

                urlItems.clear();
                titleView.setText(getString(R.string.online_360_video));
                for (int i = 0; i < urlCount; i++) {
                    urlItems.add(getString(urlIds[i]));
                }
                adapter = new UrlAdapter(this, urlItems);
                listType = 2;

                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.url_list_back:
                AndroidUtil.end(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_list);
        titleView = (TextView) findViewById(R.id.url_list_title);
        backView = (ImageView) findViewById(R.id.url_list_back);
        listView = (ListView) findViewById(R.id.url_list);
        backView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(1280);
        }
        initActionBarMargin();
    }

    /**
     * url should be KEY_LIVE, KEY_SPORTS or KEY_UR for a list to be shown.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UrlListActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (listType) {
            case 0:
                // The live list is never reordered, so the row position indexes the UrlConstants
                // arrays directly.
                WebVideoActivity.start(this, UrlConstants.liveUrls[position], UrlConstants.liveTitles[position]);
                break;
            case 1:
                // position indexes the arrays built in onResume, which are in the same order as
                // the rows.
                WebVideoActivity.start(this, sportsNames[position], sportsIds[position]);
                // With no saved order the UrlConstants order is the base; otherwise the saved
                // order is used.
                if (MyApplication.dataManager.getSportsOrder() == null) {
                    MyApplication.dataManager.setSportsOrder(StringArrays.moveToFront(UrlConstants.sportsUrls, sportsNames[position]));
                } else {
                    MyApplication.dataManager.setSportsOrder(StringArrays.moveToFront(MyApplication.dataManager.getSportsOrder(sportsCount), sportsNames[position]));
                }

                break;
            case 2:
                WebVideoActivity.start(this, urlNames[position], urlIds[position]);

                if (MyApplication.dataManager.getVrOrder() == null) {
                    MyApplication.dataManager.setVrOrder(StringArrays.moveToFront(UrlConstants.vrUrls, urlNames[position]));
                } else
                    MyApplication.dataManager.setVrOrder(StringArrays.moveToFront(MyApplication.dataManager.getVrOrder(urlCount), urlNames[position]));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With a saved order each saved name is looked up in sportsUrls to find its title, e.g. if
        // entry 0 is sportsUrls[2] then sportsIds[0] = sportsTitles[2], keeping each name and
        // title paired.
        if (MyApplication.dataManager.getSportsOrder() == null) {
            for (int i = 0; i < sportsCount; i++) {
                sportsNames[i] = UrlConstants.sportsUrls[i];
                sportsIds[i] = UrlConstants.sportsTitles[i];
            }
        } else {
            for (int i = 0; i < sportsCount; i++) {
                sportsNames[i] = MyApplication.dataManager.getSportsOrder(sportsCount)[i];
                sportsIds[i] = UrlConstants.sportsTitles[StringArrays.indexOf(UrlConstants.sportsUrls, sportsNames[i])];
            }
        }

        // Same rebuild for the 360 video entries, using vrUrls and vrTitles.
        if (MyApplication.dataManager.getVrOrder() == null) {
            for (int i = 0; i < urlCount; i++) {
                urlNames[i] = UrlConstants.vrUrls[i];

                urlIds[i] = UrlConstants.vrTitles[i];

            }
        } else {
            for (int i = 0; i < urlCount; i++) {
                urlNames[i] = MyApplication.dataManager.getVrOrder(urlCount)[i];
                urlIds[i] = UrlConstants.vrTitles[StringArrays.indexOf(UrlConstants.vrUrls, urlNames[i])];
            }
        }


        for (int i = 0; i < sportsCount; i++) {
            // Logs every sports name with its title string.
            Log.e("MyTest", "XXX" + sportsNames[i] + "---name---" + getString(sportsIds[i]));
        }

        // Runs on every resume, so coming back from WebVideoActivity shows the list in the newly
        // saved order.
        loadListContent();
        listView.setAdapter(adapter);
    }
}
