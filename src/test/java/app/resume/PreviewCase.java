package app.resume;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.AppCase;
import app.resume.util.FileUtils;
import webview.ChromiumWebView;

/** A saved resume with every section filled, a theme and pictures (the Android Developer sample as "My Resume"), opened in a template. */
public abstract class PreviewCase extends AppCase {
    protected JSONObject resume;
    protected File file;

    protected void saveResume() throws Exception {
        resume = new JSONObject(FileUtils.readAsset(activity, "AndroidDeveloper.v2")).put("KEY_RESUME_NAME", "My Resume")
                .put("KEY_RESUME_THEME_BG_COLOR", "#123456").put("KEY_RESUME_THEME_FONT_COLOR", "#FFFFFF")
                .put("KEY_SECTION_HEADER_ALIGNMENT", "KEY_SECTION_HEADER_ALIGNMENT_CENTER");
        resume.getJSONObject("KEY_BASIC_PERSONAL_INFO").put("KEY_PROFILE_PHOTO", FileUtils.encodeBitmap(Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888)));
        resume.getJSONObject("KEY_DECLARATION_AND_SIGN").put("KEY_SIGNATURE_IMAGE", FileUtils.encodeBitmap(Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888)));
        file = new File(FileUtils.instance.getResumeDir(), "Profile_" + System.nanoTime() + ".v2");
        FileUtils.writeText(file, resume.toString());
        activity.refreshResumeView();
        idle();
    }

    protected View item(int position) {
        RecyclerView list = find(screen().getView(), RecyclerView.class);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Saves the resume and opens it as the list's view button does, in template number n. */
    protected void openPreview(int n) throws Exception {
        saveResume();
        tap(item(0).findViewById(R.id.view_resume));
        tap(item(n - 1));
    }

    protected WebView webView() {
        return screen().getView().findViewById(R.id.faq_webview);
    }

    protected ChromiumWebView page() {
        return Shadow.extract(webView());
    }

    /** The page as Chromium shows it, without its scripts. */
    protected String shown() throws Exception {
        return page().chromium("--dump-dom").replaceAll("(?s)<script.*?</script>", "");
    }

    protected JSONObject saved() throws Exception {
        return new JSONObject(FileUtils.readFile(file));
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
