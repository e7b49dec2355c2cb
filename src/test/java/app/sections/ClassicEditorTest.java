package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.canhub.cropper.CropImage;
import com.zalterex.resume.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;

import app.AppCase;
import app.resume.ui.ResumeFormatFragment2;
import app.resume.util.FileUtils;
import ui.styleable.AppState;

public class ClassicEditorTest extends AppCase {

    private ViewPager pager;

    private void open(String name) {
        menu(R.id.action_classic);
        AlertDialog alert = (AlertDialog) dialog();
        assertNotNull(findText(alert.getWindow().getDecorView(), "Enter profile name"));
        find(alert.getWindow().getDecorView(), EditText.class).setText(name);
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        pager = screen().getView().findViewById(R.id.profilePager);
    }

    private View page(int index) {
        pager.setCurrentItem(index);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    private void confirm() {
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private JSONObject saved(String name) throws Exception {
        return new JSONObject(FileUtils.readFile(new File(FileUtils.instance.getResumeDir(), name + ".js")));
    }

    private JSONObject leave(String name) throws Exception {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        return saved(name);
    }

    @Test
    public void classicEditorOpensTheNamedProfileWithTenPages() throws Exception {
        FileUtils.writeText(new File(FileUtils.instance.getResumeDir(), "Jane.js"),
                "{\"contactInfo\":{\"Name\":\"Jane Roe\"},\"resumeHeading\":{\"resumeHeading\":\"Engineer\"}}");
        open("Jane");
        assertTrue(screen() instanceof ProfileFragment);
        assertEquals("Jane", activity.getSupportActionBar().getTitle());
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("Jane Roe", ((EditText) page(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Engineer", ((EditText) page(1).findViewById(R.id.careerObjective)).getText().toString());
        assertNotNull(findText(page(9), "Declaration"));
        assertEquals("Declaration", pager.getAdapter().getPageTitle(9));
    }

    @Test
    public void headingObjectiveAndDeclarationAreSavedWithTheirListsAndHelp() throws Exception {
        open("Jane");
        View heading = page(1);
        type(heading, R.id.careerObjective, "Android developer");
        type(heading, R.id.briefSummary, "Ten years of apps");
        tap(heading.findViewById(R.id.helpTip));
        assertNotNull(findText(dialogView(), activity.getString(R.string.helpResumeHeading)));
        dialog().dismiss();

        View objective = page(2);
        tap(objective.findViewById(R.id.helpTip));
        assertNotNull(findText(dialogView(), activity.getString(R.string.helpCareerObjective)));
        dialog().dismiss();
        tap(objective.findViewById(R.id.addNew));
        String choice = activity.getResources().getStringArray(R.array.arrCareerObjective)[1];
        ListView list = dialog().findViewById(R.id.lst);
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(choice, ((EditText) objective.findViewById(R.id.careerObjective)).getText().toString());

        View declaration = page(9);
        assertEquals("Declaration", ((EditText) declaration.findViewById(R.id.careerObjective)).getHint().toString());
        tap(declaration.findViewById(R.id.helpTip));
        assertNotNull(findText(dialogView(), "Declaration"));
        assertNotNull(findText(dialogView(), activity.getString(R.string.helpDeclaration)));
        dialog().dismiss();
        tap(declaration.findViewById(R.id.addNew));
        String text = activity.getResources().getStringArray(R.array.arrDeclaration)[0];
        ((ListView) dialog().findViewById(R.id.lst)).performItemClick(null, 0, 0);
        idle();

        JSONObject profile = leave("Jane");
        assertEquals("Android developer", profile.getJSONObject("resumeHeading").getString("resumeHeading"));
        assertEquals("Ten years of apps", profile.getJSONObject("briefSummary").getString("briefSummary"));
        assertEquals(choice, profile.getJSONObject("CareerObjective").getString("CareerObjective"));
        assertEquals(text, profile.getJSONObject("declaration").getString("declaration"));
    }

    @Test
    public void saveAsksForPrimaryDetailsThenSavesAndOpensTheViewer() throws Exception {
        open("Jane");
        View contact = page(0);
        type(contact, R.id.name, "Jane Roe");
        type(contact, R.id.email, "jane@example.com");
        page(3);
        menu(R.id.action_save);
        assertNotNull(findText(dialogView(), activity.getString(R.string.no_primary_details)));
        confirm();
        assertEquals(0, pager.getCurrentItem());
        assertNull(((EditText) contact.findViewById(R.id.name)).getError());
        assertEquals(activity.getString(R.string.error_msg_enter_contact_no), ((EditText) contact.findViewById(R.id.contactNo)).getError().toString());
        assertTrue(screen() instanceof ProfileFragment);

        type(contact, R.id.contactNo, "555 0100");
        menu(R.id.action_save);
        assertEquals(activity.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ResumeFormatFragment2);
        JSONObject info = saved("Jane").getJSONObject("contactInfo");
        assertEquals("Jane Roe", info.getString("Name"));
        assertEquals("555 0100", info.getString("ContactNo"));
        assertEquals(1, ResumeStore.instance.listResumes().length());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        pager = screen().getView().findViewById(R.id.profilePager);
        type(page(0), R.id.name, "Jane Doe");
        menu(R.id.action_save);
        assertEquals("Jane Doe", saved("Jane").getJSONObject("contactInfo").getString("Name"));
    }

    @Test
    public void editsAfterTheViewersEditAreWhatStays() throws Exception {
        FileUtils.writeText(new File(FileUtils.instance.getResumeDir(), "Jane.js"), "{\"contactInfo\":{\"Name\":\"Jane Roe\","
                + "\"EmailId\":\"jane@example.com\",\"ContactNo\":\"555 0100\",\"City\":\"Pune\"}}");
        open("Jane");
        page(0);
        menu(R.id.action_save);
        menu(R.id.action_edit);
        pager = screen().getView().findViewById(R.id.profilePager);
        type(page(0), R.id.city, "Mumbai");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(screen() instanceof ProfileFragment);
        pager = screen().getView().findViewById(R.id.profilePager);
        assertEquals("Mumbai", ((EditText) page(0).findViewById(R.id.city)).getText().toString());
        assertEquals("Mumbai", leave("Jane").getJSONObject("contactInfo").getString("City"));
        assertTrue(screen() instanceof ProfileListFragment);
    }

    private Uri image(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Draws a stroke on the contact page's signature pad and confirms it. */
    private void drawSignature(View contact) {
        tap(contact.findViewById(R.id.rdbDrawSign));
        View pad = dialog().findViewById(R.id.signature);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 60, 0));
        tap(dialog().findViewById(R.id.ok));
    }

    @Test
    public void contactInfoKeepsEveryFieldThePhotoAndTheDrawnSignature() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        open("Jane");
        View contact = page(0);
        int[] ids = {R.id.name, R.id.email, R.id.contactNo, R.id.address, R.id.city, R.id.state, R.id.pincode,
                R.id.nationality, R.id.txtDOB, R.id.passportDetail};
        String[] keys = {"Name", "EmailId", "ContactNo", "Address", "City", "State", "Pincode", "Nationality", "DOB", "Passport"};
        for (int i = 0; i < ids.length; i++) type(contact, ids[i], "v" + i);
        tap(contact.findViewById(R.id.rdbFemale));
        tap(contact.findViewById(R.id.rdbMarried));

        tap(contact.findViewById(R.id.uploadPhoto));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(image("picked.jpg")));
        idle();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.canhub.cropper.CropImageActivity", crop.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, image("cropped.jpg"), null, new float[0], null, 0, null, 1)));
        idle();
        File photo = new File(FileUtils.instance.getResumeDir(), "Jane.png");
        assertEquals(40, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        assertTrue(((ImageView) contact.findViewById(R.id.uploadPhoto)).getDrawable() instanceof BitmapDrawable);

        drawSignature(contact);
        assertEquals(800, BitmapFactory.decodeFile(new File(FileUtils.instance.getResumeDir(), "Jane_sign.jpeg").getPath()).getWidth());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.removeSign).getVisibility());

        menu(R.id.action_save);
        JSONObject info = saved("Jane").getJSONObject("contactInfo");
        for (int i = 0; i < keys.length; i++) assertEquals("v" + i, info.getString(keys[i]));
        assertEquals("Female", info.getString("Gender"));
        assertEquals("Married", info.getString("MaritalStatus"));
        assertEquals("Draw", info.getString("Sign"));
    }

    @Test
    public void aSignatureThatCanNotBeWrittenIsNotTakenAsSaved() throws Exception {
        open("Jane");
        View contact = page(0);
        assertTrue(FileUtils.instance.getResumeDir().delete());
        drawSignature(contact);
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(View.GONE, contact.findViewById(R.id.removeSign).getVisibility());
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    private void drag(ListView list, int from, int to) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, from);
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setClipDescription(clip.getDescription()).build());
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(5)
                .setY(list.getChildAt(to).getTop() + 5).setClipData(clip).build());
        idle();
    }

    private String texts(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) text.append(((TextView) row(list, i).findViewById(R.id.lstText)).getText()).append(';');
        return text.toString();
    }

    private View add(View page, int field, String text) {
        tap(page.findViewById(R.id.addNew));
        type(dialogView(), field, text);
        return dialogView();
    }

    private void pick(int field, int first, int second) {
        tap(dialogView().findViewById(field));
        ((NumberPicker) dialogView().findViewById(R.id.monthLst)).setValue(first);
        ((NumberPicker) dialogView().findViewById(R.id.year)).setValue(second);
        tap(dialogView().findViewById(R.id.ok));
    }

    @Test
    public void educationWorkAndProjectsAreAddedEditedDeletedAndReordered() throws Exception {
        open("Jane");
        View education = page(3);
        ListView list = education.findViewById(R.id.lst);
        for (String degree : new String[]{"BSc", "MSc", "PhD"}) {
            View d = add(education, R.id.degree, degree);
            tap(d.findViewById(R.id.rdbPassedYes));
            tap(d.findViewById(R.id.yrOfPassing));
            ((NumberPicker) dialogView().findViewById(R.id.year)).setValue(2010);
            tap(dialogView().findViewById(R.id.ok));
            tap(d.findViewById(R.id.ok));
        }
        tap(row(list, 1).findViewById(R.id.imgEdit));
        type(dialogView(), R.id.degree, "MA");
        tap(dialogView().findViewById(R.id.ok));
        drag(list, 0, 2);
        assertEquals("MA;PhD;BSc;", texts(list));
        tap(row(list, 1).findViewById(R.id.imgDel));
        confirm();
        assertEquals("MA;BSc;", texts(list));

        View work = page(4);
        list = work.findViewById(R.id.lst);
        for (String company : new String[]{"Acme", "Initech"}) {
            View d = add(work, R.id.company, company);
            pick(R.id.from, 2, 2020);
            tap(d.findViewById(R.id.rdbCurrentCmp));
            tap(d.findViewById(R.id.ok));
        }
        drag(list, 1, 0);
        tap(row(list, 1).findViewById(R.id.imgDel));
        confirm();
        assertEquals("Initech;", texts(list));

        View projects = page(5);
        assertNotNull(findText(projects, "Projects"));
        View d = add(projects, R.id.projectName, "Resume app");
        pick(R.id.prjDuration, 6, 1);
        tap(d.findViewById(R.id.ok));

        JSONObject profile = leave("Jane");
        JSONObject degree = profile.getJSONArray("educationDetail").getJSONObject(1);
        assertEquals("BSc", degree.getString("Degree"));
        assertEquals("2010", degree.getString("YearOfPassing"));
        assertEquals("Graduated", degree.getString("IsPassed"));
        JSONObject job = profile.getJSONArray("workExperience").getJSONObject(0);
        assertEquals("Initech", job.getString("Company"));
        assertEquals("Mar-2020", job.getString("From"));
        assertEquals("Till Today", job.getString("To"));
        assertEquals("Current Employed", job.getString("IsPreviousEmp"));
        assertEquals("6 Months", profile.getJSONArray("projectDetail").getJSONObject(0).getString("ProjectDuration"));
    }

    @Test
    public void otherDetailsKeepSixListsWithAddEditAndDelete() throws Exception {
        open("Jane");
        View other = page(6);
        int[] buttons = {R.id.addSkill, R.id.addAchievements, R.id.addHobby, R.id.addLang, R.id.addInterest, R.id.addStrength};
        for (int i = 0; i < buttons.length; i++) {
            tap(other.findViewById(buttons[i]));
            type(dialogView(), R.id.title, "t" + i);
            tap(dialogView().findViewById(R.id.ok));
        }
        tap(other.findViewById(R.id.addSkill));
        type(dialogView(), R.id.title, "Java");
        type(dialogView(), R.id.detail, "8 years");
        tap(dialogView().findViewById(R.id.ok));
        ListView skills = other.findViewById(R.id.lstSkill);
        tap(row(skills, 0).findViewById(R.id.imgEdit));
        type(dialogView(), R.id.title, "Kotlin");
        tap(dialogView().findViewById(R.id.ok));
        assertEquals("Kotlin;Java;", texts(skills));
        tap(row(skills, 0).findViewById(R.id.imgDel));
        assertNotNull(findText(dialogView(), activity.getString(R.string.delete_field) + "Kotlin" + activity.getString(R.string.del_confirmation_end)));
        confirm();
        assertEquals("Java;", texts(skills));

        JSONObject details = leave("Jane").getJSONObject("otherDetail");
        String[] keys = {"SkillDetail", "AchievementDetail", "HobbyDetail", "LanguageDetail", "AreaInterestDetail", "StrengthDetail"};
        for (int i = 1; i < keys.length; i++) assertEquals("t" + i, details.getJSONArray(keys[i]).getJSONObject(0).getString("Title"));
        assertEquals(1, details.getJSONArray("SkillDetail").length());
        assertEquals("8 years", details.getJSONArray("SkillDetail").getJSONObject(0).getString("Detail"));
    }

    private void sectionMenu(View sections, String item) {
        tap(sections.findViewById(R.id.moreAction));
        tap(findText(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), item));
    }

    @Test
    public void userSectionsAreAddedRenamedAndDeletedWithTheirItems() throws Exception {
        open("Jane");
        View sections = page(7);
        for (String heading : new String[]{"Awards", "Talks"}) {
            tap(sections.findViewById(R.id.addNew));
            type(dialogView(), R.id.secHeading, heading);
            tap(dialogView().findViewById(R.id.ok));
        }
        for (String title : new String[]{"Best app", "Hackathon"}) {
            tap(sections.findViewById(R.id.addItem));
            type(dialogView(), R.id.title, title);
            type(dialogView(), R.id.detail, "2020");
            tap(dialogView().findViewById(R.id.ok));
        }
        ListView items = sections.findViewById(R.id.lstSectionItem);
        tap(items.getChildAt(1).findViewById(R.id.imgEdit));
        type(dialogView(), R.id.title, "Hackathon winner");
        tap(dialogView().findViewById(R.id.ok));
        items = sections.findViewById(R.id.lstSectionItem);
        tap(items.getChildAt(0).findViewById(R.id.imgDel));
        confirm();
        assertEquals("Hackathon winner;", texts(sections.findViewById(R.id.lstSectionItem)));

        sectionMenu(sections, "Rename");
        assertEquals("Awards", ((EditText) dialogView().findViewById(R.id.secHeading)).getText().toString());
        type(dialogView(), R.id.secHeading, "Prizes");
        tap(dialogView().findViewById(R.id.ok));
        assertNotNull(findText(sections, "Prizes"));
        assertNull(findText(sections, "Awards"));
        assertEquals("Hackathon winner;", texts(sections.findViewById(R.id.lstSectionItem)));

        ViewGroup container = sections.findViewById(R.id.llUserDefineField);
        sectionMenu(container.getChildAt(1), "Delete");
        confirm();
        assertNull(findText(sections, "Talks"));

        JSONObject saved = leave("Jane").getJSONObject("UserDefineSections");
        assertEquals(1, saved.length());
        assertEquals("Hackathon winner", saved.getJSONArray("Prizes").getJSONObject(0).getString("Title"));
    }

    @Test
    public void aUserSectionIsRenamedAloneAndAnExistingHeadingIsRefused() throws Exception {
        open("Jane");
        View sections = page(7);
        tap(sections.findViewById(R.id.addNew));
        type(dialogView(), R.id.secHeading, "Title");
        tap(dialogView().findViewById(R.id.ok));
        tap(sections.findViewById(R.id.addItem));
        type(dialogView(), R.id.title, "Best app");
        type(dialogView(), R.id.detail, "2020");
        tap(dialogView().findViewById(R.id.ok));
        tap(sections.findViewById(R.id.addNew));
        type(dialogView(), R.id.secHeading, "Title");
        tap(dialogView().findViewById(R.id.ok));
        assertEquals(activity.getString(R.string.section_exist), ((EditText) dialogView().findViewById(R.id.secHeading)).getError().toString());
        dialog().dismiss();
        sectionMenu(sections, "Rename");
        type(dialogView(), R.id.secHeading, "Prizes");
        tap(dialogView().findViewById(R.id.ok));
        JSONObject item = leave("Jane").getJSONObject("UserDefineSections").getJSONArray("Prizes").getJSONObject(0);
        assertEquals("Best app", item.getString("Title"));
        assertEquals("2020", item.getString("Detail"));
    }

    @Test
    public void aSectionDialogOpenDuringARotationIsClosed() throws Exception {
        open("Jane");
        tap(page(7).findViewById(R.id.addNew));
        recreate();
        assertNull(screen().getChildFragmentManager().findFragmentByTag("AddSection"));
    }

    @Test
    public void aProfileThatCanNotBeReadIsNotSavedOver() throws Exception {
        File file = new File(FileUtils.instance.getResumeDir(), "Jane.js");
        FileUtils.writeText(file, "{\"contactInfo\":{\"Name\":\"Jane Roe\"");
        open("Jane");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("{\"contactInfo\":{\"Name\":\"Jane Roe\"", FileUtils.readFile(file));
    }

    @Test
    public void referencesAreAddedEditedAndDeleted() throws Exception {
        open("Jane");
        View references = page(8);
        for (String name : new String[]{"Ann", "Bob"}) {
            View d = add(references, R.id.referenceName, name);
            type(d, R.id.organization, "Acme");
            type(d, R.id.email, name + "@acme.com");
            tap(d.findViewById(R.id.ok));
        }
        ListView list = references.findViewById(R.id.lst);
        tap(row(list, 1).findViewById(R.id.imgEdit));
        assertEquals("Bob@acme.com", ((EditText) dialogView().findViewById(R.id.email)).getText().toString());
        type(dialogView(), R.id.designation, "CTO");
        tap(dialogView().findViewById(R.id.ok));
        tap(row(list, 0).findViewById(R.id.imgDel));
        confirm();
        assertEquals("Bob;", texts(list));
        JSONObject reference = leave("Jane").getJSONArray("referenceDetail").getJSONObject(0);
        assertEquals("CTO", reference.getString("ReferenceDesignation"));
        assertEquals("Acme", reference.getString("ReferenceOrganization"));
    }

    @Test
    public void aClassicFileIsReadBackByTheResumeStoreAndMigratesUnderItsName() throws Exception {
        AppState.ProfileStore.loadProfile("Jane");
        AppState.ProfileStore.heading.put("resumeHeading", "Engineer");
        AppState.ProfileStore.otherDetails.put("SkillDetail", new JSONArray().put(new JSONObject().put("Title", "Java").put("Detail", "")));
        AppState.ProfileStore.save();
        JSONObject resume = ResumeStore.instance.parseResume(FileUtils.readFile(resumeFiles()[0]));
        assertEquals("Engineer", resume.getJSONObject("KEY_BASIC_PERSONAL_INFO").getString("KEY_RESUME_HEADLINE"));
        assertEquals("Java", resume.getJSONArray("KEY_SKILLS").getJSONObject(0).getString("KEY_TITLE"));

        // a photo is kept as it is, and a profile without a heading or a skill's detail converts whole
        File dir = FileUtils.instance.getResumeDir();
        FileUtils.writeText(new File(dir, "Jane.png"), "PNG");
        FileUtils.writeText(new File(dir, "Old.js"), "{\"contactInfo\":{\"Name\":\"Old\"},\"otherDetail\":{\"SkillDetail\":[{\"Title\":\"C\"}]}}");
        ResumeStore.migrateFiles();
        StringBuilder names = new StringBuilder();
        for (File file : resumeFiles()) names.append(file.getName()).append(';');
        assertEquals("Jane.js.v2;Jane.png;Old.js.v2;", names.toString());
        assertEquals("Jane", new JSONObject(FileUtils.readFile(resumeFiles()[0])).getString("KEY_RESUME_NAME"));
        assertEquals("PNG", FileUtils.readFile(new File(dir, "Jane.png")));
        assertEquals("C", new JSONObject(FileUtils.readFile(new File(dir, "Old.js.v2"))).getJSONArray("KEY_SKILLS").getJSONObject(0).getString("KEY_TITLE"));
    }
}
