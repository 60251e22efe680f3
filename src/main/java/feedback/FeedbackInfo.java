package feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import callbacks.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a feedback mail carries: the chosen tags, the pictures attached and the app's name and
 * version, sent to the support address.
 */
public class FeedbackInfo {
    public String appName;
    public String version;
    /** The FileProvider authority the attachments are shared through. */
    public String authority;
    public String email;
    public final List<String> selectedTags = new ArrayList<>();
    public final ArrayList<Uri> attachments = new ArrayList<>();
    private final Context context;

    public FeedbackInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Copies the picked picture (the result intent's data) into the cache, so the mail app can read
     * it through the FileProvider, and reports the attachments to the callback. Runs off the main
     * thread; a picture that can't be read is left out.
     */
    public void addAttachment(Intent data, ResultCallback callback) {
        if (data != null && data.getData() != null) {
            File file = new File(context.getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                attachments.add(FileProvider.getUriForFile(context, authority, file));
            } catch (Exception e) {
                file.delete();
            }
        }
        callback.onResult(new ArrayList<>(attachments));
    }

    /** The tags in brackets, the text, then the app version and the device. */
    public String buildMessage(String text) {
        StringBuilder message = new StringBuilder();
        for (String tag : selectedTags) {
            message.append('[').append(tag).append(']');
        }
        if (message.length() > 0) {
            message.append('\n');
        }
        message.append(text).append("\n\n").append(appName).append(' ').append(version)
                .append(", Android ").append(Build.VERSION.RELEASE).append(", ").append(Build.MODEL);
        return message.toString();
    }

    /** The mail to the support address with the message and the attachments. */
    public Intent buildIntent(String text) {
        Intent intent = new Intent(attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + version + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, buildMessage(text));
        if (!attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
