/*
 * Lists one folder's direct children for the file browser: its subfolders plus files whose
 * extension is in the video table, sorted folders first and then by name ignoring case. loadFolder
 * asks MediaDatabase for the items it knows under the folder's path, uses the document-tree scan
 * when the path holds the external-storage tree marker and the plain File scan otherwise, then
 * stores the items, and usually the counts, on the FolderItem. A file found in the database reuses
 * that MediaItem; any other file gets a new one with id -6 and "Unknown" tags.
 */
package video.files;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.mediastore.MediaDatabase;

import app.util.AppContext;

import app.storage.StorageFile;

import browse.BrowseItem;
import browse.FolderItem;
import browse.FileItem;

public class VideoScanner {
    /**
     * Each extension maps to 1, which becomes the media type of the file's MediaItem; keys are
     * lower case because lookups lower-case the extension first.
     */
    private static HashMap<String, Integer> videoExtensions = new HashMap<>();

    static {
        videoExtensions.put("3gp", 1);
        videoExtensions.put("3gpp", 1);
        videoExtensions.put("3g2", 1);
        videoExtensions.put("3gpp2", 1);
        videoExtensions.put("mp4", 1);
        videoExtensions.put("mpg4", 1);
        videoExtensions.put("mpe", 1);
        videoExtensions.put("mpeg", 1);
        videoExtensions.put("mpg", 1);
        videoExtensions.put("mov", 1);
        videoExtensions.put("m4u", 1);
        videoExtensions.put("m4v", 1);
        videoExtensions.put("asf", 1);
        videoExtensions.put("avi", 1);
        videoExtensions.put("mkv", 1);
        videoExtensions.put("flv", 1);
        videoExtensions.put("swf", 1);
        videoExtensions.put("vob", 1);
        videoExtensions.put("wmv", 1);
        videoExtensions.put("rmvb", 1);
    }

