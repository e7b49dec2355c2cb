package app.sections;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;

import org.json.JSONArray;
import org.junit.Test;

public class SectionEditorTest extends SectionCase {

    private String text(int position) {
        return ((EditText) item(R.id.titleAndDetailList, position).findViewById(R.id.title)).getText().toString();
    }

    private String savedTitles(String key) throws Exception {
        JSONArray items = saved().getJSONArray(key);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.length(); i++) titles.append(items.getJSONObject(i).getString("KEY_TITLE")).append(';');
        return titles.toString();
    }

    @Test
    public void theObjectiveIsPickedFromTheListOfObjectivesAndReplaced() throws Exception {
        String[] objectives = activity.getResources().getStringArray(R.array.arrCareerObjective);
        openResume("CV");
        openSection("Objective");
        assertEquals("Objective", activity.getTitle().toString());
        tap(view(R.id.add));
        assertEquals(objectives[1], pickFromList(1));
        assertEquals(objectives[1], text(0));
        back();
        assertEquals("Data saved!", toast());
        assertEquals(objectives[1] + ";", savedTitles("KEY_CAREER_OBJECTIVE"));

        openSection("Objective");
        tap(view(R.id.add));
        pickFromList(0);
        assertEquals(1, ((RecyclerView) view(R.id.titleAndDetailList)).getAdapter().getItemCount());
        back();
        assertEquals(objectives[0] + ";", savedTitles("KEY_CAREER_OBJECTIVE"));
    }

    @Test
    public void skillsAreAddedEditedAndDeleted() throws Exception {
        openResume("CV");
        openSection("Skills");
        String[] skills = {"Java", "Kotlin", "SQL"};
        for (int i = 0; i < skills.length; i++) {
            tap(view(R.id.add));
            type(item(R.id.titleAndDetailList, i).findViewById(R.id.title), skills[i]);
        }
        menu(R.id.action_save);
        assertEquals("Java;Kotlin;SQL;", savedTitles("KEY_SKILLS"));

        back();
        openSection("Skills");
        assertEquals("Kotlin", text(1));
        type(item(R.id.titleAndDetailList, 1).findViewById(R.id.title), "Kotlin 2");
        tap(item(R.id.titleAndDetailList, 0).findViewById(R.id.delete));
        back();
        assertEquals("Kotlin 2;SQL;", savedTitles("KEY_SKILLS"));
    }
}
