package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterex.resume.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.resume.util.FileUtils;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoTest extends SectionCase {
    private static final int[] BASIC = {R.id.name, R.id.phone, R.id.email, R.id.resume_headline, R.id.linkedin};
    private static final String[] BASIC_KEYS = {"KEY_NAME", "KEY_PHONE", "KEY_EMAIL", "KEY_RESUME_HEADLINE", "KEY_LINKEDIN"};
    private static final String[] BASIC_VALUES = {"Ann Lee", "555 0101", "ann@example.org", "Android developer", "in/annlee"};

    private Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private Bitmap shown(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void basicInfoIsSavedAndShownOnTheCardAndInTheEditorAgain() throws Exception {
        openResume("CV");
        openSection("Basic personal info");
        assertEquals("Basic personal info", activity.getTitle().toString());
        for (int i = 0; i < BASIC.length; i++) type(view(BASIC[i]), BASIC_VALUES[i]);
        back();
        assertEquals("Data saved!", toast());
        JSONObject basic = saved().getJSONObject("KEY_BASIC_PERSONAL_INFO");
        for (int i = 0; i < BASIC.length; i++) assertEquals(BASIC_VALUES[i], basic.getString(BASIC_KEYS[i]));

        back();
        View card = item(R.id.profileList, 0);
        assertEquals("555 0101 / ann@example.org", ((TextView) card.findViewById(R.id.phoneAndEmail)).getText().toString());
        assertEquals("Android developer", ((TextView) card.findViewById(R.id.resumeHeadline)).getText().toString());

        tap(card.findViewById(R.id.profileInfoContainer));
        openSection("Basic personal info");
        for (int i = 0; i < BASIC.length; i++) assertEquals(BASIC_VALUES[i], ((EditText) view(BASIC[i])).getText().toString());
    }

    @Test
    public void aPhotoIsPickedCroppedStoredShownOnTheCardAndRemoved() throws Exception {
        openResume("CV");
        openSection("Basic personal info");
        tap(view(R.id.selectFromGallery));
        pickAndCrop(bitmap(300, 200), bitmap(120, 80));
        assertEquals(120, shown(screen().getView(), R.id.profilePic).getWidth());
        assertEquals(View.VISIBLE, view(R.id.remove).getVisibility());
        Bitmap stored = FileUtils.decodeBitmap(saved().getJSONObject("KEY_BASIC_PERSONAL_INFO").getString("KEY_PROFILE_PHOTO"));
        assertEquals(120, stored.getWidth());
        assertEquals(80, stored.getHeight());

        back();
        back();
        assertEquals(80, shown(item(R.id.profileList, 0), R.id.profilePic).getHeight());

        tap(item(R.id.profileList, 0).findViewById(R.id.profileInfoContainer));
        openSection("Basic personal info");
        tap(view(R.id.remove));
        assertFalse(saved().getJSONObject("KEY_BASIC_PERSONAL_INFO").has("KEY_PROFILE_PHOTO"));
        assertEquals(View.GONE, view(R.id.remove).getVisibility());
        back();
        back();
        assertEquals(48, shown(item(R.id.profileList, 0), R.id.profilePic).getWidth());
    }

    @Test
    public void closingThePhotoPickerWithoutAPhotoChangesNothing() throws Exception {
        openResume("CV");
        openSection("Basic personal info");
        String before = saved().toString();
        tap(view(R.id.selectFromGallery));
        answerPicker(null);
        assertEquals("No photo selected!", toast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        back();
        assertEquals(before, saved().toString());
    }

    @Test
    public void additionalInfoIsSaved() throws Exception {
        int[] ids = {R.id.address, R.id.languages, R.id.dateOfBirth, R.id.website, R.id.facebook, R.id.twitter, R.id.maritalStatus,
                R.id.nationality, R.id.religion, R.id.passport, R.id.gender, R.id.driving_license};
        String[] keys = {"KEY_ADDRESS", "KEY_LANGUAGES", "KEY_DOB", "KEY_WEBSITE", "KEY_FACEBOOK", "KEY_TWITTER", "KEY_MARITAL_STATUS",
                "KEY_NATIONALITY", "KEY_RELIGION", "KEY_PASSPORT", "KEY_GENDER", "KEY_DRIVING_LICENSE"};
        openResume("CV");
        openSection("Additional personal info");
        for (int i = 0; i < ids.length; i++) type(view(ids[i]), "value " + i);
        back();
        assertEquals("Data saved!", toast());
        JSONObject info = saved().getJSONObject("KEY_ADDITIONAL_PERSONAL_INFO");
        for (int i = 0; i < ids.length; i++) assertEquals("value " + i, info.getString(keys[i]));

        openSection("Additional personal info");
        assertEquals("value 0", ((EditText) view(R.id.address)).getText().toString());
    }
}
