/*
 * Converts a list of MediaItem to a JSON array string and back, one object per item with fixed
 * keys such as "local_id", "_id", "title" and "path". toJson and fromJson are paired: the empty
 * string stands for an empty list in both directions. Every item read back gets media type 1,
 * because the type is never written.
 */
package app.ads.util;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ListUtils;
import app.util.Logger;

public class MediaItemJson {
    // JSONArray encoder/decoder:

    public static String toJson(List<MediaItem> list) {
        // An empty list gives "" rather than "[]", and fromJson turns "" back into an empty list.
        if (ListUtils.isEmpty(list))
            return "";
        JSONArray jsonArray = new JSONArray();
        try {
            for (MediaItem item : list) {
                JSONObject jsonObject = new JSONObject();
                // With org.json a null value removes the key, so a null title is left out and
                // fromJson reads it back as "unknown".
                jsonObject.put("local_id", item.getLocalId());
                jsonObject.put("_id", item.getId());
                jsonObject.put("title", item.getTitle());
                jsonObject.put("path", item.getPath());
                jsonObject.put("size", item.getSize());
                jsonObject.put("duration", item.getDuration());
                jsonObject.put("album", item.getAlbum());
                jsonObject.put("albumId", item.getAlbumId());
                jsonObject.put("albumNetPath", item.getAlbumNetPath());
                jsonObject.put("lrcPath", item.getLrcPath());
                jsonObject.put("recentPlayTime", item.getRecentPlayTime());
                jsonObject.put("rememberTime", item.getRememberTime());
                jsonObject.put("dateTaken", item.getDateTaken());
                jsonObject.put("width", item.getWidth());
                jsonObject.put("height", item.getHeight());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            // A failure is logged, and the objects built before it are still returned as a partial
            // array.
            Logger.error("MediaSafe", e);
        }
        return jsonArray.toString();
    }

    public static List<MediaItem> fromJson(String jsonString) {
        List<MediaItem> list = new ArrayList<>();
        // Only the exact empty string short-circuits; any other text must parse as a JSON array.
        if ("".equals(jsonString))
            return list;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MediaItem item = new MediaItem();
                item.setLocalId(jsonObject.optInt("local_id", 0));
                item.setId(jsonObject.optInt("_id", 0));
                item.setTitle(jsonObject.optString("title", "unknown"));
                item.setPath(jsonObject.optString("path", "unknown"));
                item.setSize(jsonObject.optLong("size", 0));
                item.setDuration(jsonObject.optInt("duration", 0));
                item.setAlbum(jsonObject.optString("album", "unknown"));
                item.setAlbumId(jsonObject.optLong("albumId", 0));
                // With no fallback, optString gives "" for a missing key, while lrcPath on the
                // next line falls back to null.
                item.setAlbumNetPath(jsonObject.optString("albumNetPath"));
                item.setLrcPath(jsonObject.optString("lrcPath", null));
                item.setDateTaken(jsonObject.optLong("dateTaken", 0));
                item.setWidth(jsonObject.optInt("width", 0));
                item.setHeight(jsonObject.optInt("height", 0));
                item.setRecentPlayTime(jsonObject.optLong("recentPlayTime", 0));
                item.setRememberTime(jsonObject.optInt("rememberTime", 0));
                // Media type is not stored in the JSON, so every decoded item is set to 1.
                item.setMediaType(1);
                list.add(item);
            }
        } catch (JSONException e) {
            // Malformed JSON is rethrown unchecked, so callers get no partial list; toJson instead
            // logs and returns what it has.
            throw new RuntimeException(e);
        }
        return list;
    }
}
