package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

import app.AppCase;
import app.resume.util.FileUtils;

public class ProfileListTest extends AppCase {

    private RecyclerView list() {
        return screen().getView().findViewById(R.id.profileList);
    }

    private AlertDialog alert() {
        return (AlertDialog) dialog();
    }

    private void answer(String text, int button) {
        if (text != null) find(alert().getWindow().getDecorView(), EditText.class).setText(text);
        alert().getButton(button).performClick();
        idle();
    }

    private void create(String name) {
        tap(screen().getView().findViewById(R.id.add_new));
        assertNotNull(findText(alert().getWindow().getDecorView(), "Enter profile name"));
        answer(name, DialogInterface.BUTTON_POSITIVE);
    }

    private void popup(String item) {
        tap(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.popupOptions));
        clickPopupItem(item);
    }

    @Test
    public void startShowsAnEmptyResumeList() {
        assertEquals("Resume PDF Maker", activity.getTitle().toString());
        assertTrue(screen() instanceof ProfileListFragment);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void createAddsAResumeWithTheDefaultSections() throws Exception {
        create("Android CV");
        assertEquals(1, resumeFiles().length);
        JSONObject resume = new JSONObject(FileUtils.readFile(resumeFiles()[0]));
        assertEquals("Android CV", resume.getString("KEY_RESUME_NAME"));
        JSONArray sections = resume.getJSONArray("KEY_SECTION_ORDERED_LIST");
        assertEquals(8, sections.length());
        assertEquals("KEY_BASIC_PERSONAL_INFO", sections.getJSONObject(0).getString("KEY_SECTION_ID"));
        assertEquals("KEY_DECLARATION_AND_SIGN", sections.getJSONObject(7).getString("KEY_SECTION_ID"));

        assertEquals(1, list().getAdapter().getItemCount());
        assertNotNull(findText(list(), "Android CV"));
        assertNotNull(findText(list(), "Phone / email"));
        TextView date = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lastModifiedDate);
        assertTrue(date.getText().length() > 0);
    }

    @Test
    public void renameShowsTheCurrentNameAndSavesTheNewOne() throws Exception {
        create("Draft");
        popup("Rename");
        assertEquals("Draft", find(alert().getWindow().getDecorView(), EditText.class).getText().toString());
        answer("Final", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Final", new JSONObject(FileUtils.readFile(resumeFiles()[0])).getString("KEY_RESUME_NAME"));
        assertNotNull(findText(list(), "Final"));
        assertNull(findText(list(), "Draft"));
    }

    @Test
    public void duplicateAddsASecondCardWithTheSameContent() throws Exception {
        create("Original");
        popup("Duplicate");
        File[] files = resumeFiles();
        assertEquals(2, files.length);
        assertEquals(FileUtils.readFile(files[0]), FileUtils.readFile(files[1]));
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void deleteAsksWithTheNameAndOnlyDeleteRemoves() {
        create("Old CV");
        popup("Delete");
        assertNotNull(findText(alert().getWindow().getDecorView(), "Do you want to delete Old CV?"));
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, resumeFiles().length);

        popup("Delete");
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, resumeFiles().length);
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
