package app.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.manageProfile.GradientView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resume.util.FileUtils;
import app.sections.ResumeStore;
import app.sections.SampleListFragment;
import app.sections.SectionListFragment;
import app.sections.TemplateListFragment;

public class PreviewTest extends PreviewCase {

    private void assertTemplates() throws Exception {
        assertTrue(screen() instanceof TemplateListFragment);
        RecyclerView grid = find(screen().getView(), RecyclerView.class);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) {
            View item = item(i);
            assertNotNull(findText(item, "Template" + (i + 1)));
            waitFor(() -> ((ImageView) item.findViewById(R.id.thumbnail)).getDrawable() != null);
            assertNotNull(((ImageView) item.findViewById(R.id.thumbnail)).getDrawable());
        }
    }

    @Test
    public void theListsViewButtonTheSectionListsButtonAndItsMenuOpenTheTenTemplates() throws Exception {
        saveResume();
        tap(item(0).findViewById(R.id.view_resume));
        assertTemplates();

        activity.onBackPressed();
        idle();
        tap(item(0).findViewById(R.id.edit_resume));
        tap(screen().getView().findViewById(R.id.showResume));
        assertTemplates();

        activity.onBackPressed();
        idle();
        menu(R.id.action_view_resume);
        assertTemplates();
    }

    private static void collect(Object value, List<String> out) {
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) collect(((JSONObject) value).opt(keys.next()), out);
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) collect(((JSONArray) value).opt(i), out);
        } else {
            out.add(value.toString());
        }
    }

    @Test
    public void everyTemplateShowsEverySectionInOrderInTheSavedThemeAndAlignment() throws Exception {
        saveResume();
        JSONArray sections = resume.getJSONArray("KEY_SECTION_ORDERED_LIST");
        for (int n = 1; n <= 10; n++) {
            tap(item(0).findViewById(R.id.view_resume));
            tap(item(n - 1));
            assertEquals("My Resume", activity.getTitle().toString());
            assertTrue(page().getLastLoadDataWithBaseURL().data.contains(FileUtils.readAsset(activity, "Template" + n + ".html")));
            String dom = shown(), flat = dom.replaceAll("\\s", "");
            int at = 0;
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                List<String> values = new ArrayList<>();
                collect(resume.get(section.getString("KEY_SECTION_ID")), values);
                for (String value : values) assertTrue(value, flat.contains(value.replaceAll("\\s", "")));
                if (i == 0) continue;
                int header = dom.indexOf("\">" + section.getString("KEY_SECTION_LABEL").replace("&", "&amp;") + "</h2>");
                assertTrue(section.toString(), header > at);
                at = header;
            }
            assertEquals(sections.length() - 1, dom.split("class=\"header\" style=\"background-color: rgb\\(18, 52, 86\\); color: rgb\\(255, 255, 255\\); text-align: center;\"").length - 1);
            activity.onBackPressed();
            activity.onBackPressed();
            idle();
        }
    }

    /** Picks a hue two thirds along the colour picker's bar and confirms it. */
    private void pickColour() {
        tap(screen().getView().findViewById(R.id.selectTheme));
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoteColorDialogFragment");
        GradientView hues = picker.getView().findViewById(R.id.top);
        long now = SystemClock.uptimeMillis();
        hues.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, hues.getWidth() * 2 / 3f, 0, 0));
        tap(picker.getView().findViewById(R.id.ok));
    }

    @Test
    public void theChosenThemeColourRecoloursThePageAndIsSavedAndShownAgain() throws Exception {
        openPreview(3);
        pickColour();

        String colour = saved().getString("KEY_RESUME_THEME_BG_COLOR");
        assertTrue(colour, colour.matches("#0[0-9A-F]{3}FF"));
        assertEquals("#FFFFFF", saved().getString("KEY_RESUME_THEME_FONT_COLOR"));
        int rgb = Integer.parseInt(colour.substring(1), 16);
        String style = "style=\"background-color: rgb(" + (rgb >> 16) + ", " + (rgb >> 8 & 255) + ", " + (rgb & 255) + "); color: rgb(255, 255, 255);";
        assertTrue(shown().contains("class=\"header\" " + style));

        activity.onBackPressed();
        idle();
        tap(item(2));
        assertTrue(page().getLastLoadDataWithBaseURL().data.contains("var resumeThemeBgColor = \"" + colour + "\";"));
    }

    @Test
    public void theSettingsSwitchTheSectionHeadersToTheLeftAndSaveIt() throws Exception {
        openPreview(5);
        tap(screen().getView().findViewById(R.id.resumeSettings));
        ResumeSettingsDialog settings = (ResumeSettingsDialog) screen().getChildFragmentManager().getFragments().get(0);
        assertTrue(((RadioButton) settings.getView().findViewById(R.id.section_header_alignment_center)).isChecked());
        tap(settings.getView().findViewById(R.id.section_header_alignment_left));

        assertEquals("KEY_SECTION_HEADER_ALIGNMENT_LEFT", saved().getString("KEY_SECTION_HEADER_ALIGNMENT"));
        String dom = shown();
        assertTrue(dom.contains("text-align: left;\">Skills</h2>"));
        assertFalse(dom.contains("text-align: center;"));
    }

    @Test
    public void theColourAndSettingsDialogsCloseOnARotationAndOpenAgain() throws Exception {
        openPreview(5);
        tap(screen().getView().findViewById(R.id.selectTheme));
        recreate();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NoteColorDialogFragment"));
        tap(screen().getView().findViewById(R.id.resumeSettings));
        recreate();
        assertTrue(screen().getChildFragmentManager().getFragments().isEmpty());
        tap(screen().getView().findViewById(R.id.resumeSettings));
        tap(screen().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.section_header_alignment_left));
        assertEquals("KEY_SECTION_HEADER_ALIGNMENT_LEFT", saved().getString("KEY_SECTION_HEADER_ALIGNMENT"));
    }

    @Test
    public void editFromThePreviewOpensTheSectionsWhoseShowResumeComesBack() throws Exception {
        openPreview(1);
        menu(R.id.action_edit);
        assertTrue(screen() instanceof SectionListFragment);
        assertEquals("My Resume", activity.getTitle().toString());
        tap(screen().getView().findViewById(R.id.showResume));
        assertTrue(screen() instanceof ResumePreviewFragment);
        assertEquals("My Resume", activity.getTitle().toString());
    }

    @Test
    public void theScreensAfterSamplesShowTheirOwnTitles() throws Exception {
        saveResume();
        menu(R.id.action_samples);
        assertEquals("Resume PDF Maker", activity.getSupportActionBar().getTitle().toString());
        activity.onBackPressed();
        idle();
        tap(item(0).findViewById(R.id.view_resume));
        assertEquals("Select Template", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSampleShowsInItsOwnThemeAndTheResumeKeepsItsOwn() throws Exception {
        saveResume();
        FileUtils.writeText(file, resume.put("KEY_SECTION_HEADER_ALIGNMENT", "KEY_SECTION_HEADER_ALIGNMENT_LEFT").toString());
        tap(item(0).findViewById(R.id.view_resume));
        tap(item(0));
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        menu(R.id.action_samples);
        tap(findText(screen().getView(), "Android Developer"));
        tap(item(0));
        String theme = "var resumeThemeBgColor = \"%s\";var resumeThemeFontColor = \"%s\";sectionHeaderAlignment = \"left\";";
        assertTrue(page().getLastLoadDataWithBaseURL().data.contains(String.format(theme, "#D0D0D0", "#000000")));
        tap(screen().getView().findViewById(R.id.resumeSettings));
        tap(screen().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.section_header_alignment_center));
        assertTrue(shown().contains("text-align: center;\">Skills</h2>"));

        for (int i = 0; i < 3; i++) activity.onBackPressed();
        idle();
        tap(item(0).findViewById(R.id.view_resume));
        tap(item(0));
        assertTrue(page().getLastLoadDataWithBaseURL().data.contains(String.format(theme, "#123456", "#FFFFFF")));
        pickColour();
        assertEquals("KEY_SECTION_HEADER_ALIGNMENT_LEFT", saved().getString("KEY_SECTION_HEADER_ALIGNMENT"));
    }

    @Test
    public void samplesOpenFromTheMenuAsReadOnlyPreviews() throws Exception {
        saveResume();
        ResumeStore.instance.loadResume(file.getName());
        String before = FileUtils.readFile(file);
        menu(R.id.action_samples);
        assertTrue(screen() instanceof SampleListFragment);
        tap(findText(screen().getView(), "Marketing Executive"));
        tap(item(0));
        assertEquals("Marketing Executive", activity.getTitle().toString());
        assertTrue(page().getLastLoadDataWithBaseURL().data.contains("var rawData3 = " + FileUtils.readAsset(activity, "Marketing Executive.v2") + ";"));
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit));
        tap(screen().getView().findViewById(R.id.resumeSettings));
        tap(screen().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.section_header_alignment_left));
        assertEquals(before, FileUtils.readFile(file));
        assertEquals(1, resumeFiles().length);

        for (String sample : new String[]{"AndroidDeveloper.v2", "Marketing Executive.v2", "Mechanical Engineer.v2"}) {
            JSONObject data = ResumeStore.instance.parseResume(FileUtils.readAsset(activity, sample));
            JSONArray sections = data.getJSONArray("KEY_SECTION_ORDERED_LIST");
            StringBuilder types = new StringBuilder();
            for (int i = 0; i < sections.length(); i++) {
                types.append(sections.getJSONObject(i).getString("KEY_SECTION_TYPE")).append(' ');
                assertTrue(data.get(sections.getJSONObject(i).getString("KEY_SECTION_ID")).toString().length() > 10);
            }
            for (String type : new String[]{"BASIC_PERSONAL_INFO", "SINGLE_INPUT", "SKILLS", "EXPERIENCE", "PROJECTS", "EDUCATION",
                    "ARRAY_INPUT", "ADDITIONAL_PERSONAL_INFO", "REFERENCES", "SIGN_DECLARATION"}) {
                assertTrue(sample + type, types.toString().contains("SECTIONTYPE_" + type + " "));
            }
        }
    }
}
