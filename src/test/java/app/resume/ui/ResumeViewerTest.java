package app.resume.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalterex.resume.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import app.AppCase;
import app.resume.util.FileUtils;
import app.sections.ProfileFragment;

/** The classic viewer, opened as the classic editor's Save opens it, on a profile written as the classic store keeps it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ResumeViewerTest extends AppCase {
    static final int PHOTO = 0xFF3366CC, SIGN = 0xFFCC3333;
    static final String CONTACT = """
            {"contactInfo":{"Name":"Ann Lee","EmailId":"ann@mail.org","ContactNo":"555 0100\"""";
    static final String FULL = CONTACT + """
            ,"Address":"1 Main St","City":"Leeds","State":"Yorks","Pincode":"LS1","Nationality":"British","DOB":"01/02/1990",
            "Gender":"Female","MaritalStatus":"Single","Passport":"P123"},
            "resumeHeading":{"resumeHeading":"Android Developer"},"briefSummary":{"briefSummary":"Ten years of apps"},
            "CareerObjective":{"CareerObjective":"Build good apps"},"declaration":{"declaration":"All of this is true"},
            "otherDetail":{"SkillDetail":[{"Title":"Java","Detail":"Ten years"}],"AchievementDetail":[{"Title":"Award","Detail":"Best app"}],
            "HobbyDetail":[{"Title":"Chess","Detail":""}],"LanguageDetail":[{"Title":"English","Detail":""},{"Title":"French","Detail":""}],
            "AreaInterestDetail":[{"Title":"Robots","Detail":""}],"StrengthDetail":[{"Title":"Patience","Detail":""}]},
            "UserDefineSections":{"Volunteering":[{"Title":"Red Cross","Detail":"Weekends"}]},
            "educationDetail":[{"Degree":"BSc","Institute":"Leeds College","University":"Leeds","YearOfPassing":"2012","Percentage":"80",
            "IsPassed":"Graduated","PercentFormat":"Percentage"}],
            "workExperience":[WORK],
            "projectDetail":[{"ProjectName":"Shop","ProjectDetail":"A shop app","Role":"Lead","ProjectDuration":"1 year","TeamSize":"4"}],
            "referenceDetail":[{"ReferenceName":"Bob Ray","ReferenceDesignation":"CTO","ReferenceOrganization":"Acme",
            "ReferenceEmail":"bob@mail.org","ReferenceContactNo":"555 0101"}]}""";
    static final String WORK = """
            {"Company":"Acme","Designation":"Engineer","From":"Jan 2015","To":"Dec 2020","responsibility":"Wrote apps"}""";

    ViewPager pager;

    static String full(int works) {
        return FULL.replace("WORK", WORK + ("," + WORK).repeat(works - 1));
    }

    void openViewer(String json) throws Exception {
        File dir = FileUtils.instance.getResumeDir();
        image(new File(dir, "Ann.png"), PHOTO);
        image(new File(dir, "Ann_sign.jpeg"), SIGN);
        FileUtils.writeText(new File(dir, "Ann.js"), json);
        ResumeFormatFragment2 viewer = new ResumeFormatFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("ProfileName", "Ann");
        bundle.putString("CallFrom", ResumeFormatFragment2.resumeMode);
        viewer.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, viewer).addToBackStack(null).commit();
        idle();
        pager = screen().getView().findViewById(R.id.profilePager);
    }

    static void image(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    View current() {
        return ((ResumeFormatFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    View page(int format) {
        pager.setCurrentItem(format - 1, false);
        idle();
        return current();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static void assertShows(View page, String... texts) {
        for (String text : texts) assertNotNull(text, findText(page, text));
    }

    static int pixel(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void viewDrawsTheProfileInEightFormats() throws Exception {
        openViewer(full(1));
        assertEquals("Ann", activity.getSupportActionBar().getTitle());
        String[] names = activity.getResources().getStringArray(R.array.format_arr);
        assertEquals(8, pager.getAdapter().getCount());
        assertShows(page(1), "ANDROID DEVELOPER", "555 0100", "Build good apps", "Ten years of apps", "Java", "Ten years", "Award",
                "Engineer", "Acme", "Jan 2015 - Dec 2020", "Project: Shop", "BSc", "Leeds College", "80 %", "2012",
                "1 Main St\nLeeds, Yorks, LS1", "01/02/1990", "Female", "British", "Single", "P123", "English, French", "Chess",
                "Robots", "Patience", "Bob Ray", "bob@mail.org", "VOLUNTEERING", "Red Cross", "All of this is true");
        for (int format = 1; format <= 8; format++) {
            assertEquals(names[format - 1], pager.getAdapter().getPageTitle(format - 1));
            View page = page(format);
            assertShows(page, "Ann Lee", "ann@mail.org", "Chess", "Red Cross", "All of this is true");
            assertEquals("Ann Lee", ((TextView) page.findViewById(R.id.signName)).getText().toString());
            if (format != 5) assertEquals(PHOTO, pixel(page.findViewById(R.id.ivProfilePic)));
            assertEquals(SIGN, pixel(page.findViewById(R.id.sign)));
        }
    }

    @Test
    public void emptyPartsAreHiddenInEveryFormat() throws Exception {
        openViewer(CONTACT + "}}");
        for (int format = 1; format <= 8; format++) {
            List<String> shown = new ArrayList<>(List.of("Ann Lee", "ann@mail.org", "555 0100", "Ann Lee"));
            if (format == 4) shown.add(3, "Personal Details");
            assertEquals(shown, texts(page(format).findViewById(R.id.rootLayout)));
        }
    }

    @Test
    public void swipeShowsTheNextFormat() throws Exception {
        openViewer(full(1));
        pager.beginFakeDrag();
        pager.fakeDragBy(-500);
        pager.endFakeDrag();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(screen().getView().findViewById(R.id.pgStrip)).contains("Modern"));
        assertShows(current(), "Ann Lee", "ANDROID DEVELOPER", "Red Cross");
    }

    @Test
    public void editGoesBackToTheClassicEditor() throws Exception {
        openViewer(full(1));
        menu(R.id.action_edit);
        assertTrue(screen() instanceof ProfileFragment);
        assertEquals("Ann", activity.getSupportActionBar().getTitle());
        assertTrue(findText(screen().getView(), "Ann Lee") instanceof EditText);
    }

    static int color(View swatch) {
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void touch(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
    }

    @Test
    public void themeColoursAreSavedShownAndReset() throws Exception {
        openViewer(full(1));
        menu(R.id.action_theme_setting);
        View theme = dialog().getWindow().getDecorView();
        int[] rows = {R.id.llBannerBgColor, R.id.llBannerFontColor, R.id.llSecBgColor, R.id.llSecFontColor};
        int[] swatches = {R.id.bannerBgColorImg, R.id.bannerFontColorImg, R.id.secBgColorImg, R.id.secFontColorImg};
        int[] picked = new int[4];
        for (int i = 0; i < 4; i++) {
            tap(theme.findViewById(rows[i]));
            View picker = dialog().getWindow().getDecorView(), hue = picker.findViewById(R.id.top), brightness = picker.findViewById(R.id.bottom);
            touch(hue, hue.getWidth() * i / 4f);
            touch(brightness, brightness.getWidth() / 4f);
            picked[i] = color(picker.findViewById(R.id.selColor));
            tap(picker.findViewById(R.id.ok));
            assertEquals(picked[i], color(theme.findViewById(swatches[i])));
        }
        assertEquals(0xFF7F0000, picked[0]);
        tap(theme.findViewById(R.id.ok));
        JSONObject saved = new JSONObject(FileUtils.readFile(new File(FileUtils.instance.getResumeDir(), "Ann.js"))).getJSONObject("theme");
        assertTrue(saved.getBoolean("changeColor"));
        assertEquals(picked[2], saved.getInt("sectionBgColor"));
        View page = page(2);
        assertEquals(picked[0], background(page.findViewById(R.id.llBanner)));
        assertEquals(picked[1], ((TextView) page.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(picked[2], background(page.findViewById(R.id.skillsTitle)));
        assertEquals(picked[3], ((TextView) page.findViewById(R.id.skillsTitle)).getCurrentTextColor());
        assertNull(page(1).findViewById(R.id.skillsTitle).getBackground());

        menu(R.id.action_theme_setting);
        tap(dialog().getWindow().getDecorView().findViewById(R.id.reset));
        saved = new JSONObject(FileUtils.readFile(new File(FileUtils.instance.getResumeDir(), "Ann.js"))).getJSONObject("theme");
        assertFalse(saved.getBoolean("changeColor"));
        assertEquals(0xFF37474F, background(page(2).findViewById(R.id.llBanner)));
    }

    static List<BufferedImage> pdf(byte[] bytes) throws Exception {
        List<BufferedImage> pages = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(bytes)) {
            for (int i = 0; i < doc.getNumberOfPages(); i++) pages.add(new PDFRenderer(doc).renderImage(i));
        }
        return pages;
    }

    static boolean has(BufferedImage page, IntPredicate color) {
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++) if (color.test(page.getRGB(x, y))) return true;
        return false;
    }

    static boolean has(BufferedImage page, int color) {
        return has(page, c -> c == color);
    }

    List<BufferedImage> download() throws Exception {
        ByteArrayOutputStream out = nextDownload();
        tap(current().findViewById(R.id.btnDownloadPdf));
        return pdf(out.toByteArray());
    }

    Intent chooser(int button) {
        tap(current().findViewById(button));
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void formatButtonsMakeTheFormatsPdf() throws Exception {
        openViewer(full(1));
        List<String> shown = texts(current());
        List<BufferedImage> pages = download();
        assertEquals("Resume_Ann_Format1", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().get("_display_name"));
        assertEquals("File saved to Downloads: Resume_Ann_Format1.pdf", ShadowToast.getTextOfLatestToast());
        assertTrue(pages.size() > 1);
        assertTrue(has(pages.get(0), PHOTO));
        assertTrue(has(pages.get(pages.size() - 1), SIGN));
        assertEquals(shown, texts(current()));

        tap(current().findViewById(R.id.btnPreview));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pages.size(), pdf(activity.getContentResolver().openInputStream(view.getData()).readAllBytes()).size());

        Intent mail = chooser(R.id.btnMail);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(activity.getString(R.string.cover_letter_sub), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.cover_letter_text)));
        assertEquals(view.getData(), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent share = chooser(R.id.btnShare);
        assertEquals("application/pdf", share.getType());
        assertEquals(activity.getString(R.string.share_app_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_app_text)));
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPartTallerThanAPageIsPrintedAndTheLastPageKept() throws Exception {
        openViewer(FULL.replace("WORK", WORK.replace("Wrote apps", "Wrote apps.\\n".repeat(300))));
        List<BufferedImage> pages = download();
        assertTrue(pages.size() > 1);
        assertTrue(has(pages.get(pages.size() - 1), SIGN));
    }

    @Test
    public void pdfHasAPageForEachPageHeightOfTheView() throws Exception {
        openViewer(CONTACT + "}}");
        List<BufferedImage> pages = download();
        assertEquals(1, pages.size());
        assertTrue(has(pages.get(0), PHOTO) && has(pages.get(0), SIGN));

        openViewer(full(20));
        View root = current().findViewById(R.id.rootLayout);
        pages = download();
        assertTrue(pages.size() >= Math.ceil(root.getHeight() * 535.0 / root.getWidth() / 781));
        for (BufferedImage page : pages) assertTrue(has(page, c -> c != 0xFFFFFFFF));
        assertTrue(has(pages.get(0), PHOTO) && !has(pages.get(pages.size() - 1), PHOTO));
        assertTrue(has(pages.get(pages.size() - 1), SIGN) && !has(pages.get(0), SIGN));
    }
}
