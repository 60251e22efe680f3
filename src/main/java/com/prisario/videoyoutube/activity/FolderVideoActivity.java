/*
 * Lists the videos of one folder, passed in as the "key_video_set" extra, and shows a bottom
 * controls bar for whatever is playing. onVideoListChanged queries PlayRecordDatabase by the
 * folder path, sorts the result with the app's sort type and hands it to VideoListAdapter, then
 * scrolls back to a position that saveScrollPosition stored in CacheStore. setupLayout picks a
 * grid or a list from the stored view mode and runs again from onConfigurationChanged. The
 * controls bar takes its state from the application's playback manager through setPlaying,
 * setPlayProgress and updateNowPlaying. onCreate must attach the adapter and run setupLayout
 * before onVideoListChanged, which uses both.
 */
package com.prisario.videoyoutube.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.videoyoutube.actions.CacheUtil;
import com.prisario.videoyoutube.actions.PlaylistUtil;
import com.prisario.videoyoutube.activity.base.ActivityCallback;
import com.prisario.videoyoutube.activity.base.BaseVideoActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.mode.SettingManager;
import com.prisario.videoyoutube.mode.cache.CacheStore;
import com.prisario.videoyoutube.mode.database.PlayRecordDatabase;
import com.prisario.videoyoutube.model.MusicItem;
import com.prisario.videoyoutube.model.VideoFolder;
import com.prisario.videoyoutube.service.VideoPlayService;
import com.prisario.videoyoutube.task.PendingTask;
import com.prisario.videoyoutube.view.recycle.GridSpacing;
import com.prisario.videoyoutube.view.recycle.LayoutBuilder;
import com.prisario.videoyoutube.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;

public class FolderVideoActivity extends BaseVideoActivity implements View.OnClickListener, ActivityCallback {
	private static final String TAG = "jdoe_" + FolderVideoActivity.class.getSimpleName();
	/**
	 * Read from the intent in onCreate; onVideoListChanged uses its path as the query key.
	 */
	private VideoFolder videoFolder;
	
	private VideoRecyclerView recyclerView;
	private RecyclerView.ItemDecoration itemDecoration;
	private VideoListAdapter adapter;
	LinearLayoutManager layoutManager;
	/**
	 * Cancelled and cleared in onConfigurationChanged if it is still running.
	 */
	PendingTask pendingTask;

	/**
	 * The same list instance stays with the adapter; onVideoListChanged clears and refills it
	 * rather than replacing it.
	 */
	ArrayList videos = new ArrayList();
	/**
	 * Indexed by the position of the current theme in SettingManager.getThemes(), with entry 0 as
	 * the fallback.
	 */
	private int[] progressDrawableIds = { R.drawable.default_progress_drawable_01, R.drawable.default_progress_drawable_02,
			R.drawable.default_progress_drawable_03, R.drawable.default_progress_drawable_04, R.drawable.default_progress_drawable_05,
			R.drawable.default_progress_drawable_06 };
	
	private View controlsView;
	private ProgressBar progressBar;
	private ImageView coverImage;
	private TextView nameText;
	private TextView descText;
	private ImageView playButton;
	private ImageView nextButton;

	/**
	 * Static reference set to the most recently created instance in onCreate.
	 */
	public static FolderVideoActivity instance;
	
	/**
	 * Saves the offset and adapter position of the first visible child under the keys that
	 * onVideoListChanged reads back. The very top (position 0, offset 0) is written too, so it
	 * replaces values saved earlier.
	 */
	static void saveScrollPosition(FolderVideoActivity activity) {
		View view = activity.layoutManager.d(0);
		// With no child there is nothing to save and earlier values stay in CacheStore.
		if (view != null) {
			int top = view.getTop();
			int position = LinearLayoutManager.e(view);
			CacheStore.put("FragmentAlbum_lastOffset", Integer.valueOf(top));
			CacheStore.put("FragmentAlbum_lastPosition", Integer.valueOf(position));
		}
	}
	
