package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zalterex.resume.R;

import org.junit.Test;

public class HelpTest extends SectionCase {

    @Test
    public void eachEditorOpensItsHelp() {
        String[] editors = {"Basic personal info", "Experience", "Projects", "Education", "Additional personal info",
                "Declaration & Sign", "References"};
        int[] texts = {R.string.basicPersonalInfo, R.string.helpWorkExperience, R.string.helpProject, R.string.helpEducation,
                R.string.additionalPersonalInfo, R.string.helpDeclaration, R.string.helpReference};
        openResume("CV");
        showSection("References");
        for (int i = 0; i < editors.length; i++) {
            openSection(editors[i]);
            menu(R.id.action_help);
            Dialog help = dialog();
            assertEquals(activity.getString(texts[i]), ((TextView) help.findViewById(R.id.helpText)).getText().toString());
            help.dismiss();
            back();
        }
    }

    @Test
    public void theHelpAndTheObjectivesListOutliveARotation() throws Exception {
        openResume("CV");
        openSection("Experience");
        menu(R.id.action_help);
        recreate();
        assertEquals(activity.getString(R.string.helpWorkExperience), ((TextView) dialog().findViewById(R.id.helpText)).getText().toString());
        dialog().dismiss();
        back();
        openSection("Objective");
        tap(view(R.id.add));
        recreate();
        assertTrue(screen().getChildFragmentManager().getFragments().isEmpty());
        tap(view(R.id.add));
        String objective = pickFromList(1);
        back();
        assertEquals(objective, saved().getJSONArray("KEY_CAREER_OBJECTIVE").getJSONObject(0).getString("KEY_TITLE"));
    }
}
