package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalterex.resume.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.resume.util.FileUtils;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest extends SectionCase {

    private Bitmap savedSign() throws Exception {
        return FileUtils.decodeBitmap(saved().getJSONObject("KEY_DECLARATION_AND_SIGN").getString("KEY_SIGNATURE_IMAGE"));
    }

    private int shownWidth() {
        return ((BitmapDrawable) ((ImageView) view(R.id.signaturePic)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theDeclarationIsTypedOrPickedFromTheList() throws Exception {
        openResume("CV");
        openSection("Declaration & Sign");
        assertEquals("Declaration & Sign", activity.getTitle().toString());
        type(view(R.id.sectionInput), "All of the above is true.");
        back();
        assertEquals("Data saved!", toast());
        assertEquals("All of the above is true.", saved().getJSONObject("KEY_DECLARATION_AND_SIGN").getString("KEY_TITLE"));

        openSection("Declaration & Sign");
        assertEquals("All of the above is true.", ((EditText) view(R.id.sectionInput)).getText().toString());
        tap(view(R.id.add));
        String declaration = pickFromList(0);
        assertEquals(activity.getResources().getStringArray(R.array.arrDeclaration)[0], declaration);
        back();
        assertEquals(declaration, saved().getJSONObject("KEY_DECLARATION_AND_SIGN").getString("KEY_TITLE"));
    }

    @Test
    public void theSignatureIsDrawnOnThePadAndRemoved() throws Exception {
        openResume("CV");
        openSection("Declaration & Sign");
        tap(view(R.id.sign));
        recreate();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        tap(view(R.id.sign));
        SignatureDialog pad = (SignatureDialog) activity.getSupportFragmentManager().getFragments().get(1);
        View signature = ((ViewGroup) pad.getView().findViewById(R.id.signature)).getChildAt(0);
        long time = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 100, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 120, 100, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 240, 100, 0));
        tap(pad.getView().findViewById(R.id.ok));
        assertFalse(pad.isAdded());
        assertEquals(800, shownWidth());
        assertEquals(View.VISIBLE, view(R.id.remove).getVisibility());
        back();
        Bitmap sign = savedSign();
        assertEquals(800, sign.getWidth());
        assertEquals(500, sign.getHeight());
        assertTrue(Color.red(sign.getPixel(400, 250)) < 128);
        assertTrue(Color.red(sign.getPixel(400, 50)) > 128);

        openSection("Declaration & Sign");
        tap(view(R.id.remove));
        assertFalse(saved().getJSONObject("KEY_DECLARATION_AND_SIGN").has("KEY_SIGNATURE_IMAGE"));
        assertEquals(View.GONE, view(R.id.remove).getVisibility());
    }

    @Test
    public void aSignatureImageIsPickedAndCropped() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        openResume("CV");
        openSection("Declaration & Sign");
        tap(view(R.id.selectFromGallery));
        pickAndCrop(photo, Bitmap.createBitmap(photo, 0, 0, 200, 100));
        assertEquals(200, shownWidth());
        back();
        assertEquals(100, savedSign().getHeight());
    }
}