	/**
	 * Rebuilds the decoration and the layout manager for the given view mode and does nothing
	 * while recyclerView is null. Type 0 is a grid of 2 columns, or 3 in landscape or on a tablet,
	 * and the adapter is told each cell's width, e.g. a screen width of 1080 in portrait gives
	 * 540. Any other type is a single list with a divider of size 1.
	 */
	private void setupLayout(int type){
		if (this.recyclerView != null) {
			// The decoration from the previous call is passed to b here, before the field is
			// overwritten below.
			this.recyclerView.b(this.itemDecoration);
			int currentSpanCount;
			if (type == 0) { //it is grid type
				int padding = DensityUtils.dpToPx(this, 2.0F);
				this.itemDecoration = new GridSpacing();
				this.recyclerView.setPadding(padding, padding, padding, padding);
				this.recyclerView.a(this.itemDecoration);
				currentSpanCount = 2;
				
				if(DisplayUtils.isLandscape(this) || DisplayUtils.isPad(this)){
					currentSpanCount = 3;
				}
				this.layoutManager = new GridLayoutManager(this, currentSpanCount);
				this.adapter.setGridMode(true, DisplayUtils.getScreenWidth(this) / currentSpanCount);
				
				
			} else { //Type list
				this.itemDecoration = ((LayoutBuilder) ((LayoutBuilder) new LayoutBuilder(this).defaultColor()).size(1)).build();
				this.recyclerView.setPadding(0, 0, 0, 0);
				this.recyclerView.a(this.itemDecoration);
				this.layoutManager = new LinearLayoutManager(this, 1, false);
				this.adapter.setGridMode(false, 500);
			}
			this.recyclerView.a(this.layoutManager);
		}
	}
	
