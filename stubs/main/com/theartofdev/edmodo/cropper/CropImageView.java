// Stand-in for the edmodo cropper (the crop itself is handed on to canhub, see CropImage); this view stays empty.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines { ON }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        final Exception error;
        final Uri uri;

        CropResult(Exception error, Uri uri) {
            this.error = error;
            this.uri = uri;
        }

        public Exception getError() {
            return error;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
    }
}
