/*
 * Builds the online video browsing screen: a grid of tiles whose clicks either open a catalog URL
 * and title in WebVideoActivity or open UrlListActivity with a category key. bindViews registers
 * this fragment as the click listener on the tiles and keeps the twelve sports and VR labels as
 * fields, and applyTextSize picks a caption size from the device language. The sports and VR rows
 * are ordered from saved settings: on each onResume, loadSavedSelections fills liveUrl/liveTitle
 * and videoVrUrl/vrTitle from PlayerSettings or the OnlineCatalog defaults, then applyTitles
 * writes those titles onto the labels. Clicking one of those tiles stores a new URL array in
 * PlayerSettings, which the next onResume reads back.
 */
package app.online.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.UrlListActivity;
import com.prisario.music.activity.video.WebVideoActivity;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;

import java.util.Locale;

import app.media.OnlineCatalog;
import app.media.PlayerSettings;

import util.ViewUtil;

import theme.Theme;
import theme.ThemeManager;

import com.prisario.music.activity.base.BaseFragment;

/**
 * Fragment that must be hosted by MainActivity, because the toolbar button casts to it. The
 * activity field comes from BaseFragment and serves as the launch context for every navigation
 * here.
 */
public class OnlineVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both counts are taken once, at construction, from the catalog arrays, and the four arrays
     * below are sized to them. Each loop in loadSavedSelections fills a URL and its title at the
     * same index, so index i of a URL array and of its title array describe the same channel.
     */
    private final int liveCount = OnlineCatalog.livesUrls.length;
    private final int vrCount = OnlineCatalog.video360Urls.length;
    private String[] liveUrl = new String[liveCount];
    /**
     * Holds string resource ids rather than text. They are passed to TextView.setText(int) and to
     * WebVideoActivity.launch.
     */
    private int[] liveTitle = new int[liveCount];
    private String[] videoVrUrl = new String[vrCount];
    private int[] vrTitle = new int[vrCount];

    /**
     * Labels of the six sports tiles and the six VR tiles, assigned in bindViews. applyTitles
     * rewrites their text on each resume, using positions 0 to 5 in the order they are declared
     * here.
     */
    public TextView sportsBasketball, sportsSoccer, sportsMotor, sportsBaseball, sportsAmericanFootball,
            sportsTech, vrFeatured, vrFirstView, vr180, vrSurf, vrSport, vrGaming;

    /**
     * Factory that takes no arguments. The fragment carries no Bundle state, so all of its content
     * comes from OnlineCatalog and PlayerSettings.
     */
    public static OnlineVideoFragment newInstance() {
        return new OnlineVideoFragment();
    }

    /**
     * Sets this fragment as the click listener on the tiles so onClick can dispatch by view id. A
     * tile that is not registered here stays inert even if onClick has a case for it. Only the
     * sports and VR labels are also kept in fields, because their text changes at runtime; the
     * other tiles only need the listener.
     */
    private void bindViews(View view) {

        // The VR header opens the full VR list. The six tiles below it play whatever entry sits at
        // their position in videoVrUrl.
        view.findViewById(R.id.online_vr).setOnClickListener(this);
        vrFeatured = (view.findViewById(R.id.vr_featured));
        view.findViewById(R.id.vr_featured).setOnClickListener(this);
        vrFirstView = (view.findViewById(R.id.vr_first_view));
        view.findViewById(R.id.vr_first_view).setOnClickListener(this);
        vr180 = (view.findViewById(R.id.vr_180));
        view.findViewById(R.id.vr_180).setOnClickListener(this);
        vrSurf = (view.findViewById(R.id.vr_surf));
        view.findViewById(R.id.vr_surf).setOnClickListener(this);
        vrSport = (view.findViewById(R.id.vr_sport));
        view.findViewById(R.id.vr_sport).setOnClickListener(this);
        vrGaming = (view.findViewById(R.id.vr_gaming));
        view.findViewById(R.id.vr_gaming).setOnClickListener(this);

        // The sports header opens the full sports list. The six tiles below it play the entry at
        // their position in liveUrl.
        view.findViewById(R.id.online_sports_list).setOnClickListener(this);
        sportsBasketball = (view.findViewById(R.id.sports_basketball));
        view.findViewById(R.id.sports_basketball).setOnClickListener(this);
        sportsSoccer = (view.findViewById(R.id.sports_soccer));
        view.findViewById(R.id.sports_soccer).setOnClickListener(this);
        sportsMotor = (view.findViewById(R.id.sports_motor));
        view.findViewById(R.id.sports_motor).setOnClickListener(this);
        sportsBaseball = (view.findViewById(R.id.sports_baseball));
        view.findViewById(R.id.sports_baseball).setOnClickListener(this);
        sportsAmericanFootball = (view.findViewById(R.id.sports_american_football));
        view.findViewById(R.id.sports_american_football).setOnClickListener(this);
        sportsTech = (view.findViewById(R.id.sports_tech));
        view.findViewById(R.id.sports_tech).setOnClickListener(this);

        // Live and news tiles play fixed catalog entries, so only the listener is set on them.
        view.findViewById(R.id.online_lives).setOnClickListener(this);
        view.findViewById(R.id.lives_news).setOnClickListener(this);
        view.findViewById(R.id.lives_animals).setOnClickListener(this);
        view.findViewById(R.id.lives_sports).setOnClickListener(this);
        view.findViewById(R.id.lives_gaming).setOnClickListener(this);
        view.findViewById(R.id.lives_tech).setOnClickListener(this);

        view.findViewById(R.id.news_sports).setOnClickListener(this);
        view.findViewById(R.id.news_entertainment).setOnClickListener(this);
        view.findViewById(R.id.news_finance).setOnClickListener(this);
        view.findViewById(R.id.news_tech).setOnClickListener(this);
        view.findViewById(R.id.news_science).setOnClickListener(this);
        view.findViewById(R.id.news_inter).setOnClickListener(this);
        view.findViewById(R.id.news_domestic).setOnClickListener(this);
        view.findViewById(R.id.news_health).setOnClickListener(this);

        // Music tiles are image views, and each gets ViewUtil.applyStyle in addition to the
        // listener. onClick dispatches by id, not by these local names; for example,
        // popular_genres opens channel index 3.
        ImageView ivMusic = view.findViewById(R.id.new_music);
        ivMusic.setOnClickListener(this);
        ViewUtil.applyStyle(ivMusic);

        ImageView ivArtist = view.findViewById(R.id.discovery_music);
        ivArtist.setOnClickListener(this);
        ViewUtil.applyStyle(ivArtist);

        ImageView ivGenre = view.findViewById(R.id.music_hip_hop);
        ivGenre.setOnClickListener(this);
        ViewUtil.applyStyle(ivGenre);

        ImageView ivRadio = view.findViewById(R.id.popular_genres);
        ivRadio.setOnClickListener(this);
        ViewUtil.applyStyle(ivRadio);

        ImageView musicPlaylist = view.findViewById(R.id.music_hot_list);
        musicPlaylist.setOnClickListener(this);
        ViewUtil.applyStyle(musicPlaylist);

        // Ten trending tiles, which onClick matches to trendingUrls indices 0 to 9 in this order.
        view.findViewById(R.id.online_trending).setOnClickListener(this);
        view.findViewById(R.id.online_funniest).setOnClickListener(this);
        view.findViewById(R.id.online_pop_music).setOnClickListener(this);
        view.findViewById(R.id.online_tv_show).setOnClickListener(this);
        view.findViewById(R.id.online_trailer).setOnClickListener(this);
        view.findViewById(R.id.online_sports).setOnClickListener(this);
        view.findViewById(R.id.online_pet_daily).setOnClickListener(this);
        view.findViewById(R.id.online_sociality).setOnClickListener(this);
        view.findViewById(R.id.online_good_taste).setOnClickListener(this);
        view.findViewById(R.id.online_learning).setOnClickListener(this);
    }

    /**
     * Sets each news and trending caption to 12 when the language code is exactly "en", and to 14
     * otherwise. For example, an English device in any region gets "en" from Locale.getLanguage()
     * and so size 12, while "fr" gets 14. The sports, VR, live and music tiles keep their layout
     * sizes.
     */
    private void applyTextSize(View view, String language) {
        TextView tvNewsSports = view.findViewById(R.id.news_sports_text);
        TextView tvNewsEntertainment = view.findViewById(R.id.news_entertainment_text);
        TextView tvNewsFinance = view.findViewById(R.id.news_finance_text);
        TextView tvNewsTech = view.findViewById(R.id.news_tech_text);
        TextView tvNewsScience = view.findViewById(R.id.news_science_text);
        TextView tvNewsInter = view.findViewById(R.id.news_inter_text);
        TextView tvNewsDomestic = view.findViewById(R.id.news_domestic_text);
        TextView tvNewsHealth = view.findViewById(R.id.news_health_text);

        TextView tvTrending = view.findViewById(R.id.online_trending_text);
        TextView tvFunniest = view.findViewById(R.id.online_funniest_text);
        TextView tvPopMusic = view.findViewById(R.id.online_pop_music_text);
        TextView tvTvShow = view.findViewById(R.id.online_tv_show_text);
        TextView tvTrailer = view.findViewById(R.id.online_trailer_text);
        TextView tvSports = view.findViewById(R.id.online_sports_text);
        TextView tvPetDaily = view.findViewById(R.id.online_pet_daily_text);
        TextView tvSociality = view.findViewById(R.id.online_sociality_text);
        TextView tvGoodTaste = view.findViewById(R.id.online_good_taste_text);
        TextView tvLearning = view.findViewById(R.id.online_learning_text);

        // textSize carries the chosen size out of the branch, but only tvLearning is sized through
        // it; every other caption gets the literal value. Changing a size therefore means editing
        // both the literals and this assignment.
        float textSize;
        // setTextSize(float) reads the value as scaled pixels, so the result also follows the
        // user's font scale setting.
        if (language.equals("en")) {
            textSize = 12;
            tvNewsSports.setTextSize(12);
            tvNewsEntertainment.setTextSize(12);
            tvNewsFinance.setTextSize(12);
            tvNewsTech.setTextSize(12);
            tvNewsScience.setTextSize(12);
            tvNewsInter.setTextSize(12);
            tvNewsDomestic.setTextSize(12);
            tvNewsHealth.setTextSize(12);

            tvTrending.setTextSize(12);
            tvFunniest.setTextSize(12);
            tvPopMusic.setTextSize(12);
            tvTvShow.setTextSize(12);
            tvTrailer.setTextSize(12);
            tvSports.setTextSize(12);
            tvPetDaily.setTextSize(12);
            tvSociality.setTextSize(12);
            tvGoodTaste.setTextSize(12);
        } else {
            textSize = 14;
            tvNewsSports.setTextSize(14);
            tvNewsEntertainment.setTextSize(14);
            tvNewsFinance.setTextSize(14);
            tvNewsTech.setTextSize(14);
            tvNewsScience.setTextSize(14);
            tvNewsInter.setTextSize(14);
            tvNewsDomestic.setTextSize(14);
            tvNewsHealth.setTextSize(14);

            tvTrending.setTextSize(14);
            tvFunniest.setTextSize(14);
            tvPopMusic.setTextSize(14);
            tvTvShow.setTextSize(14);
            tvTrailer.setTextSize(14);
            tvSports.setTextSize(14);
            tvPetDaily.setTextSize(14);
            tvSociality.setTextSize(14);
            tvGoodTaste.setTextSize(14);
        }
        tvLearning.setTextSize(textSize);
    }

    /**
     * Layout inflated through BaseFragment. It must contain every id looked up in bindViews and
     * applyTextSize, because the findViewById results are used without null checks.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_online;
    }

    /**
     * Setup runs in a fixed order: enable the options menu, set up the toolbar, bind the views,
     * size the captions, and finally apply the current theme once all the views exist.
     */
    @Override
    protected void onViewCreated(final View view, LayoutInflater inflater, Bundle onSavedInstanceState) {
        // Without this call, onPrepareOptionsMenu below would not run, and the app wall menu item
        // would not appear.
        setHasOptionsMenu(true);
        CustomToolbarLayout customToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        // The left toolbar icon opens the navigation drawer. The cast means a click throws
        // ClassCastException if the host activity is not a MainActivity.
        customToolbarLayout.setup(this.activity, this.activity.getString(R.string.video_left_menu_online), R.drawable.vector_menu_left, new View.OnClickListener() {
            @Override
            public void onClick(View onCreate) {
                ((MainActivity) OnlineVideoFragment.this.activity).toggleDrawer(true);
            }
        });
        bindViews(view);
        // Locale.getDefault() is read only here, so a language change while the view exists does
        // not resize the captions until the view is created again.
        applyTextSize(view, Locale.getDefault().getLanguage());

        // Applies the current theme right away instead of waiting for the next change
        // notification.
        onSkinChanged(ThemeManager.getInstance().getTheme());
    }

    /**
     * Only delegates to BaseFragment; there is no restyling specific to this screen.
     */
    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
    }

    /**
     * Fills the four selection arrays. When no sports URL is saved, the entries come straight from
     * the catalog in catalog order. Otherwise the saved URL array of length liveCount is read, and
     * each URL's title is found by that URL's position in OnlineCatalog.livesUrls. For example, if
     * the saved array starts with livesUrls[2], then liveUrl[0] becomes that URL and liveTitle[0]
     * becomes sportsTitles[2]. The VR arrays follow the same rule using video360Urls and
     * video360Titles.
     */
    public void loadSavedSelections() {
        // In case we don't have saved selections yet, use the default channels
        if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
            for (int i = 0; i < liveCount; i++) {
                liveUrl[i] = OnlineCatalog.livesUrls[i];
                liveTitle[i] = OnlineCatalog.sportsTitles[i];
            }
        } else {
            for (int i = 0; i < liveCount; i++) {
                // getOnlineSportsUrls(liveCount) is called again on every pass, so the settings
                // are read liveCount times. The title lookup on the next line expects each saved
                // URL to be present in livesUrls.
                liveUrl[i] = PlayerSettings.getInstance().getOnlineSportsUrls(liveCount)[i];
                int index = ShareUtils.indexOfString(OnlineCatalog.livesUrls, liveUrl[i]);
                liveTitle[i] = OnlineCatalog.sportsTitles[index];
            }
        }
        // In case we don't have saved selections yet, use the default channels
        if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
            for (int i = 0; i < vrCount; i++) {
                videoVrUrl[i] = OnlineCatalog.video360Urls[i];
                vrTitle[i] = OnlineCatalog.video360Titles[i];
            }
        } else {
            for (int i = 0; i < vrCount; i++) {
                // Same per-pass read as the sports loop, keyed on vrCount. The title index comes
                // from each URL's position in video360Urls.
                videoVrUrl[i] = PlayerSettings.getInstance().getOnlineVrUrls(vrCount)[i];
                int index = ShareUtils.indexOfString(OnlineCatalog.video360Urls, videoVrUrl[i]);
                vrTitle[i] = OnlineCatalog.video360Titles[index];
            }
        }
    }

    /**
     * Copies the loaded titles onto the labels by fixed position 0 to 5. Both catalogs must
     * therefore hold at least six entries, loadSavedSelections must run first, and bindViews must
     * already have assigned the label fields.
     */
    public void applyTitles() {
        sportsBasketball.setText(liveTitle[0]);
        sportsSoccer.setText(liveTitle[1]);
        sportsMotor.setText(liveTitle[2]);
        sportsBaseball.setText(liveTitle[3]);
        sportsAmericanFootball.setText(liveTitle[4]);
        sportsTech.setText(liveTitle[5]);

        vrFeatured.setText(vrTitle[0]);
        vrFirstView.setText(vrTitle[1]);
        vr180.setText(vrTitle[2]);
        vrSurf.setText(vrTitle[3]);
        vrSport.setText(vrTitle[4]);
        vrGaming.setText(vrTitle[5]);
    }

    /**
     * Dispatches on view id. Every case returns after acting, and unknown ids fall through to the
     * default case, which does nothing. Fixed tiles launch WebVideoActivity with a catalog URL and
     * a title resource at a set index. The three headers open UrlListActivity with a category key.
     * The sports and VR tiles play the URL at their current position and then save a new order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each music tile uses the same index into channelUrls and musicTitles. music_hot_list
            // maps to index 4 and popular_genres to index 3, which is not the order used in
            // bindViews.
            case R.id.new_music:
                WebVideoActivity.launch(this.activity, OnlineCatalog.channelUrls[0], OnlineCatalog.musicTitles[0]);
                return;
            case R.id.discovery_music:
                WebVideoActivity.launch(this.activity, OnlineCatalog.channelUrls[1], OnlineCatalog.musicTitles[1]);
                return;
            case R.id.music_hip_hop:
                WebVideoActivity.launch(this.activity, OnlineCatalog.channelUrls[2], OnlineCatalog.musicTitles[2]);
                return;
            case R.id.music_hot_list:
                WebVideoActivity.launch(this.activity, OnlineCatalog.channelUrls[4], OnlineCatalog.musicTitles[4]);
                return;
            case R.id.popular_genres:
                WebVideoActivity.launch(this.activity, OnlineCatalog.channelUrls[3], OnlineCatalog.musicTitles[3]);
                return;
            // A sports tile plays whatever URL currently sits at its position, which depends on
            // the saved order rather than on a fixed channel. After launching, it saves the array
            // that ShareUtils.moveToFirst returns for that URL. That array starts from the catalog
            // defaults if nothing is saved yet, and from the saved array otherwise. liveUrl and
            // the labels are refreshed only by the next onResume.
            case R.id.sports_basketball:
                WebVideoActivity.launch(this.activity, liveUrl[0], liveTitle[0]);
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, liveUrl[0]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(liveCount), liveUrl[0]));
                }
                return;
            case R.id.sports_soccer:
                WebVideoActivity.launch(this.activity, liveUrl[1], liveTitle[1]);
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, liveUrl[1]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(liveCount), liveUrl[1]));
                }
                return;
            case R.id.sports_motor:
                WebVideoActivity.launch(this.activity, liveUrl[2], liveTitle[2]);
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, liveUrl[2]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(liveCount), liveUrl[2]));
                }
                return;
            case R.id.sports_baseball:
                WebVideoActivity.launch(this.activity, liveUrl[3], liveTitle[3]);
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, liveUrl[3]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(liveCount), liveUrl[3]));
                }
                return;
            case R.id.sports_american_football:
                WebVideoActivity.launch(this.activity, liveUrl[4], liveTitle[4]);
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, liveUrl[4]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(liveCount), liveUrl[4]));
                }
                return;
            case R.id.sports_tech:
                WebVideoActivity.launch(this.activity, liveUrl[5], liveTitle[5]);
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, liveUrl[5]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(liveCount), liveUrl[5]));
                }
                return;
            // News tiles take their URL from musicUrls and their title from newsTitles, at the
            // same index from 0 to 7.
            case R.id.news_sports:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[0], OnlineCatalog.newsTitles[0]);
                return;
            case R.id.news_entertainment:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[1], OnlineCatalog.newsTitles[1]);
                return;
            case R.id.news_finance:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[2], OnlineCatalog.newsTitles[2]);
                return;
            case R.id.news_tech:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[3], OnlineCatalog.newsTitles[3]);
                return;
            case R.id.news_science:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[4], OnlineCatalog.newsTitles[4]);
                return;
            case R.id.news_inter:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[5], OnlineCatalog.newsTitles[5]);
                return;
            case R.id.news_domestic:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[6], OnlineCatalog.newsTitles[6]);
                return;
            case R.id.news_health:
                WebVideoActivity.launch(this.activity, OnlineCatalog.musicUrls[7], OnlineCatalog.newsTitles[7]);
                return;
            // Live tiles pair newsUrls with livesTitles at indices 0 to 4. These are fixed and not
            // affected by the saved sports order.
            case R.id.lives_news:
                WebVideoActivity.launch(this.activity, OnlineCatalog.newsUrls[0], OnlineCatalog.livesTitles[0]);
                return;
            case R.id.lives_animals:
                WebVideoActivity.launch(this.activity, OnlineCatalog.newsUrls[1], OnlineCatalog.livesTitles[1]);
                return;
            case R.id.lives_sports:
                WebVideoActivity.launch(this.activity, OnlineCatalog.newsUrls[2], OnlineCatalog.livesTitles[2]);
                return;
            case R.id.lives_gaming:
                WebVideoActivity.launch(this.activity, OnlineCatalog.newsUrls[3], OnlineCatalog.livesTitles[3]);
                return;
            case R.id.lives_tech:
                WebVideoActivity.launch(this.activity, OnlineCatalog.newsUrls[4], OnlineCatalog.livesTitles[4]);
                return;
            // Trending tiles map one to one onto trendingUrls and trendingTitles, indices 0 to 9
            // in layout order.
            case R.id.online_trending:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[0], OnlineCatalog.trendingTitles[0]);
                return;
            case R.id.online_funniest:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[1], OnlineCatalog.trendingTitles[1]);
                return;
            case R.id.online_pop_music:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[2], OnlineCatalog.trendingTitles[2]);
                return;
            case R.id.online_tv_show:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[3], OnlineCatalog.trendingTitles[3]);
                return;
            case R.id.online_trailer:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[4], OnlineCatalog.trendingTitles[4]);
                return;
            case R.id.online_sports:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[5], OnlineCatalog.trendingTitles[5]);
                return;
            case R.id.online_pet_daily:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[6], OnlineCatalog.trendingTitles[6]);
                return;
            case R.id.online_sociality:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[7], OnlineCatalog.trendingTitles[7]);
                return;
            case R.id.online_good_taste:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[8], OnlineCatalog.trendingTitles[8]);
                return;
            case R.id.online_learning:
                WebVideoActivity.launch(this.activity, OnlineCatalog.trendingUrls[9], OnlineCatalog.trendingTitles[9]);
                return;
            // Each header passes its own key string to UrlListActivity instead of a URL, so the
            // list screen decides what to show.
            case R.id.online_vr:
                UrlListActivity.launch(this.activity, "KEY_UR");
                return;
            case R.id.online_sports_list:
                UrlListActivity.launch(this.activity, "KEY_SPORTS");
                return;
            case R.id.online_lives:
                UrlListActivity.launch(this.activity, "KEY_LIVE");
                return;
            // VR tiles follow the sports pattern, using videoVrUrl, vrTitle and the VR settings.
            // The cases are listed out of position order, but each one uses the index of its own
            // label; vr_surf, for example, is 3.
            case R.id.vr_surf:
                WebVideoActivity.launch(this.activity, videoVrUrl[3], vrTitle[3]);
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, videoVrUrl[3]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(vrCount), videoVrUrl[3]));
                }
                return;
            case R.id.vr_180:
                WebVideoActivity.launch(this.activity, videoVrUrl[2], vrTitle[2]);
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, videoVrUrl[2]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(vrCount), videoVrUrl[2]));
                }
                return;
            case R.id.vr_first_view:
                WebVideoActivity.launch(this.activity, videoVrUrl[1], vrTitle[1]);
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, videoVrUrl[1]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(vrCount), videoVrUrl[1]));
                }
                return;
            case R.id.vr_featured:
                WebVideoActivity.launch(this.activity, videoVrUrl[0], vrTitle[0]);
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, videoVrUrl[0]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(vrCount), videoVrUrl[0]));
                }
                return;
            case R.id.vr_sport:
                WebVideoActivity.launch(this.activity, videoVrUrl[4], vrTitle[4]);
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, videoVrUrl[4]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(vrCount), videoVrUrl[4]));
                }
                return;
            case R.id.vr_gaming:
                WebVideoActivity.launch(this.activity, videoVrUrl[5], vrTitle[5]);
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, videoVrUrl[5]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(vrCount), videoVrUrl[5]));
                }
                return;
            default:
                return;
        }
    }

    /**
     * Only delegates to BaseFragment; the fragment holds nothing of its own that needs releasing
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the menu on every prepare. Clearing first keeps repeated calls from stacking
     * duplicate items before menu_fragment_online is inflated again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        this.activity.getMenuInflater().inflate(R.menu.menu_fragment_online, menu);
        // The app wall item's action view is themed, and then refreshed 300 ms later through
        // postDelayed on the view's own message queue rather than at once. The null check skips
        // the refresh when the item has no action view.
        final AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null) {
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 300);
        }
    }

    /**
     * Reloads the saved order and relabels the tiles on every resume, so returning from a sports
     * or VR video shows the order saved by the last click. Loading must come before applyTitles,
     * because applyTitles reads the arrays that loadSavedSelections fills.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSavedSelections();
        applyTitles();
    }
}
