/*
 * Groups media files whose content hashes match. findDuplicates skips paths that
 * LyricUtil.isPlayable rejects and hashes each remaining file with computeMd5 on a thread pool.
 * Tasks collect items into a map keyed by hash, under a lock on that map. After every task
 * finishes, it returns one DuplicateGroup for each hash held by two or more items, with each list
 * sorted by DuplicateGroupSorter first. Only the leading part of each file is hashed, so files
 * that share that part but differ later are grouped together.
 */
package app.media;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import model.DuplicateGroup;
import app.player2.MediaItemTagWriter;
import app.sort.DuplicateGroupSorter;

public class DuplicateFinder {
    public static List<DuplicateGroup> findDuplicates(List<MediaItem> mediaList) {
        final Map<String, List<MediaItem>> map = new HashMap<>();
        // A cached pool starts a new thread whenever no idle one is free, so a long list can run
        // many hashes at the same time.
        ExecutorService executorService = Executors.newCachedThreadPool();
        for (final MediaItem item : mediaList) {
            if (!LyricUtil.isPlayable(item.getPath())) {
                continue;
            }
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    String md5 = computeMd5(item.getPath());
                    // computeMd5 returns a single space when the file cannot be read or hashed,
                    // and such items are dropped here.
                    if (" ".equals(md5)) {
                        return;
                    }
                    // Tasks run concurrently and HashMap is not thread-safe, so every read and
                    // write of the map happens inside this lock.
                    synchronized (map) {
                        List<MediaItem> list;
                        if (map.containsKey(md5)) {
                            list = map.get(md5);
                            if (list != null) {
                                list.add(item);
                                map.put(md5, list);
                            }
                        } else {
                            // The first item seen for a hash starts that hash's list, and later
                            // items with the same hash append to it.
                            list = MediaItemTagWriter.createList(item);
                            map.put(md5, list);
                        }
                    }
                }
            });
        }
        // shutdown stops new submissions but lets queued tasks run. It must come before
        // awaitTermination, which would otherwise wait out the whole Long.MAX_VALUE timeout.
        executorService.shutdown();
        try {
            // Blocks until every hashing task has finished, so the map is complete before
            // grouping. If interrupted, the remaining tasks are cancelled and no groups are returned.
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        List<DuplicateGroup> groups = new ArrayList<>();
        // Keys are copied into a list for indexed access. The order of the returned groups follows
        // HashMap iteration, which is not defined.
        List<String> keys = new ArrayList<>(map.keySet());
        for (int i = 0; i < map.size(); i++) {
            String key = keys.get(i);
            // Files that failed to hash are never added to the map, so unreadable files are not
            // grouped together.
            List<MediaItem> list = map.get(key);
            // Sorting happens before list.get(0) below, so the sorter's order decides which item
            // is passed as the group's first item.
            new DuplicateGroupSorter().sort(list);
            // A hash held by only one item is not a duplicate. Each group records the hash, the
            // item count, the first item and the full list.
            if (list != null && list.size() > 1) {
                groups.add(new DuplicateGroup(key, list.size(), list.get(0), list));
            }
        }
        return groups;
    }

    /**
     * MD5 of roughly the first megabyte of the file as hex, or a single space on failure.
     */
    public static String computeMd5(String path) {
        // Stays null if opening, reading or digesting fails, and that selects the single-space
        // result below.
        BigInteger bigInteger = null;
        try {
            byte[] inputData = new byte[8192];
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(new File(path));
            int n = 0;
            int length = 0;
            try {
                // The cap is checked after each read, so hashing stops once at least 1024 * 1024 =
                // 1,048,576 bytes have been fed in. With full 8192-byte reads that is exactly 128
                // chunks, and the data of the 129th read is discarded. Short reads can push the
                // total slightly past the cap.
                while ((n = fis.read(inputData)) != -1 && length < 1024 * 1024) {
                    md5.update(inputData, 0, n);
                    length += n;
                }
            } finally {
                // Closes the stream whether or not reading throws.
                fis.close();
            }
            byte[] digestData = md5.digest();
            // Signum 1 makes the digest non-negative. toString(16) drops leading zeros, so a key
            // can be shorter than 32 hex characters, the same way for every file.
            bigInteger = new BigInteger(1, digestData);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bigInteger != null) {
            return bigInteger.toString(16);
        } else {
            return " ";
        }
    }

}
