package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class ManageSectionsTest extends SectionCase {
    private static final String SECTIONS = "Basic personal info;Objective;Skills;Experience;Projects;Education;"
            + "Additional personal info;Declaration & Sign;";

    private void manage() {
        openResume("CV");
        tap(view(R.id.settings));
    }

    private String label(int position) {
        return ((TextView) item(R.id.resumeSectionList, position).findViewById(R.id.section_name)).getText().toString();
    }

    /** The labels of the first count rows of the list on screen. */
    private String labels(int count) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < count; i++) labels.append(label(i)).append(';');
        return labels.toString();
    }

    private static String savedLabels() throws Exception {
        JSONArray sections = saved().getJSONArray("KEY_SECTION_ORDERED_LIST");
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < sections.length(); i++) labels.append(sections.getJSONObject(i).getString("KEY_SECTION_LABEL")).append(';');
        return labels.toString();
    }

    private void tapIn(int position, int id) {
        tap(item(R.id.resumeSectionList, position).findViewById(id));
    }

    /** Long-presses the row at position and drags it by rows (negative: up). */
    private void drag(int position, float rows) {
        RecyclerView list = view(R.id.resumeSectionList);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        View row = item(R.id.resumeSectionList, position);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, dy = rows * row.getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void listsTheSectionsThenTheDefaultSectionsItLacks() {
        manage();
        assertEquals("Manage Sections", activity.getTitle().toString());
        assertEquals(17, ((RecyclerView) view(R.id.resumeSectionList)).getAdapter().getItemCount());
        assertEquals(SECTIONS + "References;Certifications;Achievements;Hobbies;Interests;Publications;Awards;Additional Info;Internships;",
                labels(17));
        for (int i = 0; i < 17; i++) {
            View label = item(R.id.resumeSectionList, i).findViewById(R.id.disabledSectionsLabel);
            assertEquals(i == 8 ? View.VISIBLE : View.GONE, label.getVisibility());
            assertEquals(i < 8 ? View.VISIBLE : View.GONE, item(R.id.resumeSectionList, i).findViewById(R.id.editLabel).getVisibility());
        }
        ImageView icon = item(R.id.resumeSectionList, 8).findViewById(R.id.section_image);
        assertEquals(R.drawable.ic_users, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingASectionReordersItAndTheSectionListFollows() throws Exception {
        manage();
        drag(2, 1.25f);
        assertEquals("Experience", label(2));
        assertEquals("Skills", label(3));
        back();
        String order = "Basic personal info;Objective;Experience;Skills;Projects;Education;Additional personal info;Declaration & Sign;";
        assertEquals(order, savedLabels());
        assertEquals(order, labels(8));
    }

    @Test
    public void basicInfoCanNotBeMoved() throws Exception {
        manage();
        drag(0, 1.25f);
        assertEquals("Basic info can not be moved", toast());
        drag(1, -1);
        assertEquals(SECTIONS, labels(8));
        back();
        assertEquals(SECTIONS, savedLabels());
    }

    @Test
    public void aSectionIsNotDroppedOntoAHiddenRow() throws Exception {
        manage();
        RecyclerView list = view(R.id.resumeSectionList);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        idle();
        View declaration = item(R.id.resumeSectionList, 7), hidden = item(R.id.resumeSectionList, 8);
        drag(7, (hidden.getBottom() - declaration.getBottom()) / (float) declaration.getHeight() + 0.25f);
        assertEquals(SECTIONS + "References;", labels(9));
        back();
        assertEquals(SECTIONS, savedLabels());
    }

    @Test
    public void hiddenRowsOfferOnlyTheirSwitch() {
        manage();
        for (int i : new int[] {1, 8, 16}) {
            int shown = i < 8 ? View.VISIBLE : View.GONE;
            assertEquals(shown, item(R.id.resumeSectionList, i).findViewById(R.id.edit).getVisibility());
            assertEquals(shown, item(R.id.resumeSectionList, i).findViewById(R.id.delete).getVisibility());
            assertEquals(View.VISIBLE, item(R.id.resumeSectionList, i).findViewById(R.id.toggle).getVisibility());
        }
    }

    @Test
    public void aSectionIsRenamedInPlaceOrByTappingIt() throws Exception {
        manage();
        tapIn(2, R.id.edit);
        TextView editor = item(R.id.resumeSectionList, 2).findViewById(R.id.section_editText);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("Skills", editor.getText().toString());
        editor.setText("Tech skills");
        tapIn(2, R.id.edit);
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals("Tech skills", label(2));

        tapIn(3, R.id.section_container);
        assertEquals("Rename Section", activity.getTitle().toString());
        assertEquals("Experience", ((TextView) view(R.id.sectionInput)).getText().toString());
        type(view(R.id.sectionInput), "Work history");
        tap(view(R.id.done));
        assertTrue(screen() instanceof ManageSectionsFragment);
        assertEquals("Work history", label(3));
        back();
        assertEquals("Basic personal info;Objective;Tech skills;Work history;", labels(4));
        assertTrue(savedLabels().startsWith("Basic personal info;Objective;Tech skills;Work history;Projects;"));
    }

    @Test
    public void aRenameScreenRecreatedByTheSystemStillRenames() throws Exception {
        manage();
        tapIn(3, R.id.section_container);
        recreate();
        assertEquals("Rename Section", activity.getTitle().toString());
        assertEquals("Experience", ((TextView) view(R.id.sectionInput)).getText().toString());
        type(view(R.id.sectionInput), "Work history");
        tap(view(R.id.done));
        assertEquals(SECTIONS.replace("Experience", "Work history"), savedLabels());
    }

    @Test
    public void aSectionIsDeletedButAMandatoryOneIsKept() throws Exception {
        manage();
        tapIn(1, R.id.delete);
        assertEquals("Skills", label(1));
        tapIn(1, R.id.delete);
        assertEquals("Mandatory section can not be deleted!", toast());
        assertEquals("Skills", label(1));
        back();
        assertEquals(SECTIONS.replace("Objective;", ""), savedLabels());
        assertFalse(saved().has("KEY_CAREER_OBJECTIVE"));
        assertEquals(SECTIONS.replace("Objective;", ""), labels(7));
    }

    @Test
    public void switchesShowAndHideDefaultSectionsAndDeclarationStaysLast() throws Exception {
        manage();
        assertEquals(View.VISIBLE, item(R.id.resumeSectionList, 1).findViewById(R.id.toggle).getVisibility());
        assertEquals(View.GONE, item(R.id.resumeSectionList, 2).findViewById(R.id.toggle).getVisibility());
        tapIn(8, R.id.toggle);
        assertEquals("References", label(7));
        assertEquals("Declaration & Sign", label(8));
        tapIn(1, R.id.toggle);
        assertEquals("Skills", label(1));
        assertEquals("Objective", label(8));
        assertFalse(((Checkable) item(R.id.resumeSectionList, 8).findViewById(R.id.toggle)).isChecked());
        String shown = SECTIONS.replace("Objective;", "").replace("Declaration", "References;Declaration");
        assertEquals(shown, savedLabels());
        back();
        assertEquals(shown, labels(8));
    }

    @Test
    public void aHiddenSectionOfTheUsersOwnCanBeShownAgain() throws Exception {
        manage();
        tap(view(R.id.add_section));
        type(view(R.id.sectionInput), "Volunteering");
        tap(view(R.id.done));
        tapIn(7, R.id.toggle);
        assertEquals(SECTIONS, savedLabels());
        assertEquals("Volunteering", label(8));
        tapIn(8, R.id.toggle);
        assertEquals(SECTIONS.replace("Declaration", "Volunteering;Declaration"), savedLabels());
    }

    @Test
    public void aSectionIsAddedByTypingOrFromTheSuggestionsAndItsEditorOpens() throws Exception {
        manage();
        tap(view(R.id.add_section));
        assertEquals("Add Section", activity.getTitle().toString());
        type(view(R.id.sectionInput), "Volunteering");
        tap(view(R.id.done));
        assertEquals("Section added", toast());
        assertTrue(screen() instanceof ManageSectionsFragment);
        assertEquals("Volunteering", label(7));

        tap(view(R.id.add_section));
        assertEquals(View.VISIBLE, view(R.id.suggestedSectionList).getVisibility());
        View hobbies = item(R.id.suggestedSectionList, 5);
        assertEquals("Hobbies", ((TextView) hobbies.findViewById(R.id.section_name)).getText().toString());
        tap(hobbies.findViewById(R.id.toggle));
        back();
        back();
        assertEquals(SECTIONS.replace("Declaration", "Volunteering;Hobbies;Declaration"), labels(10));
        assertEquals(SECTIONS.replace("Declaration", "Volunteering;Hobbies;Declaration"), savedLabels());

        openSection("Volunteering");
        assertEquals("Volunteering", activity.getTitle().toString());
        tap(view(R.id.add));
        type(item(R.id.titleAndDetailList, 0).findViewById(R.id.title), "Red Cross");
        back();
        JSONObject section = saved().getJSONArray("KEY_SECTION_ORDERED_LIST").getJSONObject(7);
        assertEquals("Red Cross", saved().getJSONArray(section.getString("KEY_SECTION_ID")).getJSONObject(0).getString("KEY_TITLE"));
    }

    @Test
    public void anExistingSectionIsRefused() throws Exception {
        manage();
        tap(view(R.id.add_section));
        assertTrue(((Checkable) item(R.id.suggestedSectionList, 0).findViewById(R.id.toggle)).isChecked());
        assertFalse(((Checkable) item(R.id.suggestedSectionList, 2).findViewById(R.id.toggle)).isChecked());
        type(view(R.id.sectionInput), "skills");
        tap(view(R.id.done));
        assertTrue(ShadowToast.showedToast("This section already exists"));
        assertEquals(SECTIONS, savedLabels());
    }
}
