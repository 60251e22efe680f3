/*
 * Builds the online-video home screen: tiles for VR, sports, live, news, music and general
 * categories, each of which opens a web video page or a URL list screen when tapped. initViews
 * binds every tile to the one onClick handler and sizes caption text by system language. onResume
 * fills the parallel arrays sportsTitles/sportsIds and vrTitles/vrIds from a saved order in
 * AppConfig, or from the defaults in EditTextStyler, and then relabels the six visible sports and
 * six visible VR tiles. onClick reads those same arrays, so it depends on onResume having run
 * first; sports and VR taps also write a new order back to AppConfig, which the labels pick up
 * only on the next onResume. onPrepareOptionsMenu inflates the toolbar menu and styles its
 * app-wall action view.
 */
package com.prisario.music.activity.fragment.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.UrlListActivity;
import com.prisario.music.activity.video.WebVideoActivity;

import free.online.hd.video.player.R;

import g5.ThemeManager;

import gc.ThreadPool;

import h8.AppConfig;
import h8.EditTextStyler;

import java.util.Locale;

import s8.ViewDelayedTask;

import zb.ViewUtils;

/**
 * Acts as its own click listener, so every tappable view in the layout goes to onClick, which
 * routes on the view id.
 */
public class FragmentOnline extends BaseFragment implements View.OnClickListener {

    /**
     * Labels of the six VR tiles; onResume sets their text from vrIds[0..5], and onClick maps each
     * tile to the same index.
     */
    public TextView vrFeatured,
            vrFirstView,
            vr180,
            vrSurf,
            vrSport,
            vrGaming;
    /**
     * Labels of the six sports tiles; onResume sets their text from sportsIds[0..5], and tile
     * position k in onClick uses index k of sportsTitles and sportsIds.
     */
    public TextView sportsBasketball,
            sportsSoccer,
            sportsMotor,
            sportsBaseball,
            sportsAmericanFootball,
            sportsTech;
    /**
     * Length of the whole sports order that is loaded and saved, which is larger than the six
     * tiles shown; entries 6..17 are kept in the arrays and written back, but no tile displays
     * them.
     */
    public final int sportsCount = 18;
    /**
     * Length of the whole VR order; as with sports, only the first six entries are shown on tiles.
     */
    public final int vrCount = 8;
    /**
     * Despite the name, holds the strings copied from EditTextStyler.sportsDefaults or loaded from
     * AppConfig, and onClick passes them as the second argument to WebVideoActivity.open; until
     * the first onResume every slot is null.
     */
    public final String[] sportsTitles = new String[sportsCount];
    /**
     * String resource ids kept in step with sportsTitles: slot i is the default id whose default
     * string matches sportsTitles[i]; until onResume runs, every slot is 0.
     */
    public final int[] sportsIds = new int[sportsCount];
    /**
     * VR counterpart of sportsTitles, filled from EditTextStyler.vrDefaults or the saved VR order.
     */
    public final String[] vrTitles = new String[vrCount];
    /**
     * VR counterpart of sportsIds: label resource ids parallel to vrTitles.
     */
    public final int[] vrIds = new int[vrCount];

    /**
     * Layout the base fragment inflates; every id looked up in initViews must exist in it, or
     * findViewById returns null and the following call fails.
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_online;
    }

    /**
     * Binds views once per inflated layout. It only wires listeners and fixed text sizes; tile
     * labels are left to onResume, because the saved order can change while the fragment is alive.
     */
    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Needed so the fragment takes part in the options menu and onPrepareOptionsMenu is called
        // at all.
        setHasOptionsMenu(true);
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // The activity is cast to BaseActivity both for the toolbar setup and to resolve the title
        // string, so this fragment must be hosted by a BaseActivity.
        customToolbarLayout.initToolbar((BaseActivity) activity, ((BaseActivity) activity).getString(R.string.video_left_menu_online));

