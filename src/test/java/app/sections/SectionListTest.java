package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterex.resume.R;

import org.junit.Test;

public class SectionListTest extends SectionCase {

    @Test
    public void aResumeOpensOnItsSectionsWithLabelsAndIcons() {
        openResume("Android CV");
        assertTrue(screen() instanceof SectionListFragment);
        assertEquals("Android CV", activity.getTitle().toString());
        String[] labels = {"Basic personal info", "Objective", "Skills", "Experience", "Projects", "Education",
                "Additional personal info", "Declaration & Sign"};
        int[] icons = {R.drawable.ic_contact_details, R.drawable.profile_pic, R.drawable.ic_pen_ruler, R.drawable.ic_workexp,
                R.drawable.ic_project, R.drawable.ic_education, R.drawable.ic_contact_details, R.drawable.ic_signature};
        for (int i = 0; i < labels.length; i++) {
            View item = item(R.id.resumeSectionList, i);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.section_name)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) item.findViewById(R.id.section_image)).getDrawable()).getCreatedFromResId());
        }

        back();
        tap(item(R.id.profileList, 0).findViewById(R.id.edit_resume));
        assertTrue(screen() instanceof SectionListFragment);
        assertEquals("Android CV", activity.getTitle().toString());
    }
}