	private void initTopBar(){
		View topBar = findViewById(R.id.video_back);
		topBar.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.video_title_text);
		// A missing folder extra shows "Unknown" as the title.
		titleText.setText(videoFolder != null ? videoFolder.getName() : "Unknown");
	}
	@Override
	public void onClick(View inView) {
		switch(inView.getId()){
		case R.id.video_back:
			AndroidUtil.end(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		AndroidUtil.end(this);
	}

	/**
	 * Rebuilds the layout because the grid column count depends on orientation and screen type; a
	 * pending task still running is cancelled and dropped.
	 */
	@Override
	public void onConfigurationChanged(Configuration notification) {
		super.onConfigurationChanged(notification);
		setupLayout(MyApplication.dataManager.getViewMode());
		
		 //Pending Task
        if(pendingTask!=null && pendingTask.isRunning()){
			pendingTask.cancel();
			pendingTask=null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		instance = this;
		videoFolder = (VideoFolder) getIntent().getSerializableExtra("key_video_set");
		setContentView(R.layout.folder_list_video);
		initTopBar();
		
		 //Your list of videos
        recyclerView = (VideoRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.layout_list_empty));
        recyclerView.b();
         
        //Initialize adapter
        adapter = new VideoListAdapter(this, this);
        // The adapter is created and attached before setupLayout, which calls adapter.setGridMode
        // and would otherwise find it null.
        adapter.prepare();
        recyclerView.a(adapter);
        //Layout visuals
        setupLayout(MyApplication.dataManager.getViewMode());
        // Only on API 21 and later, where Window.setStatusBarColor exists; a color of 0 is fully
        // transparent.
        if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(Integer.MIN_VALUE);
			window.clearFlags(67108864);
			window.setStatusBarColor(0);
			window.getDecorView().setSystemUiVisibility(1280);
        }
        
        this.initActionBarMargin();

        this.controlsView = findViewById(R.id.music_controls_view);
  		this.progressBar = (ProgressBar) this.controlsView.findViewById(R.id.controls_progress);
  		View btnView = this.controlsView.findViewById(R.id.controls_btn_view);
  		btnView.setOnClickListener(this);
  		this.coverImage = (ImageView) this.controlsView.findViewById(R.id.controls_image);
  		this.nameText = (TextView) this.controlsView.findViewById(R.id.controls_name);
  		this.descText = (TextView) this.controlsView.findViewById(R.id.controls_desc);
  		this.playButton = (ImageView) this.controlsView.findViewById(R.id.controls_play);
  		this.nextButton = (ImageView) this.controlsView.findViewById(R.id.controls_next);
  		this.playButton.setOnClickListener(this);
  		this.nextButton.setOnClickListener(this);
  		
  		// Falls back to the first drawable when the current theme is not in the list.
  		int selectedColor = progressDrawableIds[0];
		int[] temas = SettingManager.getInstance().getThemes();
		for (int i = 0; i < temas.length; i++) {
			if (temas[i] == SettingManager.getInstance().getCurrentTheme()) {
				selectedColor = this.progressDrawableIds[i];
				break;
			}
		}
		this.progressBar.setProgressDrawable(getResources().getDrawable(selectedColor));
  		
  		// The controls bar starts from the playback manager's current state;
  		// MyApplication.currentMusic, when set, takes priority over the player's current item.
  		this.setPlaying(app.playbackManager.isPlaying());
  		this.setPlayProgress(app.playbackManager.getCurrentPosition());
  		this.updateNowPlaying(MyApplication.currentMusic != null ? MyApplication.currentMusic : this.getPlayer().getCurrentItem());
  		// Runs last because it needs the adapter and the layoutManager that setupLayout created.
  		onVideoListChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 3 first closes the play service's window; every key, including 3, then reaches
		// super.onKeyDown.
		switch (keyCode) {
		case 3:
			VideoPlayService.getInstance().closeWindow();
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An empty list leaves the screen; onCreate has already filled it through
		// onVideoListChanged before the first onResume, so on first launch only a folder with no
		// videos reaches this.
		if(videos.size() == 0)
			onBackPressed();
		// While VideoPlayService.playStarted is set, CacheUtil.clear runs on every resume.
		if (VideoPlayService.playStarted) {
			CacheUtil.clear();
		}
		
		//opening Video from Controls.
        if(MainActivity.showControls){
        	this.setControlsVisible(true);
			progressBar.setProgress(MyApplication.instance.playbackManager.getCurrentPosition()); //actualizar el progreso de nuevo.
		}
	}
	
	/**
	 * Updates the playback controls with the given item
	 * @param music
	 */
	@Override
	public final void updateNowPlaying(MusicItem music) {
		// A null item leaves the bar as it was. Progress resets to 0 and the bar's maximum becomes
		// the item's duration, so later setPlayProgress values are read against it. Videos get a
		// fixed icon and a disabled next button; other items get an enabled next button and a
		// cover loaded by id, e.g. id 42 becomes the path "42".
		if (music != null) {
			this.nameText.setText(music.getTitle());
			this.descText.setText(music.getArtist());
			this.progressBar.setProgress(0);
			this.progressBar.setMax(music.getDuration());
			if (music.isVideo()) {
				this.coverImage.setImageResource(R.drawable.video_default_icon);
				this.nextButton.setEnabled(false);
				this.nextButton.setImageResource(R.drawable.controls_next_enable);
			} else {
				this.nextButton.setEnabled(true);
				this.nextButton.setImageResource(R.drawable.controls_next);
				com.lb.library.image.ImageOptions options = new com.lb.library.image.ImageOptions();
				options.path = "" + music.getId();
				options.sourceType = 1;
				options.fadeIn = false;
				options.defaultRes = R.drawable.music_controls_default;
				com.lb.library.image.ImageLoader.getInstance().load(this.coverImage, options);
			}
		}
	}
	@Override
	public final void onVideoListChanged() {
		LogUtil.log(TAG, "--->>> onVideoListChanged");
    	// This local list shadows the field; its contents are copied into the field below.
    	ArrayList videos = PlayRecordDatabase.getInstance().queryVideos(videoFolder.getPath());
    	
        this.videos.clear();
        this.videos.addAll(videos);
        // Sorting happens in place on the field's list, using the app-wide sort type.
        PlaylistUtil.sort(MyApplication.dataManager.getSortType(), this.videos);
        this.adapter.setItems(this.videos);
         
        //Recover previous position
        Object position = CacheStore.get("FragmentAlbum_lastPosition", true);
        Object lastOfset = CacheStore.get("FragmentAlbum_lastOffset", true);
        if(position != null && lastOfset!=null){
        	int lastPosition = ((Integer)position).intValue();
            int lastOffset = ((Integer)lastOfset).intValue();
            layoutManager.e(lastPosition, lastOffset);
        }
	}
	
	public final void setControlsVisible(boolean visible){
		// Does nothing before onCreate assigns controlsView. Hiding also resets
		// MyApplication.minCount to -1; showing leaves it alone.
		if (controlsView != null) {
			if (visible){
				controlsView.setVisibility(View.VISIBLE);
			}else{
				controlsView.setVisibility(View.GONE);
				MyApplication.minCount = -1;
			}
		}
	}
	@Override
	public final void setPlaying(boolean playing){
		// Playing shows the bar, but not playing never hides it; the play button's selected state
		// mirrors the flag.
		if(playing){
			this.setControlsVisible(true);
		}
		this.playButton.setSelected(playing);
	}
	
	@Override
	public final void setPlayProgress(int pos) {
		// Same units as the duration set as the maximum in updateNowPlaying.
		this.progressBar.setProgress(pos);
	}
}