        // The VR header row opens a list screen, while each VR tile opens one entry directly; the
        // tile TextViews are kept in fields because onResume relabels them.
        rootView.findViewById(R.id.online_vr).setOnClickListener(this);
        vrFeatured = rootView.findViewById(R.id.vr_featured);
        rootView.findViewById(R.id.vr_featured).setOnClickListener(this);
        vrFirstView = rootView.findViewById(R.id.vr_first_view);
        rootView.findViewById(R.id.vr_first_view).setOnClickListener(this);
        vr180 = rootView.findViewById(R.id.vr_180);
        rootView.findViewById(R.id.vr_180).setOnClickListener(this);
        vrSurf = rootView.findViewById(R.id.vr_surf);
        rootView.findViewById(R.id.vr_surf).setOnClickListener(this);
        vrSport = rootView.findViewById(R.id.vr_sport);
        rootView.findViewById(R.id.vr_sport).setOnClickListener(this);
        vrGaming = rootView.findViewById(R.id.vr_gaming);
        rootView.findViewById(R.id.vr_gaming).setOnClickListener(this);

        // Same pattern for sports: the header row opens the sports list screen, and the six tiles
        // are kept for relabeling.
        rootView.findViewById(R.id.online_sports_list).setOnClickListener(this);
        sportsBasketball = rootView.findViewById(R.id.sports_basketball);
        rootView.findViewById(R.id.sports_basketball).setOnClickListener(this);
        sportsSoccer = rootView.findViewById(R.id.sports_soccer);
        rootView.findViewById(R.id.sports_soccer).setOnClickListener(this);
        sportsMotor = rootView.findViewById(R.id.sports_motor);
        rootView.findViewById(R.id.sports_motor).setOnClickListener(this);
        sportsBaseball = rootView.findViewById(R.id.sports_baseball);
        rootView.findViewById(R.id.sports_baseball).setOnClickListener(this);
        sportsAmericanFootball = rootView.findViewById(R.id.sports_american_football);
        rootView.findViewById(R.id.sports_american_football).setOnClickListener(this);
        sportsTech = rootView.findViewById(R.id.sports_tech);
        rootView.findViewById(R.id.sports_tech).setOnClickListener(this);

        // The live and news rows are only wired for clicks; their labels come from the layout and
        // are never changed here.
        rootView.findViewById(R.id.online_lives).setOnClickListener(this);
        rootView.findViewById(R.id.lives_news).setOnClickListener(this);
        rootView.findViewById(R.id.lives_animals).setOnClickListener(this);
        rootView.findViewById(R.id.lives_sports).setOnClickListener(this);
        rootView.findViewById(R.id.lives_gaming).setOnClickListener(this);
        rootView.findViewById(R.id.lives_tech).setOnClickListener(this);

        rootView.findViewById(R.id.news_sports).setOnClickListener(this);
        rootView.findViewById(R.id.news_entertainment).setOnClickListener(this);
        rootView.findViewById(R.id.news_finance).setOnClickListener(this);
        rootView.findViewById(R.id.news_tech).setOnClickListener(this);
        rootView.findViewById(R.id.news_science).setOnClickListener(this);
        rootView.findViewById(R.id.news_inter).setOnClickListener(this);
        rootView.findViewById(R.id.news_domestic).setOnClickListener(this);
        rootView.findViewById(R.id.news_health).setOnClickListener(this);

        // The music tiles are images rather than text; each is also passed to
        // ViewUtils.applyRipple after its listener is set.
        ImageView newMusic = rootView.findViewById(R.id.new_music);
        newMusic.setOnClickListener(this);
        ViewUtils.applyRipple(newMusic);
        ImageView discoveryMusic = rootView.findViewById(R.id.discovery_music);
        discoveryMusic.setOnClickListener(this);
        ViewUtils.applyRipple(discoveryMusic);
        ImageView musicHipHop = rootView.findViewById(R.id.music_hip_hop);
        musicHipHop.setOnClickListener(this);
        ViewUtils.applyRipple(musicHipHop);
        ImageView popularGenres = rootView.findViewById(R.id.popular_genres);
        popularGenres.setOnClickListener(this);
        ViewUtils.applyRipple(popularGenres);
        ImageView musicHotList = rootView.findViewById(R.id.music_hot_list);
        musicHotList.setOnClickListener(this);
        ViewUtils.applyRipple(musicHotList);

