package action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prisario.crop.UCropActivity;

import java.io.OutputStream;

/**
 * The crop screen's buttons: 0 closes it without a result; 1 saves the part inside the crop frame
 * to the output Uri and returns that Uri (extra "com.prisario.crop.OutputUri").
 */
public class CropClickListener implements View.OnClickListener {
    private final UCropActivity activity;
    private final int action;

    public CropClickListener(UCropActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 1) {
            Uri outputUri = activity.getIntent().getParcelableExtra("com.prisario.crop.OutputUri");
            try (OutputStream out = activity.getContentResolver().openOutputStream(outputUri)) {
                activity.cropImageView.cropImage().compress(activity.compressFormat, activity.compressQuality, out);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("com.prisario.crop.OutputUri", outputUri));
            } catch (Exception e) {
                activity.setErrorResult(e);
            }
        }
        activity.finish();
    }
}
