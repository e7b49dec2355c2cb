package app.sections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.zalterex.resume.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.AppCase;
import app.resume.util.FileUtils;

/** Opens a new resume from the list and its editors, as a user does. */
public abstract class SectionCase extends AppCase {

    protected void openResume(String name) {
        tap(view(R.id.add_new));
        AlertDialog alert = (AlertDialog) dialog();
        find(alert.getWindow().getDecorView(), EditText.class).setText(name);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(item(R.id.profileList, 0).findViewById(R.id.profileInfoContainer));
    }

    /** Taps the section with this label in the resume's section list. */
    protected void openSection(String label) {
        for (int i = 0; ; i++) {
            View name = item(R.id.resumeSectionList, i).findViewById(R.id.section_name);
            if (findText(name, label) != null) {
                tap(name);
                return;
            }
        }
    }

    /** Shows a hidden default section with its switch in Manage Sections, and comes back. */
    protected void showSection(String label) {
        tap(view(R.id.settings));
        for (int i = 0; ; i++) {
            View item = item(R.id.resumeSectionList, i);
            if (findText(item, label) != null) {
                tap(item.findViewById(R.id.toggle));
                back();
                return;
            }
        }
    }

    protected <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    protected View item(int list, int position) {
        RecyclerView recyclerView = view(list);
        recyclerView.scrollToPosition(position);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps into a field and types, which is what the editors watch for. */
    protected void type(EditText field, String text) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    protected void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static JSONObject saved() throws Exception {
        return new JSONObject(FileUtils.readFile(resumeFiles()[0]));
    }

    /** Picks the item at position in the list dialog the editor shows, and returns it. */
    protected String pickFromList(int position) {
        DialogFragment list = (DialogFragment) screen().getChildFragmentManager().getFragments().get(0);
        ListView listView = list.getView().findViewById(R.id.lst);
        String item = listView.getAdapter().getItem(position).toString();
        listView.performItemClick(null, position, position);
        idle();
        return item;
    }

    /** Answers the system photo picker with picked (null: closed without a photo). */
    protected void answerPicker(Uri picked) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(picked));
        idle();
    }

    /** Picks photo in the system picker; the cropper (started for it) answers with the crop it wrote. */
    protected void pickAndCrop(Bitmap photo, Bitmap crop) throws Exception {
        answerPicker(write(photo, "photo.jpg"));
        ShadowActivity.IntentForResult cropper = shadowOf(activity).getNextStartedActivityForResult();
        if (!cropper.intent.getComponent().getClassName().equals("com.canhub.cropper.CropImageActivity")) throw new AssertionError();
        CropImage.ActivityResult result = new CropImage.ActivityResult(null, write(crop, "cropped.jpg"), null, new float[0], null, 0, new Rect(), 1);
        shadowOf(activity).receiveResult(cropper.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        idle();
    }

    private Uri write(Bitmap bitmap, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