        // General category tiles; their index in onClick runs from 0 for trending to 9 for
        // learning, in this same order.
        rootView.findViewById(R.id.online_trending).setOnClickListener(this);
        rootView.findViewById(R.id.online_funniest).setOnClickListener(this);
        rootView.findViewById(R.id.online_pop_music).setOnClickListener(this);
        rootView.findViewById(R.id.online_tv_show).setOnClickListener(this);
        rootView.findViewById(R.id.online_trailer).setOnClickListener(this);
        rootView.findViewById(R.id.online_sports).setOnClickListener(this);
        rootView.findViewById(R.id.online_pet_daily).setOnClickListener(this);
        rootView.findViewById(R.id.online_sociality).setOnClickListener(this);
        rootView.findViewById(R.id.online_good_taste).setOnClickListener(this);
        rootView.findViewById(R.id.online_learning).setOnClickListener(this);

        // Two-letter ISO language code of the default locale, such as "en" or "de"; any region
        // part is not included, so English in every region takes the first branch.
        String language = Locale.getDefault().getLanguage();
        // Caption TextViews for the news and general tiles, looked up only to size their text.
        TextView newSportsText = rootView.findViewById(R.id.news_sports_text);
        TextView newsEntertainmentText = rootView.findViewById(R.id.news_entertainment_text);
        TextView newsFinanceText = rootView.findViewById(R.id.news_finance_text);
        TextView newsTechText = rootView.findViewById(R.id.news_tech_text);
        TextView newsScienceText = rootView.findViewById(R.id.news_science_text);
        TextView newsInterText = rootView.findViewById(R.id.news_inter_text);
        TextView newsDomesticText = rootView.findViewById(R.id.news_domestic_text);
        TextView newsHealthText = rootView.findViewById(R.id.news_health_text);
        TextView onlineTrendingText = rootView.findViewById(R.id.online_trending_text);
        TextView onlineFunniestText = rootView.findViewById(R.id.online_funniest_text);
        TextView onlinePopMusicText = rootView.findViewById(R.id.online_pop_music_text);
        TextView onlineTvShowText = rootView.findViewById(R.id.online_tv_show_text);
        TextView onlineTrailerText = rootView.findViewById(R.id.online_trailer_text);
        TextView onlineSportsText = rootView.findViewById(R.id.online_sports_text);
        TextView onlinePetDailyText = rootView.findViewById(R.id.online_pet_daily_text);
        TextView onlineSocialityText = rootView.findViewById(R.id.online_sociality_text);
        TextView onlineGoodTasteText = rootView.findViewById(R.id.online_good_taste_text);
        TextView onlineLearningText = rootView.findViewById(R.id.online_learning_text);

        // English captions get 12sp and every other language gets 14sp; setTextSize(float) reads
        // the value in scaled pixels, so the user's font scale still applies on top.
        if (language.equals("en")) {
            newSportsText.setTextSize(12);
            newsEntertainmentText.setTextSize(12);
            newsFinanceText.setTextSize(12);
            newsTechText.setTextSize(12);
            newsScienceText.setTextSize(12);
            newsInterText.setTextSize(12);
            newsDomesticText.setTextSize(12);
            newsHealthText.setTextSize(12);
            onlineTrendingText.setTextSize(12);
            onlineFunniestText.setTextSize(12);
            onlinePopMusicText.setTextSize(12);
            onlineTvShowText.setTextSize(12);
            onlineTrailerText.setTextSize(12);
            onlineSportsText.setTextSize(12);
            onlinePetDailyText.setTextSize(12);
            onlineSocialityText.setTextSize(12);
            onlineGoodTasteText.setTextSize(12);
            onlineLearningText.setTextSize(12);
        } else {
            newSportsText.setTextSize(14);
            newsEntertainmentText.setTextSize(14);
            newsFinanceText.setTextSize(14);
            newsTechText.setTextSize(14);
            newsScienceText.setTextSize(14);
            newsInterText.setTextSize(14);
            newsDomesticText.setTextSize(14);
            newsHealthText.setTextSize(14);
            onlineTrendingText.setTextSize(14);
            onlineFunniestText.setTextSize(14);
            onlinePopMusicText.setTextSize(14);
            onlineTvShowText.setTextSize(14);
            onlineTrailerText.setTextSize(14);
            onlineSportsText.setTextSize(14);
            onlinePetDailyText.setTextSize(14);
            onlineSocialityText.setTextSize(14);
            onlineGoodTasteText.setTextSize(14);
            onlineLearningText.setTextSize(14);
        }

