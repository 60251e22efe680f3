#!/usr/bin/env python3
"""Makes the placeholder art (DEVELOPERS.md: one plain solid shape each, a word on a button that has none).

Each row of TABLE is: name shape colour size [word]. shape is circle, square, round (rounded square),
fill (a plain rectangle for backgrounds), line (a bar along the bottom, an underline) or glyph (the word alone, in the colour); colour is RRGGBB
or AARRGGBB; size is N or WxH in dp. A word is cut out of the shape, so it stays readable when the
code tints or filters the image to one colour. Writes src/main/res/drawable-xxhdpi/<name>.png
(3 px a dp) with ImageMagick and the DejaVu fonts. Usage, from the project root:
tools/placeholder-art.py [name ...]
"""
import os
import subprocess
import sys
import tempfile

CONVERT = '/usr/bin/convert'
FONTS = '/usr/share/fonts/truetype/dejavu/'
OUT = 'src/main/res/drawable-xxhdpi'
TABLE = """
ad_close circle 757575 32 Close
check_off circle 9E9E9E 24
check_on circle 2E7D32 24 ✓
create_border_drawable square A2A9E6 24
create_border_drawable_night square E78473 24
crop_save_icon round 43A047 32 Save
default_album_large square EABE93 24
default_lock square 546E7A 24
default_musicplay_album square 455A64 24
dialog_arrow_left round 78909C 32 Back
dialog_arrow_right round 78909C 32 Next
dialog_minus round 78909C 32 −
dialog_plus round 78909C 32 +
dialog_edit_selector line FFFFFF 24
effect_icon_1 circle E53935 96
effect_icon_2 circle FB8C00 96
effect_icon_3 circle FDD835 96
effect_icon_4 circle 43A047 96
effect_icon_5 circle 1E88E5 96
effect_icon_6 circle 5E35B1 96
effect_icon_7 circle D81B60 96
effect_icon_blur_1 fill 80E53935 24
effect_icon_blur_2 fill 80FB8C00 24
effect_icon_blur_3 fill 80FDD835 24
effect_icon_blur_4 fill 8043A047 24
effect_icon_blur_5 fill 801E88E5 24
effect_icon_blur_6 fill 805E35B1 24
effect_icon_blur_7 fill 80D81B60 24
equalizer_reverb_dialog_bg fill F2303030 24
equalizer_rotate_plug square AF01BE 24
equalizer_rotate_plug_on square 29E207 24
equalizer_rotate_plug_on_overlay square 554FB9 24
feedback_attachment_add square 78909C 64
folder_empty_image square B0A060 96
gift_badge_primary square E53935 24
gift_badge_secondary square FB8C00 24
gift_default_icon round FB8C00 32 Gift
ic_add round 78909C 32 Add
ic_battery_10 square A5EE86 24
ic_battery_20 square DCCAFE 24
ic_battery_30 square 733BD3 24
ic_battery_40 square 864823 24
ic_battery_50 square 3F5B57 24
ic_battery_60 square 445EBE 24
ic_battery_70 square 7EBF0D 24
ic_battery_80 square F815E7 24
ic_battery_90 square CC56C1 24
ic_battery_charging_10 square C2901E 24
ic_battery_charging_20 square 1C02A5 24
ic_battery_charging_30 square 5EDAC9 24
ic_battery_charging_40 square 8935DC 24
ic_battery_charging_50 square 20B8F2 24
ic_battery_charging_60 square C6B0C7 24
ic_battery_charging_70 square 4EB9CE 24
ic_battery_charging_80 square 36CD5B 24
ic_battery_charging_90 square B8BCF1 24
ic_battery_charging_full square BEF0A4 24
ic_battery_full square 93BC35 24
ic_favorite_day circle D81B60 48
ic_favorite_night circle F48FB1 48
ic_mostplay_day circle 6D4C41 48
ic_mostplay_night circle BCAAA4 48
ic_notify_default square 90A4AE 24
ic_playlist_day circle 3949AB 48
ic_playlist_night circle 9FA8DA 48
ic_recentadd_day circle 00897B 48
ic_recentadd_night circle 80CBC4 48
ic_recentplay_day circle 8E24AA 48
ic_recentplay_night circle CE93D8 48
ic_shuffle round FFFFFF 32 Shuffle
item_ad round 5C6BC0 32 Ad
item_ad_white round C5CAE9 32 Ad
language_remove circle E53935 32 Remove
language_select circle 43A047 32 Add
music_default_music square AB47BC 64
notify_default_album square B0BEC5 24
notify_default_album_night square 37474F 24
notify_icon circle 1E88E5 24
online_discover round 00897B 160x56 Discover
online_hip_hop round EF6C00 160x56 Hip Hop
online_hot_music round 7E57C2 160x56 Hot Music
online_news_layout_daytime fill ECEFF1 24
online_news_layout_night fill 263238 24
online_noteworthy round D81B60 160x56 Noteworthy
online_pop_genres round 1E88E5 160x56 Pop Genres
play_seekbar_thumb circle C03314 24
player_frame_loading square 91ED50 24
popup_menu_night_bg fill 2F2F2F 24
scroll_bar_icon round 9E9E9E 29x44
select_all_off circle 9E9E9E 32 All
select_all_on circle 2E7D32 32 All
shape_auto_play_bg fill F0303030 24
shape_float_gradient square 523007 24
shape_float_gradient_red square FF9ABE 24
shape_indicator_circle circle FFFFFF 6
shape_play_bg circle E53935 24
simple_setting_layout_selector_black fill 14000000 24
simple_setting_layout_selector_white fill 14FFFFFF 24
step_seek_bar_bg square CD6381 24
vector_back round 607D8B 32 Back
vector_bookmarks circle 1693ED 24
vector_checked glyph FFFFFF 24 ✓
vector_checked_bg circle FFFFFF 24
vector_checked_none circle B0B0B0 24
vector_checked_none_gray square F52C21 24
vector_copy_link square 9B6BD6 24
vector_default_folder_icon square F9A825 48
vector_default_folder_icon_night square FFE082 48
vector_default_frame_icon square 546E7A 48
vector_default_frame_icon_night square B0BEC5 48
vector_default_music square 78909C 24
vector_desk_lrc_mode_circle circle 80CBC4 32 Loop
vector_desk_lrc_mode_order circle B39DDB 32 Order
vector_desk_lrc_mode_random circle F48FB1 32 Shuffle
vector_desk_lrc_mode_single circle FFCC80 32 One
vector_dialog_delete square E05A4F 24
vector_dialog_menu_download square 3DBE7A 24
vector_dialog_rename square 4FA3E0 24
vector_dialog_theme_select circle FFFFFF 16
vector_directory_day square EF6C00 48
vector_directory_night square FFCC80 48
vector_done circle 66BB6A 32 Done
vector_duplicate_menu round E53935 32 Delete
vector_editor_remove round E53935 32 Remove
vector_editor_share round 1E88E5 32 Share
vector_effect_acoustic circle 7E57C2 24
vector_effect_bassboost circle 7E57C2 24
vector_effect_classical circle 7E57C2 24
vector_effect_dance circle 7E57C2 24
vector_effect_deep circle 7E57C2 24
vector_effect_defined square 61F4A9 24
vector_effect_electronic circle 7E57C2 24
vector_effect_folk circle 7E57C2 24
vector_effect_headphone circle 7E57C2 24
vector_effect_heavymetal circle 7E57C2 24
vector_effect_hiphop circle 7E57C2 24
vector_effect_jazz circle 7E57C2 24
vector_effect_latin circle 7E57C2 24
vector_effect_loud circle 7E57C2 24
vector_effect_lounge circle 7E57C2 24
vector_effect_normal circle 7E57C2 24
vector_effect_piano circle 7E57C2 24
vector_effect_pop circle 7E57C2 24
vector_effect_rb circle 7E57C2 24
vector_effect_rock circle 7E57C2 24
vector_effect_straightness circle 7E57C2 24
vector_effect_trebleboost circle 7E57C2 24
vector_effect_vocalboost circle 7E57C2 24
vector_equalizer_save round 43A047 32 Save
vector_folder_icon_day square C0CA33 48
vector_folder_icon_night square E6EE9C 48
vector_icon_albums_day circle 1E88E5 48
vector_icon_albums_nigth circle 90CAF9 48
vector_icon_folder_day circle FFB300 48
vector_icon_folder_night circle FFE082 48
vector_icon_genres_day circle 43A047 48
vector_icon_genres_night circle A5D6A7 48
vector_icon_lrc_day circle 5E35B1 48
vector_icon_lrc_night circle B39DDB 48
vector_icon_music square D60071 24
vector_icon_music_day circle E53935 48
vector_icon_music_night circle EF9A9A 48
vector_icon_singer_day circle 00ACC1 48
vector_icon_singer_night circle 80DEEA 48
vector_icon_subtitle_day circle 7CB342 48
vector_icon_subtitle_night circle C5E1A5 48
vector_internal_storage square 1C8185 24 Storage
vector_list_none square 1EAAD9 24
vector_lyric_setting circle FFCC80 32 Lyric
vector_menu_back round 607D8B 32 Back
vector_menu_left round 8D6E63 32 Menu
vector_menu_lyric_search circle 80CBC4 32 Search
vector_menu_more round 607D8B 32 More
vector_menu_safe2 round 00897B 32 Hide
vector_menu_search round 607D8B 32 Search
vector_menu_unhide round 00897B 32 Unhide
vector_mode_circle circle 80CBC4 32 Loop
vector_mode_circle_w circle 00897B 32 Loop
vector_mode_order circle B39DDB 32 Order
vector_mode_order_w circle 5E35B1 32 Order
vector_mode_random circle F48FB1 32 Shuffle
vector_mode_random_w circle D81B60 32 Shuffle
vector_mode_single circle FFCC80 32 One
vector_mode_single_w circle EF6C00 32 One
vector_no_music square 2E0EDC 24
vector_no_video square B7DDCD 24
vector_play_favourite_off circle 9E9E9E 32 Fav
vector_play_favourite_on circle E53935 32 Fav
vector_save round 43A047 32 Save
vector_scroll_bar fill 8E8E93 24
vector_sd_card square E0A7AB 24
vector_search_list_none_black square F166CC 24
vector_search_list_none_white square 8E723D 24
vector_sound_effect circle B39DDB 32 Effect
vector_speed_edit circle 4FC3F7 32 Edit
vector_stop_with_cur_end circle EF9A9A 32 Stop
vector_subtitle circle 6BD600 24
vector_tempo circle 90CAF9 32 Speed
vector_title_delete round E53935 32 Delete
vector_title_video_folder_unchecked circle 9E9E9E 24
vector_trim_pause circle EC407A 32 Pause
vector_trim_play circle 7986CB 32 Play
vector_usb_default square 37474F 48
vector_usb_default_white square ECEFF1 48
vector_video_dialog_close round D32F2F 32 Close
vector_video_folder_unchecked circle 8A8A8A 24
vector_watch_more round 607D8B 32 More
video_bookmark_dialog_bg square 297B0A 24
video_close round D32F2F 32 Close
video_close_black circle EF9A9A 32 Stop
video_cut_play circle 43A047 32 Play
video_cut_save round 43A047 32 Save
video_default_icon square 8D6E63 64
video_favorite square C2185B 48
video_ic_ab_a circle FFCC80 32 A
video_ic_ab_b circle 80DEEA 32 B
video_ic_back_24dp round 607D8B 32 Back
video_ic_capture round FFAB91 32 Shot
video_ic_float round 80DEEA 32 Float
video_ic_float_move round B0BEC5 32 Move
video_ic_forward_10 circle A5D6A7 32 +10s
video_ic_forward_15 circle A5D6A7 32 +15s
video_ic_forward_30 circle A5D6A7 32 +30s
video_ic_forward_5 circle A5D6A7 32 +5s
video_ic_forward_60 circle A5D6A7 32 +60s
video_ic_locked round EF9A9A 32 Unlock
video_ic_more round 90A4AE 32 More
video_ic_mute circle F48FB1 32 Muted
video_ic_next circle A5D6A7 32 Next
video_ic_pause circle FFE082 32 Pause
video_ic_play circle 90CAF9 32 Play
video_ic_player_audio circle 91D5B0 24
video_ic_player_brightness_high circle 1A1EDD 24
video_ic_player_brightness_low circle 02CADC 24
video_ic_player_delete circle 4BE189 24
video_ic_player_screen_landscape round FFAB91 32 Land
video_ic_player_screen_portrait round C5E1A5 32 Port
video_ic_player_screen_rotate round CE93D8 32 Auto
video_ic_player_select_audio circle 93ED08 24
video_ic_player_volume_dialog_1 circle BF0E1C 24
video_ic_player_volume_dialog_2 circle 26203E 24
video_ic_player_volume_dialog_3 circle 64BA7D 24
video_ic_previous circle 81D4FA 32 Prev
video_ic_queue round CE93D8 32 Queue
video_ic_rewind_10 circle 81D4FA 32 -10s
video_ic_rewind_15 circle 81D4FA 32 -15s
video_ic_rewind_30 circle 81D4FA 32 -30s
video_ic_rewind_5 circle 81D4FA 32 -5s
video_ic_rewind_60 circle 81D4FA 32 -60s
video_ic_setting round B0BEC5 32 Settings
video_ic_speed_add circle A5D6A7 32 Plus
video_ic_speed_reset circle 90CAF9 32 Reset
video_ic_speed_sub circle EF9A9A 32 Minus
video_ic_timing round FFCC80 32 Timer
video_ic_unlocked round FFFFFF 32 Lock
video_ic_volume circle FFFFFF 32 Vol
video_next_black circle A5D6A7 32 Next
video_pause_black circle 4E342E 32 Pause
video_play_black circle 212121 32 Play
video_play_more_bg fill E0202020 24
video_play_more_shape_lr fill B3000000 24
video_play_more_shape_tb fill B3000000 24
video_previous_black circle 81D4FA 32 Prev
video_setting_arrow_right_colorful square 37CDAC 24
video_setting_arrow_right_white square D01C0F 24
video_vector_default_frame_square square 455A64 48
video_vector_default_frame_square_night square 90A4AE 48
video_vector_left_eq circle BCEC9E 32 EQ
video_vector_left_light_mode circle FFD54F 24
video_vector_left_night_mode circle 5C6BC0 24
video_vector_ratio_169 circle F48FB1 32 16:9
video_vector_ratio_189 circle 66BB6A 32 18:9
video_vector_ratio_43 circle FFCC80 32 4:3
video_vector_ratio_best circle 67DFCC 32 Best
video_vector_ratio_fill circle CCF4D7 32 Fill
video_vector_ratio_fill_h circle AED581 32 FitW
video_vector_ratio_fill_v circle D7CCC8 32 FitH
video_vector_ratio_original circle BCAAA4 32 Orig
vt_convert_back round 607D8B 32 Back
vt_vector_pause circle E53935 32 Pause
vt_vector_play circle 43A047 32 Play
watch_menu_delete round E53935 32 Delete
watch_menu_edit round 1E88E5 32 Edit
widget_mode_end_cur_b circle EF9A9A 32 Stop
widget_mode_end_cur_w circle E53935 32 Stop
widget_mode_list circle 7E57C2 32 Order
widget_mode_list_b circle B39DDB 32 Order
widget_mode_list_cycle circle 00897B 32 Loop
widget_mode_list_cycle_b circle 80CBC4 32 Loop
widget_mode_random_on circle D81B60 32 Shuffle
widget_mode_random_on_b circle F48FB1 32 Shuffle
widget_mode_single_cycle circle EF6C00 32 One
widget_mode_single_cycle_b circle FFCC80 32 One
widget_next_enable circle 9E9E9E 32 Next
widget_next_selector circle 66BB6A 32 Next
widget_pause_selector circle EF5350 32 Pause
widget_play_selector circle FFA726 32 Play
widget_preview_2x2 square 26A69A 120
widget_preview_4x1 square 5C6BC0 160x40
widget_preview_4x1_white square EEEEEE 160x40
widget_previous_enable circle BDBDBD 32 Prev
widget_previous_selector circle 29B6F6 32 Prev
widget_tips_01 square 42A5F5 200x300
widget_tips_02 square 66BB6A 200x300
widget_tips_03 square FFA726 200x300
widget_tips_04 square AB47BC 200x300
"""


