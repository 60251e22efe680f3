package media.scan;

import android.content.Context;

/**
 * 歌曲扫描接口
 */
public interface MediaScanner {
    /**
     * 扫描歌曲
     *
     * @param context 上下文
     * @param full    是否完整扫描
     * @param forced  是否强制修复
     * @return 扫描到的歌曲信息
     */
    ScanResult scan(Context context, boolean full, boolean forced);
}