    /**
     * Subfolders sort before files, and within each group names compare ignoring case; for
     * example, folder "b" comes before file "A.mp4", and "a.mp4" before "B.mkv".
     */
    private static Comparator<BrowseItem> sortComparator = new Comparator<BrowseItem>() {

        @Override
        public int compare(BrowseItem o1, BrowseItem o2) {
            if (o1.isFolder() && !o2.isFolder()) {
                return -1;
            } else if (!o1.isFolder() && o2.isFolder()) {
                return 1;
            }
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };

    /**
     * Matches by absolute path with a linear search, so each file costs one pass over the database
     * items.
     */
    private static MediaItem findOrCreateMediaItem(int storageType, File f, List<MediaItem> mediaItems) {

        String path = f.getAbsolutePath();

        MediaItem item = null;
        for (MediaItem i : mediaItems) {
            if (path.equals(i.getPath())) {
                item = i;
                break;
            }
        }

        if (item == null) {
            item = new MediaItem();
            item.setId(-6);
            item.setSize(f.length());
            item.setTitle(f.getName());
            item.setDateModified(f.lastModified());
            item.setArtist("Unknown");
            item.setAlbum("Unknown");
            item.setGenre("Unknown");
            // No duration is read for plain files, so new items carry 1.
            item.setDuration(1);

            // The storageType argument receives the extension type from getVideoExtensionType, so
            // this stores 1 for every listed extension.
            item.setMediaType(storageType);
            item.setPath(f.getAbsolutePath());
        }

        return item;
    }

    public static MediaItem buildMediaItem(int type, StorageFile parent,
                                           StorageFile file, List<MediaItem> mediaItems) {

        // Document files are matched by their URI string, which is also what gets stored as the
        // new item's path.
        String uri = file.getUri().toString();

        MediaItem item = null;
        for (MediaItem i : mediaItems) {
            if (uri.equals(i.getPath())) {
                item = i;
                break;
            }
        }

        if (item == null) {
            item = new MediaItem();
            item.setId(-6);
            item.setSize(file.length());
            item.setTitle(file.getName());
            item.setDateModified(file.lastModified());
            item.setFromDocument(true);
            // The parent's URI is recorded only when a parent with a URI is given; otherwise the
            // parent URI stays unset.
            if (parent != null && parent.getUri() != null) {
                item.setParentUri(parent.getUri().toString());
            }
            item.setArtist("Unknown");
            item.setAlbum("Unknown");
            item.setGenre("Unknown");
            item.setPath(file.getUri().toString());
            // Opens each document file not already in the database to read its duration, which can
            // make scanning large folders slow.
            item.setDuration(getVideoDuration(file.getUri()));
            item.setMediaType(type);
        }

        return item;
    }

    // Reads the duration with MediaPlayer; 1 if it cannot be read.
    private static int getVideoDuration(Uri uri) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(AppContext.getInstance().getContext(), uri);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block frees the player on success and failure alike; on success the
            // duration is already read before release runs.
            mediaPlayer.release();
        }
        return 1;
    }

    public static void init() {
    }

    /**
     * Takes the text after the last dot, lower-cased: "Clip.MP4" gives 1, while "notes.txt", "mp4"
     * with no dot, and "a." with an empty extension each give -1.
     */
    public static int getVideoExtensionType(String fileName) {
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot >= 0) {
            String ext = fileName.substring(lastDot + 1).toLowerCase();
            Integer fileType = videoExtensions.get(ext);
            if (fileType != null) {
                return fileType;
            }
        }
        return -1;
    }

    public static void loadFolder(Context context, FolderItem parent) {
        List<MediaItem> mediaItems;
        // Only the database query is serialized on the class; the folder scans that follow run
        // outside the lock.
        synchronized (VideoScanner.class) {
            mediaItems = MediaDatabase.queryMediaItems(1,
                    parent.getPath(), true);
        }

        List<BrowseItem> items;
        // Document-tree folders are told apart from plain paths only by this substring of their
        // path.
        if (parent.getPath().contains("com.android.externalstorage.documents/tree/")) {
            items = scanSafTree(context, mediaItems, parent);
        } else {
            items = scanFileFolder(mediaItems, parent);
        }
        parent.setItems(items);
    }

    private static List<BrowseItem> scanSafTree(Context context, List<MediaItem> mediaItems,
                                                FolderItem parent) {

        List<BrowseItem> items = new ArrayList<>();

        // Reuses the StorageFile kept from the parent's scan and builds one from the tree URI only
        // when none was kept.
        StorageFile root = parent.getStorageFile();
        if (root == null) {
            root = StorageFile.fromTreeUri(context, Uri.parse(parent.getPath()));
        }

        // A root that is not a directory, or whose listing is null, returns an empty list and
        // leaves the earlier counts unchanged.
        if (!root.isDirectory()) {
            return items;
        }

        StorageFile[] children = root.listFiles();
        if (children == null) return items;

        int numFolders = 0, numVideos = 0;
        for (StorageFile child : children) {
            if (child.isDirectory()) {
                FolderItem item = new FolderItem(parent);
                item.setStorageFile(child);
                item.setPath(child.getUri().toString());
                item.setName(child.getName());
                // Subfolders start uncounted, so the adapter scans each one lazily when its row is
                // first bound.
                item.setCounted(false);

                items.add(item);
                numFolders++;
            } else {
                int videoType = getVideoExtensionType(child.getName());
                if (videoType != -1) {
                    numVideos++;
                    FileItem item = new FileItem(parent);
                    item.setPath(child.getUri().toString());
                    item.setName(child.getName());
                    // The folder being listed is passed as the parent, so each new item records
                    // this folder's URI.
                    item.setMediaItem(buildMediaItem(videoType, root, child, mediaItems));
                    items.add(item);
                }
            }
        }

        parent.setFolderCount(numFolders);
        parent.setVideoCount(numVideos);

        Collections.sort(items, sortComparator);

        return items;
    }

    private static List<BrowseItem> scanFileFolder(List<MediaItem> mediaItems,
                                                   FolderItem parent) {

        List<BrowseItem> items = new ArrayList<>();

        File root = new File(parent.getPath());
        // A hidden folder lists as empty, and hidden children are skipped below; the document scan
        // applies neither rule.
        if (root.isHidden())
            return items;

        if (root.isDirectory()) {
            // File.list returns null when the folder cannot be read; the counts are then left
            // unchanged and an empty list is returned.
            String[] names = root.list();
            if (names != null) {
                int numFolders = 0, numVideos = 0;
                for (String name : names) {
                    File file = new File(root, name);
                    if (file.isHidden())
                        continue;
                    if (file.isDirectory()) {
                        FolderItem item = new FolderItem(parent);
                        item.setPath(file.getAbsolutePath());
                        item.setName(file.getName());
                        item.setCounted(false);
                        items.add(item);
                        numFolders++;
                    } else {
                        int videoType = getVideoExtensionType(file.getName());
                        if (videoType != -1) {
                            numVideos++;
                            FileItem item = new FileItem(parent);
                            item.setPath(file.getAbsolutePath());
                            item.setName(file.getName());
                            item.setMediaItem(findOrCreateMediaItem(videoType, file, mediaItems));
                            items.add(item);
                        }
                    }
                }
                parent.setFolderCount(numFolders);
                parent.setVideoCount(numVideos);
            }

            Collections.sort(items, sortComparator);
        }

        return items;
    }
}
