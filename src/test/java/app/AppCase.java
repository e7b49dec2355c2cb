package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import app.backup.BackupController;
import app.resume.util.FileUtils;

/** Starts MainActivity as the host does and offers the taps a user makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void startApp() throws Exception {
        BackupController.instance = null;
        // FileProvider keeps its roots in a static map, and each test has its own cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** The system recreates the activity (a rotation): screens and dialogs come back from their saved state. */
    protected void recreate() {
        activity = controller.recreate().get();
        idle();
    }

    /** The user goes to another app (where the system may end this one), then comes back. */
    protected void background() {
        controller.pause().stop();
        idle();
    }

    protected void foreground() {
        controller.start().resume();
        idle();
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected View root() {
        return activity.getWindow().getDecorView();
    }

    protected void tap(View view) {
        view.performClick();
        idle();
    }

    protected void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** The first visible TextView under root whose text is exactly text, or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** Collects what the app writes into the next MediaStore Downloads row (Robolectric keeps no Downloads store). */
    protected ByteArrayOutputStream nextDownload() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int row = shadowOf(activity.getContentResolver()).getInsertStatements().size() + 1;
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external_primary/downloads/" + row), out);
        return out;
    }

    protected static File[] resumeFiles() {
        File[] files = FileUtils.instance.getResumeDir().listFiles();
        Arrays.sort(files);
        return files;
    }
}
