/*
 * Groups static helpers for streams, files, bitmaps, display names, saving to Downloads and user
 * messages, plus one shared instance that owns the app's private "Resume" folder. The instance
 * methods depend on the context stored by initResumeDir, so it must run before getResumeDir,
 * deleteFile or backupProfile; otherwise the null context throws NullPointerException.
 * saveToDownloads picks MediaStore or direct file writing by Android version, and both paths
 * report the outcome through showToast. openFile exposes a file through the app's FileProvider and
 * hands it to a viewer, falling back to an alert dialog.
 */
package app.resume.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalterex.resumemaker.MainActivity;
import com.google.api.client.util.IOUtils;
import com.google.common.io.Files;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * This contains methods to read write files.
 */
public class FileUtils {
    /**
     * Set only by initResumeDir and read by getResumeDir; holding it keeps that Context alive for
     * as long as the shared instance exists.
     */
    private Context context;
    /**
     * Shared instance that every caller uses, so the context stored on it is shared too.
     */
    public static FileUtils instance = new FileUtils();

    /* -----------------------------------------------------------------------
     * Static utility methods
     * -----------------------------------------------------------------------
     */
    public static String readStream(InputStream inputStream) throws IOException {
        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // A newline is appended after every line, including the last, so "a\nb" comes back
                // as "a\nb\n".
                stringBuilder.append(line + "\n");
            }
        } finally {
            try {
                // The stream is closed even when reading throws; a failure while closing is only
                // printed and does not replace the read exception.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    public static void copyFile(File from, String copyName, File toDir) throws IOException {
        File fileCopy = new File(toDir, copyName);

        // Creating the file first is not needed for the copy, since Files.copy writes the target
        // either way and replaces existing contents.
        if (!fileCopy.exists()) {
            fileCopy.createNewFile();
        }
        Files.copy(from, fileCopy);
    }

    public static File getCacheDir(Context ctx) {
        return ctx.getCacheDir();
    }

    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 90 drops any alpha channel, so transparent areas do not come back
        // through decodeBitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] bArray = bos.toByteArray();
        // Base64.DEFAULT inserts line breaks, which Base64.decode in decodeBitmap accepts.
        return Base64.encodeToString(bArray, Base64.DEFAULT);
    }

    public static Bitmap decodeBitmap(String encoded) {
        byte[] decodedString = Base64.decode(encoded, Base64.DEFAULT);
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static String getExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        // A dot at index 0 does not count, and with no usable dot the whole name comes back:
        // "resume.pdf" gives "pdf", while "notes" and ".profile" return unchanged.
        return i > 0 ? fileName.substring(i + 1) : fileName;
    }

    public static String getExtensionFromMime(String mime) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
    }

    /**
     * Resolves a user-facing file name for a file, content or other Uri, and appends an extension
     * from the resolver's MIME type when the name has none; a null uri gives "".
     */
    public static String getDisplayName(Context context, Uri uri) {
        String result = "";
        if (uri == null) return result;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            result = file.getName();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Asks the provider for only the DISPLAY_NAME column; an empty cursor or any
                // exception falls back to the last path segment of the Uri.
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex can return -1 if the provider omits the column, which makes
                    // getString throw and sends control to the catch fallback.
                    result = cursor.getString(index);
                } else {
                    File file = new File(uri.getPath());
                    result = file.getName();
                }
            } catch (Exception e) {
                File file = new File(uri.getPath());
                result = file.getName();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            File file = new File(uri.getPath());
            result = file.getName();
        }
        if (result.lastIndexOf(".") == -1) { // no extension: derive one from the MIME type
            ContentResolver cr = context.getContentResolver();
            String mime = cr.getType(uri);
            // Example: a content Uri named "resume" with type application/pdf becomes
            // "resume.pdf"; an unknown or null type leaves the name unchanged.
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext != null) result += "." + ext;
        }
        return result;
    }

    public static String stripExtension(String str) {
        int i = str.lastIndexOf('.');
        // Uses the same dot rule as getExtension: "cv.v2.pdf" gives "cv.v2", and ".profile" stays
        // whole.
        return i > 0 ? str.substring(0, i) : str;
    }


    public static String readFile(File f) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(f));
        String line;

        while ((line = br.readLine()) != null) {
            // Lines are joined with no separator, so "a\nb" is read back as "ab", unlike
            // readStream.
            text.append(line);
        }

        // Reached only when reading succeeds.
        br.close();
        return text.toString();
    }

    public static String readAsset(Context ctx, String path) throws IOException {
        // readStream closes the asset stream once it has been read.
        return readStream(ctx.getAssets().open(path));
    }

    public static void openFile(Context ctx, File file) {
        // The authority "<package>.fileprovider" must match a provider declared by the app, and
        // the file must lie under its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ctx.getApplicationContext(), ctx.getPackageName() + ".fileprovider", file);
        ctx.grantUriPermission(ctx.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_DOCUMENT with MULTIPLE_TASK opens the viewer in its own task, and NO_HISTORY removes
        // it from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            ((MainActivity) ctx).startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            // ctx must actually be a MainActivity, otherwise both this cast and the one for
            // startActivity throw ClassCastException.
            showError((MainActivity) ctx, "Couldn't find the app to handle this file");
        }
    }

    public static void saveToDownloads(Activity activity, File file, String fileName) {
        // Android 10 (API 29) and later go through MediaStore; older versions write straight to
        // the public Downloads folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToMediaStore(activity, file, fileName);
        } else {
            saveToLegacyDownloads(activity, file, fileName);
        }
    }

    private static void saveToLegacyDownloads(Activity activity, File file, String fileName) {
        // Used below Android 10
        if (activity != null && !((MainActivity) activity).checkStoragePermission()) {
            // Stops silently when MainActivity reports no storage permission; a null activity
            // skips the check, and its toasts are then dropped.
            return;
        }
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            File downloadFile = new File(directory, fileName);
            OutputStream out = new FileOutputStream(downloadFile);
            FileInputStream in = new FileInputStream(file);
            // Creates or truncates the target in Downloads, so a file with the same name is
            // overwritten.
            IOUtils.copy(in, out);
            in.close();
            out.close();
            // Only the folder's name is shown in the message, not its full path.
            showToast(activity, "File saved to: " + directory.getName());
        } catch (IOException e) {
            showToast(activity, "Unable to save! " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static void saveToMediaStore(Activity activity, File file, String fileName) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = activity.getContentResolver();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // Always registers the entry as a PDF, whatever file is passed in.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        // IS_PENDING hides the new entry from other apps until the update below clears it after
        // the bytes are written.
        values.put(MediaStore.MediaColumns.IS_PENDING, true);
        Uri resultUri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        // Read before the copy, because the provider may rename the entry to avoid a clash, such
        // as adding a number.
        String saved = getDisplayName(activity, resultUri);
        // When insert returns null nothing is written and no message is shown.
        if (resultUri != null) {
            try {
                OutputStream outputStream = resolver.openOutputStream(resultUri);
                java.nio.file.Files.copy(file.toPath(), outputStream);
                outputStream.close();
                values.put(MediaStore.MediaColumns.IS_PENDING, false);
                // Reuses the same values, so display name and MIME type are written again together
                // with IS_PENDING set to false.
                resolver.update(resultUri, values, null, null);
                showToast(activity, "File saved to Downloads: " + saved);
            } catch (IOException e) {
                // On failure the pending entry stays in MediaStore with IS_PENDING still set.
                showToast(activity, "Unable to save! " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    public static void showError(Activity activity, String text) {
        showAlert(activity, null, text);
    }

    public static void showAlert(Activity activity, String title, String text) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder
                .setNeutralButton("OK", null);

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public static void showToast(final Activity activity, final String text) {
        if (activity == null) {
            return;
        }
        // Posting to the UI thread lets background work call this safely.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void writeText(File file, String text) throws IOException {
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        // getBytes uses the platform default charset; FileOutputStream replaces any existing
        // contents.
        fos.write(text.getBytes());
        fos.close();
    }


    public void deleteFile(String filePath) {
        File resumeDir = getResumeDir();
        File file = new File(resumeDir, filePath);
        // The path is resolved inside the Resume folder; the boolean result of delete is ignored,
        // so a missing file is not reported.
        file.delete();
    }

    public void backupProfile(String filePath) throws IOException {
        File resumeDir = getResumeDir();
        File file = new File(resumeDir, filePath);

        // Example: at time 1234 ms the copy is named "Profile_1234.v2" in the same Resume folder
        // as the source.
        String backupFileName = "Profile_" + System.currentTimeMillis() + ".v2";
        copyFile(file, backupFileName, resumeDir);
    }

    public File getResumeDir() {
        // Builds the path each time from the stored context; the folder is created only by
        // initResumeDir.
        return new File(context.getFilesDir().getPath() + "/Resume");
    }

    public void initResumeDir(Context ctx) {
        // Stored before the folder is made, so getResumeDir works even if mkdir fails.
        context = ctx;
        File resumeDir;
        try {
            resumeDir = new File(ctx.getFilesDir().getPath() + "/Resume");

            if (!resumeDir.exists()) {
                // mkdir creates only the last level, and its result is not checked.
                resumeDir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
