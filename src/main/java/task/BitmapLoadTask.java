package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import crop.CropCallback;

/**
 * Decodes the crop screen's picture off the main thread, halved until it fits the largest width
 * and height (0: its own size), and hands it to the callback (or the failure). The output Uri is
 * where the crop is saved later; loading only reads the input.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Object> {
    private final Context context;
    private final Uri inputUri;
    private final int maxWidth;
    private final int maxHeight;
    private final CropCallback callback;

    public BitmapLoadTask(Context context, Uri inputUri, Uri outputUri, int maxWidth, int maxHeight, CropCallback callback) {
        this.context = context.getApplicationContext();
        this.inputUri = inputUri;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (maxWidth > 0 && maxHeight > 0 && (options.outWidth / options.inSampleSize > maxWidth
                    || options.outHeight / options.inSampleSize > maxHeight)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            return bitmap != null ? bitmap : new IOException("Can't decode " + inputUri);
        } catch (IOException | RuntimeException e) {
            return e;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(inputUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Bitmap) {
            callback.onBitmapLoaded((Bitmap) result);
        } else {
            callback.onFailure((Exception) result);
        }
    }
}
