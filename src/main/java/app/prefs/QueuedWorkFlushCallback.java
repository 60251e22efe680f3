package app.prefs;

import android.os.Handler;
import android.os.Message;

/**
 * Wraps the main thread handler's callback and clears pending QueuedWork
 * finishers before certain system messages are handled.
 */
public class QueuedWorkFlushCallback implements Handler.Callback {
    private Handler.Callback wrapped;

    public QueuedWorkFlushCallback(Handler.Callback callback) {
        wrapped = callback;
    }

    private void flushQueuedWork() {
        QueuedWorkFlusher.flush();
    }

    @Override
    public boolean handleMessage(Message message) {
        // For these message codes the finisher collection is emptied before the original callback
        // sees the message.
        switch (message.what) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 115:
            case 116:
            case 137:
                flushQueuedWork();
                break;
        }
        // Returns the wrapped callback's result, so the Handler calls its own handleMessage only
        // when the message was not consumed.
        Handler.Callback callback = wrapped;
        if (callback != null) {
            return callback.handleMessage(message);
        }
        return false;
    }
}
