/*
 * Searches the music list by title or artist as the user types. allMusic holds the full list
 * loaded for one MusicFolder and displayList holds the matches. The adapter is handed displayList
 * after each change. Tapping a row asks MusicPlayService to play that item from the same folder.
 * When the music list changes, allMusic is reloaded and the last search key is applied again.
 */
package com.prisario.videoyoutube.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.adapter.MusicSearchAdapter;
import com.prisario.videoyoutube.mode.music.MusicManager;
import com.prisario.videoyoutube.model.MusicFolder;
import com.prisario.videoyoutube.model.MusicItem;
import com.prisario.videoyoutube.service.MusicPlayService;
import com.prisario.videoyoutube.view.CustomEditText;
import com.prisario.videoyoutube.view.OnSearchListener;
import com.lb.library.AndroidUtil;
import com.lb.library.KeyboardUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchMusicActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, OnSearchListener {

	private CustomEditText searchEdit;
	private ListView resultList;

	/**
	 * Null until the first text change; onMusicListChanged uses that to tell whether a filter has
	 * to be reapplied.
	 */
	private String searchKey;
	private MusicSearchAdapter musicAdapter;
	private MusicFolder musicFolder;
	private ArrayList<MusicItem> allMusic;
	private ArrayList<MusicItem> displayList = new ArrayList<MusicItem>();

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public final void onSearchClosed(boolean hasText) {
		KeyboardUtil.hideKeyboard(searchEdit, this);
		// Closing with text ends the screen; closing on an empty field only clears it.
		if (hasText) {
			AndroidUtil.end(this);
		} else {
			searchEdit.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onMusicListChanged() {
		ArrayList<MusicItem> musics = MusicManager.getInstance().getMusicList(musicFolder);
		// allMusic is refilled in place rather than replaced.
		allMusic.clear();
		allMusic.addAll(musics);
		// With no key yet the full list is shown; otherwise onTextChanged reruns the filter with
		// the stored key, and the zero offsets passed to it are unused there.
		if (searchKey == null) {
			displayList.clear();
			displayList.addAll(allMusic);
			musicAdapter.setMusicList(displayList);
		} else
			onTextChanged(searchKey, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_search_back:
			AndroidUtil.end(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_search);

		// The same folder object loads the list here and starts playback in onItemClick.
		musicFolder = new MusicFolder(-1, getString(R.string.music), 0);
		allMusic = MusicManager.getInstance().getMusicList(musicFolder);
		displayList.clear();
		displayList.addAll(allMusic);

		findViewById(R.id.music_search_back).setOnClickListener(this);

		searchEdit = (CustomEditText) findViewById(R.id.music_search_edit);
		resultList = (ListView) findViewById(R.id.music_search_listView);
		resultList.setEmptyView(findViewById(R.id.music_search_empty));

		searchEdit.addTextChangedListener(this);
		searchEdit.setOnSearchListener(this);
		resultList.setOnItemClickListener(this);

		// The adapter shows displayList, so a row position indexes displayList directly in
		// onItemClick.
		musicAdapter = new MusicSearchAdapter(this, displayList, app, b());
		resultList.setAdapter(musicAdapter);

		KeyboardUtil.showKeyboard(searchEdit, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyboardUtil.hideKeyboard(searchEdit, this);
		MusicPlayService.changePlaylist(this, musicFolder, displayList.get(position));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			// The key is trimmed and lowercased with Locale.CHINA, as are titles and artists, so
			// matching is a case-insensitive substring test; typing " Lov " matches a title "Love
			// Me".
			searchKey = s.toString().trim().toLowerCase(Locale.CHINA);

			if ("".equals(searchKey)) {
				displayList.clear();
				displayList.addAll(allMusic);
			} else {
				displayList.clear();
				for (MusicItem music : allMusic) {
					String title = music.getTitle();
					String subTitle = music.getArtist();
					// With a non-empty key, a track whose title or artist is null is left out even
					// if the other field would match.
					if (title != null && subTitle != null
							&& (title.toLowerCase(Locale.CHINA).contains(searchKey)
									|| subTitle.toLowerCase(Locale.CHINA).contains(searchKey))) {
						displayList.add(music);
					}
				}
			}
			musicAdapter.setMusicList(displayList);
		}
	}
}
