package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalterex.resume.R;

import org.json.JSONArray;
import org.junit.Test;

public class EntryListTest extends SectionCase {

    /** Adds two entries (Save stores the field being typed), then deletes the first and edits the other. */
    private void editsEntries(String label, int list, String key, int[] fields, String[] keys) throws Exception {
        openSection(label);
        assertEquals(label, activity.getTitle().toString());
        for (int entry = 0; entry < 2; entry++) {
            tap(view(R.id.add_new));
            View item = item(list, entry);
            for (int i = 0; i < fields.length; i++) type(item.findViewById(fields[i]), "AB".charAt(entry) + "" + i);
        }
        menu(R.id.action_save);
        assertEquals("Data saved!", toast());
        JSONArray entries = saved().getJSONArray(key);
        assertEquals(2, entries.length());
        for (int entry = 0; entry < 2; entry++) {
            for (int i = 0; i < fields.length; i++) {
                assertTrue(entries.getJSONObject(entry).getString(keys[i]).contains("AB".charAt(entry) + "" + i));
            }
        }

        back();
        openSection(label);
        tap(item(list, 0).findViewById(R.id.delete));
        type(item(list, 0).findViewById(fields[0]), "C");
        back();
        entries = saved().getJSONArray(key);
        assertEquals(1, entries.length());
        assertEquals("C", entries.getJSONObject(0).getString(keys[0]));
        assertTrue(entries.getJSONObject(0).getString(keys[1]).contains("B1"));
    }

    @Test
    public void experienceEntriesAreAddedEditedAndDeleted() throws Exception {
        openResume("CV");
        editsEntries("Experience", R.id.titleAndDetailList, "KEY_EXPERIENCE",
                new int[] {R.id.organization, R.id.designation, R.id.fromDate, R.id.toDate, R.id.responsibility},
                new String[] {"KEY_ORGANIZATION", "KEY_DESIGNATION", "KEY_START_DATE", "KEY_END_DATE", "KEY_RESPONSIBILITY"});
    }

    @Test
    public void projectsAreAddedEditedAndDeleted() throws Exception {
        openResume("CV");
        editsEntries("Projects", R.id.projectListRecyclerView, "KEY_PROJECTS",
                new int[] {R.id.projectTitle, R.id.role, R.id.projectDuration, R.id.teamSize, R.id.projectDetail},
                new String[] {"KEY_PROJECT_TITLE", "KEY_ROLE", "KEY_DURATION", "KEY_TEAM_SIZE", "KEY_PROJECT_DETAIL"});
    }

    @Test
    public void educationEntriesAreAddedEditedAndDeleted() throws Exception {
        openResume("CV");
        editsEntries("Education", R.id.educationListRecyclerView, "KEY_EDUCATION",
                new int[] {R.id.courseOrDegree, R.id.uniOrSchool, R.id.gradeOrScore, R.id.completionYear},
                new String[] {"KEY_COURSE_OR_DEGREE", "KEY_UNI_OR_SCHOOL", "KEY_GRADE_OR_SCORE", "KEY_COMPLETION_YEAR"});
    }

    @Test
    public void aDegreeBeingTypedIsKeptWhenAnotherEducationEntryIsDeleted() throws Exception {
        openResume("CV");
        openSection("Education");
        tap(view(R.id.add_new));
        tap(view(R.id.add_new));
        type(item(R.id.educationListRecyclerView, 1).findViewById(R.id.courseOrDegree), "MSc");
        tap(item(R.id.educationListRecyclerView, 0).findViewById(R.id.delete));
        back();
        JSONArray entries = saved().getJSONArray("KEY_EDUCATION");
        assertEquals(1, entries.length());
        assertEquals("MSc", entries.getJSONObject(0).getString("KEY_COURSE_OR_DEGREE"));
    }

    @Test
    public void whatIsTypedIsSavedWhenTheAppGoesToTheBackground() throws Exception {
        String[] editors = {"Experience", "Projects", "Education", "References", "Skills", "Basic personal info",
                "Additional personal info", "Declaration & Sign"};
        int[] lists = {R.id.titleAndDetailList, R.id.projectListRecyclerView, R.id.educationListRecyclerView,
                R.id.referenceListRecyclerView, R.id.titleAndDetailList, 0, 0, 0};
        int[] fields = {R.id.organization, R.id.projectTitle, R.id.courseOrDegree, R.id.name, R.id.title, R.id.name,
                R.id.address, R.id.sectionInput};
        openResume("CV");
        showSection("References");
        for (int i = 0; i < editors.length; i++) {
            openSection(editors[i]);
            if (lists[i] != 0) tap(view(i == 4 ? R.id.add : R.id.add_new));
            type(lists[i] != 0 ? item(lists[i], 0).findViewById(fields[i]) : view(fields[i]), "typed " + i);
            background();
            assertTrue(editors[i], saved().toString().contains("typed " + i));
            foreground();
            back();
        }
    }

    @Test
    public void referencesAreAddedEditedAndDeleted() throws Exception {
        openResume("CV");
        showSection("References");
        editsEntries("References", R.id.referenceListRecyclerView, "KEY_REFERENCES",
                new int[] {R.id.name, R.id.designation, R.id.organization, R.id.phone, R.id.emailId},
                new String[] {"KEY_NAME", "KEY_DESIGNATION", "KEY_ORGANIZATION", "KEY_PHONE", "KEY_EMAIL"});
    }
}
