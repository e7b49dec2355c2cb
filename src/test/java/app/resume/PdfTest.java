package app.resume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zalterex.resume.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

public class PdfTest extends PreviewCase {
    private static final String FILE_PROVIDER = "content://com.zalterex.resume.fileprovider/cache/";

    private File cached(String name) {
        return new File(activity.getCacheDir(), name);
    }

    private static String text(File pdf) throws Exception {
        return new String(new ProcessBuilder("pdftotext", pdf.getPath(), "-").start().getInputStream().readAllBytes(), "UTF-8");
    }

    private void press(int button) {
        tap(screen().getView().findViewById(button));
    }

    private void assertLoadingClosed() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.progress_message) != null) assertFalse(shown.isShowing());
        }
    }

    private Intent chosen(String type) {
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void pdfWritesTheResumeAsTheTemplateShowsItAndOpensItInAViewer() throws Exception {
        openPreview(2);
        press(R.id.pdf);
        String text = text(cached("My Resume.pdf")).replaceAll("\\s+", " ");
        assertTrue(text, text.matches(".*Rahul Sharma .*Objective .*Skills .*Experience .*Projects .*Education .*Certifications .*"
                + "Additional personal info .*References .*Declaration & Sign I hereby declare .*"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FILE_PROVIDER + "My%20Resume.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertLoadingClosed();
    }

    @Test
    public void shareOffersACopyOfThePdf() throws Exception {
        openPreview(1);
        press(R.id.share);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri copy = chosen("application/pdf").getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(copy.toString(), copy.toString().matches(FILE_PROVIDER + "My%20Resume_\\d+\\.pdf"));
        assertArrayEquals(Files.readAllBytes(cached("My Resume.pdf").toPath()), Files.readAllBytes(cached(copy.getLastPathSegment()).toPath()));
        assertTrue(text(cached(copy.getLastPathSegment())).contains("Rahul Sharma"));
        assertLoadingClosed();
    }

    @Test
    public void downloadSavesThePdfToDownloadsAndSaysWhere() throws Exception {
        openPreview(1);
        ByteArrayOutputStream out = nextDownload();
        press(R.id.download);
        assertEquals("File saved to Downloads: My Resume.pdf", ShadowToast.getTextOfLatestToast());
        File saved = cached("Downloaded.pdf");
        Files.write(saved.toPath(), out.toByteArray());
        assertTrue(text(saved).contains("Rahul Sharma"));
        assertLoadingClosed();
    }

    @Test
    public void emailOffersThePdfWithTheCoverLetter() throws Exception {
        openPreview(1);
        press(R.id.email);
        Intent mail = chosen("message/rfc822");
        assertEquals(activity.getString(R.string.cover_letter_sub), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.cover_letter_text) + " \nhttps://play.google.com/store/apps/details?id=com.zalterex.resume",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FILE_PROVIDER + "My%20Resume.pdf", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(text(cached("My Resume.pdf")).contains("Rahul Sharma"));
        assertLoadingClosed();
    }

    @Test
    public void aPdfThatCannotBeWrittenShowsTheErrorAndClosesTheLoadingDialog() throws Exception {
        openPreview(1);
        assertTrue(new File(cached("My Resume.pdf"), "in the way").mkdirs());
        press(R.id.pdf);
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("PDF download error:") && message.contains("Is a directory"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertLoadingClosed();
    }
}