def colour(value):
    """#RRGGBBAA, as ImageMagick reads it, from RRGGBB or AARRGGBB."""
    return '#' + (value + 'FF' if len(value) == 6 else value[2:] + value[:2])


def make(name, shape, value, size, word):
    w, h = (int(v) * 3 for v in (size.split('x') if 'x' in size else (size, size)))
    out = os.path.join(OUT, name + '.png')
    fill = colour(value)
    if shape == 'circle':
        draw = 'ellipse %g,%g %g,%g 0,360' % ((w - 1) / 2, (h - 1) / 2, w / 2 - 1, h / 2 - 1)
    elif shape == 'round':
        r = min(w, h) // 5
        draw = 'roundrectangle 0,0 %d,%d %d,%d' % (w - 1, h - 1, r, r)
    elif shape == 'line':
        draw = 'rectangle 0,%d %d,%d' % (h - 6, w - 1, h - 1)
    else:
        draw = 'rectangle 0,0 %d,%d' % (w - 1, h - 1)
    base = [CONVERT, '-size', '%dx%d' % (w, h), 'xc:none']
    if shape != 'glyph':
        base += ['-fill', fill, '-draw', draw]
    if not word:
        subprocess.run(base + ['-strip', '-define', 'png:color-type=6', out], check=True)
        return
    font = FONTS + ('DejaVuSansCondensed-Bold.ttf' if len(word) > 5 else 'DejaVuSans-Bold.ttf')
    box = '%dx%d' % (w * (0.70 if shape == 'circle' else 0.80), h * (0.50 if len(word) < 3 else 0.40))
    with tempfile.TemporaryDirectory() as tmp:
        text = os.path.join(tmp, 'text.png')
        subprocess.run([CONVERT, '-background', 'none', '-fill', fill if shape == 'glyph' else 'white',
                        '-font', font, '-pointsize', '200', 'label:' + word, '-trim', '+repage',
                        '-resize', box, text], check=True)
        compose = 'Over' if shape == 'glyph' else 'DstOut'
        subprocess.run(base + [text, '-gravity', 'center', '-compose', compose, '-composite',
                               '-strip', '-define', 'png:color-type=6', out], check=True)


def main(names):
    os.makedirs(OUT, exist_ok=True)
    for line in TABLE.strip().splitlines():
        parts = line.split(None, 4)
        if names and parts[0] not in names:
            continue
        make(parts[0], parts[1], parts[2], parts[3], parts[4] if len(parts) > 4 else None)


if __name__ == '__main__':
    main(sys.argv[1:])
