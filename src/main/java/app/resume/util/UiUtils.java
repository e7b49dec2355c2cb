/*
 * Holds UI helpers for colours, loading dialogs, section icons, alerts, toasts and opening or
 * sharing files. runInBackground ties the parts together: it shows a loading dialog, runs work off
 * the main thread, then dismisses the dialog and reports through TaskCallback on the main thread.
 * shareFile uses it to copy a file into the cache folder under a timestamped name before offering
 * it to a share chooser through the app's FileProvider.
 */
package app.resume.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import com.zalterex.resume.R;

import java.io.File;
import java.io.IOException;

public abstract class UiUtils {



    /* -----------------------------------------------------------------------
     * Static utility methods
     * -----------------------------------------------------------------------
     */
    public static interface TaskCallback {
        /**
         * Both methods are called from onPostExecute in runInBackground, so they run on the main
         * thread.
         */
        void onSuccess();
        void onFailure(Exception e);
    }

    public static int getContrastColor(int color) {
        double luminance = ColorUtils.calculateLuminance(color);
        // Example: mid grey 0x808080 has a luminance of about 0.216, so it gets black text;
        // anything below 0.2 gets white.
        if(luminance >= 0.2)
            return Color.BLACK;
        else
            return Color.WHITE;
    }

    public static AlertDialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, "Please wait");
    }

    public static AlertDialog createLoadingDialog(Context context, String text) {
        AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(context);
        // With no cancel by Back and no cancel on outside touch, the caller must dismiss the
        // dialog itself.
        loadingDialogBuilder.setCancelable(false);

        // Inflate the custom layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout's root layout parameters are ignored.
        View loadingDialogView = inflater.inflate(R.layout.view_loading_dialog, null);
        TextView progressMessage = loadingDialogView.findViewById(R.id.progress_message);
        progressMessage.setText(text);
        loadingDialogBuilder.setView(loadingDialogView);

        AlertDialog loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCanceledOnTouchOutside(false);

        return loadingDialog;
    }

    /**
     * Maps a section type name, ignoring case, to its icon; unknown types and null fall through to
     * profile_pic.
     */
    public static Drawable getSectionIcon(Context ctx, String sectionType) {
        if("SECTIONTYPE_BASIC_PERSONAL_INFO".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_contact_details);
        } else if("SECTIONTYPE_EDUCATION".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_education);
        } else if("SECTIONTYPE_SKILLS".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_pen_ruler);
        } else if("SECTIONTYPE_EXPERIENCE".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_workexp);
        } else if("SECTIONTYPE_PROJECTS".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_project);
        } else if("SECTIONTYPE_REFERENCES".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_users);
        } else if("SECTIONTYPE_SINGLE_INPUT".equalsIgnoreCase(sectionType) ||
                "SECTIONTYPE_ARRAY_INPUT".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.profile_pic);
        } else if("SECTIONTYPE_ADDITIONAL_PERSONAL_INFO".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_contact_details);
        } else if("SECTIONTYPE_SIGN_DECLARATION".equalsIgnoreCase(sectionType)) {
            return ctx.getResources().getDrawable(R.drawable.ic_signature);
        }
        return ctx.getResources().getDrawable(R.drawable.profile_pic);
    }

    public static String toHexColor(int color) {
        // Masking drops the alpha byte: 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static void openFileInViewer(Activity activity, File file) {
        // Get a FileProvider URI for the file
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", file);

        // Grant read permission to the file URI
        activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Create an intent to open the file in a viewer app
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // Start the viewer app
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            showError(activity, "Couldn't find the app to handle this file");
        }
    }

    public static void runInBackground(Context context, final Runnable runnable, final TaskCallback callback) {

        // Created and shown on the calling thread, so this must be called from the main thread.
        final AlertDialog dialog = createLoadingDialog(context);
        dialog.show();

        AsyncTask<Void, Void, Object> objectAsyncTask = new AsyncTask<Void, Void, Object>() {
            protected Object runTask(Void... unused) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // A thrown Exception becomes the task's result, which onPostExecute turns into
                    // onFailure; an Error is not caught here.
                    return e;
                }
                return null;
            }

            @Override
            protected Object doInBackground(Void... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Dismissed before either callback runs, so a callback may open another dialog or
                // activity.
                dialog.dismiss();
                if(result instanceof Exception) {
                    callback.onFailure((Exception) result);
                } else {
                    callback.onSuccess();
                }
            }
        };
        // execute runs tasks one after another on AsyncTask's shared serial executor.
        objectAsyncTask.execute();
    }

    public static void shareFile(Activity activity, File file, String mime) {
        String ext = FileUtils.getExtension(file.getName());
        if (ext == null) {
            ext = FileUtils.getExtensionFromMime(mime);
        }
        // copy file to temp location
        String fileName = FileUtils.stripExtension(file.getName());
        // Fallback name used when the stripped name is empty, such as "Temp_<millis>.pdf".
        String tempFileName = "Temp_" + System.currentTimeMillis()
                + "." + ext;
        // Example: "resume.pdf" becomes "resume_<millis>.pdf", so repeated shares do not overwrite
        // an earlier cache copy.
        final String finalFileName = fileName != null && !fileName.isEmpty() ? fileName + "_" + System.currentTimeMillis() + "." + ext : tempFileName;

        runInBackground(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.copyFile(file, finalFileName, FileUtils.getCacheDir(activity));
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e); // told as a failure, not shared
                }
            }
        }, new TaskCallback() {
            @Override
            public void onSuccess() {
                // Rebuilds the same cache path the copy wrote to; the provider's paths must cover
                // the cache folder, or getUriForFile throws.
                File newFile = new File(FileUtils.getCacheDir(activity), finalFileName);
                Intent shareResumeIntent = new Intent(Intent.ACTION_SEND);
                shareResumeIntent.setType(mime);
                shareResumeIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", newFile));
                // The chooser title is the new file name.
                activity.startActivity(Intent.createChooser(shareResumeIntent, newFile.getName()));
            }

            @Override
            public void onFailure(Exception e) {
                // Fails here when the copy threw, because the RuntimeException reaches runTask's
                // catch.
                showToast(activity, "Unable to create! " + e.getMessage());
            }
        });
    }

    public static void showError(Activity activity, String text) {
        showAlert(activity, null, text);
    }

    public static void showAlert(Activity activity, String title, String text) {
        // Uses the androidx AlertDialog, unlike the FileUtils version, so this dialog follows the
        // app's AppCompat theme.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        if(title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder
                .setPositiveButton("OK", null);

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public static void showToast(final Activity activity, final String text) {
        if(activity == null) {
            return;
        }
        // runOnUiThread runs the toast immediately when already on the main thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
