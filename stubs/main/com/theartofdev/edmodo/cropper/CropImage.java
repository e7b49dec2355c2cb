// Stand-in for the edmodo cropper: hands the crop on to the canhub cropper's activity.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import java.io.File;

public final class CropImage {

    static Context context;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static CropImageView.CropResult getActivityResult(Intent data) {
        com.canhub.cropper.CropImage.ActivityResult result = data == null ? null
                : data.getParcelableExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT);
        if (result == null) {
            return null;
        }
        String path = result.getUriFilePath(context, true);
        return new CropImageView.CropResult(result.getError(), path == null ? null : Uri.fromFile(new File(path)));
    }

    public static final class ActivityBuilder {
        final Uri uri;
        final CropImageOptions options = new CropImageOptions();

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = com.canhub.cropper.CropImageView.Guidelines.valueOf(guidelines.name());
            return this;
        }

        public void start(Context context, Fragment fragment) {
            CropImage.context = context.getApplicationContext();
            fragment.startActivityForResult(new CropImageContract().createIntent(context, new CropImageContractOptions(uri, options)), 203);
        }
    }
}
