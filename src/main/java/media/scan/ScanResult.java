/*
 * Plain counters filled by MediaStoreScanner; toString prints five of them and leaves out the
 * basic counts.
 */
package media.scan;

/**
 * 媒体文件扫描结果
 */

public class ScanResult {
    /**
     * 扫描到的音频总数量
     */
    public int totalCount;
    /**
     * Count of the MediaStore list queried without videos.
     */
    public int totalBasicCount;
    /**
     * 添加到播放器中的音频数量
     */
    public int addCount;
    /**
     * 过滤掉的无效音频
     */
    public int ignoreCount;
    /**
     * Items that ShortMediaFilter took from that list without videos.
     */
    public int ignoreBasicCount;
    /**
     * 已存播放器中文件有更新的音频
     */
    public int updateCount;
    /**
     * 播放器中已删除的文件数量
     */
    public int deleteCount;

    @Override
    public String toString() {
        return "ScanResult{" +
                "totalCount=" + totalCount +
                ", addCount=" + addCount +
                ", ignoreCount=" + ignoreCount +
                ", updateCount=" + updateCount +
                ", deleteCount=" + deleteCount +
                '}';
    }
}