        // Runs once all views are bound, handing the base class the theme ThemeManager currently
        // holds.
        super.onThemeChanged(g5.ThemeManager.getInstance().getTheme());
    }

    /**
     * Routes a tap to at most one action. The four switches run in sequence on the same id, and
     * because no id appears in more than one switch, only one case body runs per tap; ids matched
     * nowhere do nothing.
     */
    @Override
    public final void onClick(View v) {
        // Shared scratch index, set by each case to the tile's slot in the matching pair of
        // arrays.
        int idx = 0;
        // Each pair of static arrays is parallel: the title resource id at index i goes with the
        // string at index i. The hard-coded indexes (up to 4 for music, 7 for news, 9 for general)
        // must stay inside both arrays' lengths.
        final int[] musicTitles = EditTextStyler.musicIds;
        final String[] musicUrls = EditTextStyler.musicUrls;
        final int[] newsTitles = EditTextStyler.newsIds;
        final String[] newsUrls = EditTextStyler.newsUrls;
        final int[] onlineTitles = EditTextStyler.onlineIds;
        final String[] onlineUrls = EditTextStyler.onlineUrls;
        // Music, news, general and the three list rows are handled here; none of them touches the
        // saved sports or VR order.
        switch (v.getId()) {
            case R.id.new_music:
                idx = 0;
                // WebVideoActivity.open takes the host activity, a title resource id and a string
                // from the matching array.
                WebVideoActivity.open(activity, musicTitles[idx], musicUrls[idx]);
                break;
            case R.id.discovery_music:
                idx = 1;
                WebVideoActivity.open(activity, musicTitles[idx], musicUrls[idx]);
                break;
            case R.id.music_hip_hop:
                idx = 2;
                WebVideoActivity.open(activity, musicTitles[idx], musicUrls[idx]);
                break;
            case R.id.popular_genres:
                idx = 3;
                WebVideoActivity.open(activity, musicTitles[idx], musicUrls[idx]);
                break;
            case R.id.music_hot_list:
                idx = 4;
                WebVideoActivity.open(activity, musicTitles[idx], musicUrls[idx]);
                break;

            case R.id.news_sports:
                idx = 0;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_entertainment:
                idx = 1;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_finance:
                idx = 2;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_tech:
                idx = 3;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_science:
                idx = 4;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_inter:
                idx = 5;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_domestic:
                idx = 6;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;
            case R.id.news_health:
                idx = 7;
                WebVideoActivity.open(activity, newsTitles[idx], newsUrls[idx]);
                break;

            case R.id.online_trending:
                idx = 0;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_funniest:
                idx = 1;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_pop_music:
                idx = 2;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_tv_show:
                idx = 3;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_trailer:
                idx = 4;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_sports:
                idx = 5;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_pet_daily:
                idx = 6;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_sociality:
                idx = 7;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_good_taste:
                idx = 8;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            case R.id.online_learning:
                idx = 9;
                WebVideoActivity.open(activity, onlineTitles[idx], onlineUrls[idx]);
                break;
            // The three list rows start UrlListActivity directly, each with a different string
            // under the "KEY_URL" extra and nothing else.
            case R.id.online_vr: {
                Intent intent = new Intent(activity, UrlListActivity.class);
                intent.putExtra("KEY_URL", "KEY_UR");
                activity.startActivity(intent);
                break;
            }
            case R.id.online_lives: {
                Intent intent = new Intent(activity, UrlListActivity.class);
                intent.putExtra("KEY_URL", "KEY_LIVE");
                activity.startActivity(intent);
                break;
            }
            case R.id.online_sports_list: {
                Intent intent = new Intent(activity, UrlListActivity.class);
                intent.putExtra("KEY_URL", "KEY_SPORTS");
                activity.startActivity(intent);
                break;
            }
            default:
                break;
        }

        // Live tiles use their own pair of arrays; lives_sports here is a separate view from
        // news_sports and from the sports tiles, so it never reaches the sports switch.
        final int[] liveTitles = EditTextStyler.livesIds;
        final String[] liveUrls = EditTextStyler.livesUrls;
        switch (v.getId()) {
            case R.id.lives_news:
                idx = 0;
                WebVideoActivity.open(activity, liveTitles[idx], liveUrls[idx]);
                break;
            case R.id.lives_animals:
                idx = 1;
                WebVideoActivity.open(activity, liveTitles[idx], liveUrls[idx]);
                break;
            case R.id.lives_sports:
                idx = 2;
                WebVideoActivity.open(activity, liveTitles[idx], liveUrls[idx]);
                break;
            case R.id.lives_gaming:
                idx = 3;
                WebVideoActivity.open(activity, liveTitles[idx], liveUrls[idx]);
                break;
            case R.id.lives_tech:
                idx = 4;
                WebVideoActivity.open(activity, liveTitles[idx], liveUrls[idx]);
                break;
            default:
                break;
        }

        // Sports tiles read the in-memory order built by onResume (sportsIds and sportsTitles),
        // not the static defaults. The defaults are needed only as the base list when nothing has
        // been saved yet.
        final String[] sportUrls = EditTextStyler.sportsDefaults;
        final int[] sportTitlesShow = sportsIds;
        final String[] sportUrlsShow = sportsTitles;
        final int sportShowCount = sportsCount;
        switch (v.getId()) {
            // Opens the entry shown on the tile before saving. The new order goes only to
            // AppConfig, and the arrays and labels stay as they are until the next onResume
            // rebuilds them.
            case R.id.sports_basketball: {
                idx = 0;
                WebVideoActivity.open(activity, sportTitlesShow[idx], sportUrlsShow[idx]);
                // With no saved order, the clicked string and the whole default list go to
                // ThreadPool.withTitle; otherwise the full saved list of 18 is loaded and used
                // instead. In both cases the result replaces the stored order.
                if (AppConfig.getInstance().getSavedSports() == null) {
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], sportUrls));
                } else {
                    final String[] localSports = AppConfig.getInstance().loadSports(sportShowCount);
                    // Index 0 is written here where the other cases use idx; for this tile the two
                    // are the same value.
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[0], localSports));
                }
                break;
            }
            case R.id.sports_soccer: {
                idx = 1;
                WebVideoActivity.open(activity, sportTitlesShow[idx], sportUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedSports() == null) {
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], sportUrls));
                } else {
                    final String[] localSports = AppConfig.getInstance().loadSports(sportShowCount);
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], localSports));
                }
                break;
            }
            case R.id.sports_motor: {
                idx = 2;
                WebVideoActivity.open(activity, sportTitlesShow[idx], sportUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedSports() == null) {
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], sportUrls));
                } else {
                    final String[] localSports = AppConfig.getInstance().loadSports(sportShowCount);
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], localSports));
                }
                break;
            }
            case R.id.sports_baseball: {
                idx = 3;
                WebVideoActivity.open(activity, sportTitlesShow[idx], sportUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedSports() == null) {
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], sportUrls));
                } else {
                    final String[] localSports = AppConfig.getInstance().loadSports(sportShowCount);
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], localSports));
                }
                break;
            }
            case R.id.sports_american_football: {
                idx = 4;
                WebVideoActivity.open(activity, sportTitlesShow[idx], sportUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedSports() == null) {
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], sportUrls));
                } else {
                    final String[] localSports = AppConfig.getInstance().loadSports(sportShowCount);
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], localSports));
                }
                break;
            }
            case R.id.sports_tech: {
                idx = 5;
                WebVideoActivity.open(activity, sportTitlesShow[idx], sportUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedSports() == null) {
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], sportUrls));
                } else {
                    final String[] localSports = AppConfig.getInstance().loadSports(sportShowCount);
                    AppConfig.getInstance().saveSports(ThreadPool.withTitle(sportUrlsShow[idx], localSports));
                }
                break;
            }
        }

        // VR taps mirror the sports ones: they use the in-memory VR order, and
        // EditTextStyler.vrDefaults serves as the base list until a VR order has been saved.
        final String[] vrTitleUrls = EditTextStyler.vrDefaults;
        final int[] vrTitleIdsShow = vrIds;
        final String[] vrTitleUrlsShow = vrTitles;
        final int vrShowCount = vrCount;
        switch (v.getId()) {
            // Opens vrIds[0] with vrTitles[0], then stores the withTitle result built from that
            // string and either the defaults or the eight loaded entries.
            case R.id.vr_featured: {
                idx = 0;
                WebVideoActivity.open(activity, vrTitleIdsShow[idx], vrTitleUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedVr() == null) {
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], vrTitleUrls));
                } else {
                    final String[] localVrUrls = AppConfig.getInstance().loadVr(vrShowCount);
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], localVrUrls));
                }
                break;
            }
            case R.id.vr_first_view: {
                idx = 1;
                WebVideoActivity.open(activity, vrTitleIdsShow[idx], vrTitleUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedVr() == null) {
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], vrTitleUrls));
                } else {
                    final String[] localVrUrls = AppConfig.getInstance().loadVr(vrShowCount);
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], localVrUrls));
                }
                break;
            }
            case R.id.vr_180: {
                idx = 2;
                WebVideoActivity.open(activity, vrTitleIdsShow[idx], vrTitleUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedVr() == null) {
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], vrTitleUrls));
                } else {
                    final String[] localVrUrls = AppConfig.getInstance().loadVr(vrShowCount);
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], localVrUrls));
                }
                break;
            }
            case R.id.vr_surf: {
                idx = 3;
                WebVideoActivity.open(activity, vrTitleIdsShow[idx], vrTitleUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedVr() == null) {
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], vrTitleUrls));
                } else {
                    final String[] localVrUrls = AppConfig.getInstance().loadVr(vrShowCount);
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], localVrUrls));
                }
                break;
            }
            case R.id.vr_sport: {
                idx = 4;
                WebVideoActivity.open(activity, vrTitleIdsShow[idx], vrTitleUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedVr() == null) {
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], vrTitleUrls));
                } else {
                    final String[] localVrUrls = AppConfig.getInstance().loadVr(vrShowCount);
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], localVrUrls));
                }
                break;
            }
            case R.id.vr_gaming: {
                idx = 5;
                WebVideoActivity.open(activity, vrTitleIdsShow[idx], vrTitleUrlsShow[idx]);
                if (AppConfig.getInstance().getSavedVr() == null) {
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], vrTitleUrls));
                } else {
                    final String[] localVrUrls = AppConfig.getInstance().loadVr(vrShowCount);
                    AppConfig.getInstance().saveVr(ThreadPool.withTitle(vrTitleUrlsShow[idx], localVrUrls));
                }
                break;
            }
        }
    }

    /**
     * Rebuilds the toolbar menu each time it is prepared; the menu's action view must be an
     * AppWallView, because the cast below fails otherwise.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps items inflated by the host or by an earlier call from being
        // duplicated when this menu is inflated again.
        menu.clear();
        ((BaseActivity) activity).getMenuInflater().inflate(R.menu.menu_fragment_online, menu);
        // menu_appwall has to be defined in menu_fragment_online with an action view, or
        // getActionView returns null and the calls below fail.
        MenuItem appwallMenu = menu.findItem(R.id.menu_appwall);
        AppWallView appWallView = (AppWallView) appwallMenu.getActionView();
        // The 4dp end padding is converted to pixels for the current display; the start, top and
        // bottom padding are set to 0.
        appWallView.setPaddingRelative(0, 0, ViewUtils.dp(activity, 4.0F), 0);
        // Applies the current theme to the app-wall view each time the menu is prepared, since the
        // view is newly inflated on each call.
        g5.ThemeManager.getInstance().applyTheme(appWallView);
        // Posts a ViewDelayedTask, given the view and the value 2, to run on the view's message
        // queue after 300 ms, once the menu has been laid out.
        appWallView.postDelayed(new ViewDelayedTask(appWallView, 2), 300);
    }

    /**
     * Runs on every return to the fragment. It rebuilds both display orders from storage before
     * relabeling the tiles, which is how an order saved by onClick becomes visible.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Use the saved order if there is one, otherwise the default order
        final String savedSports = AppConfig.getInstance().getSavedSports();
        // sportsDefaultIds and sportsDefaults are parallel: the label id at index i belongs to the
        // default string at index i, and both need at least 18 entries.
        final int[] sportIds = EditTextStyler.sportsDefaultIds;
        final String[] sportUrls = EditTextStyler.sportsDefaults;
        final int[] localSportIds = sportsIds;
        final String[] localSportUrls = sportsTitles;
        final int localSportCount = sportsCount;
        // Nothing saved: slot i copies default i. For example, tile 0 then shows
        // sportsDefaultIds[0], and tapping it opens sportsDefaults[0].
        if (savedSports == null) {
            for (int i = 0; i < localSportCount; ++i) {
                localSportUrls[i] = sportUrls[i];
                localSportIds[i] = sportIds[i];
            }
        } else {
            // Saved order: slot i takes entry i of the loaded list, then finds its label by
            // looking the string up in the defaults. If ThreadPool.indexOf returns 3 for entry 0,
            // tile 0 shows sportsDefaultIds[3]. Every saved string has to resolve to an index
            // inside sportsDefaultIds.
            for (int i = 0; i < localSportCount; ++i) {
                // The saved list is loaded again on each pass and only entry i is used from each
                // load.
                localSportUrls[i] = AppConfig.getInstance().loadSports(localSportCount)[i];
                localSportIds[i] = sportIds[ThreadPool.indexOf(localSportUrls[i], sportUrls)];
            }
        }

        // The VR order is rebuilt the same way, using the eight-entry VR arrays and defaults.
        final String savedVr = AppConfig.getInstance().getSavedVr();
        final int[] vrIds = EditTextStyler.vrDefaultIds;
        final String[] vrUrls = EditTextStyler.vrDefaults;
        // These locals alias the instance arrays, so filling them updates vrIds and vrTitles in
        // place for onClick to read; the local vrIds above holds the defaults and shadows the
        // field.
        final int[] localVrIds = this.vrIds;
        final String[] localVrUrls = this.vrTitles;
        final int localVrCount = vrCount;
        // With no saved VR order, slot i takes default string i and default label id i.
        if (savedVr == null) {
            for (int i = 0; i < localVrCount; ++i) {
                localVrUrls[i] = vrUrls[i];
                localVrIds[i] = vrIds[i];
            }
        } else {
            // Each loaded VR string is mapped back to its default label id through its position in
            // vrDefaults, just like the sports loop.
            for (int i = 0; i < localVrCount; ++i) {
                localVrUrls[i] = AppConfig.getInstance().loadVr(localVrCount)[i];
                localVrIds[i] = vrIds[ThreadPool.indexOf(localVrUrls[i], vrUrls)];
            }
        }
        // setText(int) treats the value as a string resource id. Only slots 0..5 are shown, and
        // they match tile indexes 0..5 in onClick.
        sportsBasketball.setText(localSportIds[0]);
        sportsSoccer.setText(localSportIds[1]);
        sportsMotor.setText(localSportIds[2]);
        sportsBaseball.setText(localSportIds[3]);
        sportsAmericanFootball.setText(localSportIds[4]);
        sportsTech.setText(localSportIds[5]);

        // VR tiles are labeled from slots 0..5 of the rebuilt VR order, matching the indexes
        // onClick uses for each VR tile.
        vrFeatured.setText(localVrIds[0]);
        vrFirstView.setText(localVrIds[1]);
        vr180.setText(localVrIds[2]);
        vrSurf.setText(localVrIds[3]);
        vrSport.setText(localVrIds[4]);
        vrGaming.setText(localVrIds[5]);
    }
}
