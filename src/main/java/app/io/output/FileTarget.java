/*
 * Writes a media item straight to the file at its path. open creates the file and returns a stream
 * over it. finish closes that stream, then deletes the file on failure, or on success stores the
 * file's length as the item's size and saves the item's tags.
 */
package app.io.output;

import app.player2.MediaItemTagWriter;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.util.AppContext;
import util.FileUtil;
import app.util.StreamUtils;

public class FileTarget implements StreamTarget {

    private MediaItem item;

    public FileTarget(MediaItem item) {
        this.item = item;
    }

    @Override
    public void finish(OutputStream outputStream, boolean succeed) {
        StreamUtils.closeQuietly(outputStream);
        if (!succeed) {
            FileUtil.delete(new File(item.getPath()));
        } else {
            item.setSize(new File(item.getPath()).length());
            MediaItemTagWriter.save(AppContext.getInstance().getContext(), item);
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        FileUtil.createFile(item.getPath(), true);
        return new FileOutputStream(item.getPath());
    }
}
