package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.api.services.drive.model.File;
import com.zalterex.resume.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import app.AppCase;
import app.resume.util.FileUtils;
import app.resume.util.PrefUtils;
import app.sections.ResumeStore;

public class BackupTest extends AppCase {
    private DriveServer drive;

    @Before
    public void startDrive() throws Exception {
        drive = new DriveServer();
    }

    @After
    public void stopDrive() {
        drive.stop();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void signIn(int menuItem, String email) {
        menu(menuItem);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        idle();
    }

    private void addResume() {
        ResumeStore.createProfile("Ann CV");
        activity.refreshResumeView();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void tapAndWait(int button) throws InterruptedException {
        dialog().findViewById(button).performClick();
        Dialog loading = dialog();
        waitFor(() -> !loading.isShowing());
    }

    private ListView openRestore() throws InterruptedException {
        menu(R.id.action_restore);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("RestoreFragment") != null);
        return dialog().findViewById(R.id.dbfilelist);
    }

    private void pick(ListView list) {
        list.performItemClick(null, 0, 0);
        idle();
    }

    private List<File> backups() {
        File folder = drive.in("root").get(0);
        assertEquals("ResumePDFMaker", folder.getName());
        List<File> sub = drive.in(folder.getId());
        assertEquals(1, sub.size());
        assertEquals("Resume PDF Maker Backup", sub.get(0).getName());
        return drive.in(sub.get(0).getId());
    }

    private String signInTitle() {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_sign_in).getTitle().toString();
    }

    @Test
    public void uploadSignsInThenZipsTheResumesIntoTheAppFolder() throws Exception {
        menu(R.id.action_upload);
        assertEquals("There are no resumes to backup", message());
        addResume();
        signIn(R.id.action_upload, "ann@example.com");
        assertEquals("Signed in as:ann@example.com", ShadowToast.getTextOfLatestToast());

        menu(R.id.action_upload);
        assertEquals("ResumeBackup.zip", ((EditText) dialog().findViewById(R.id.file_name)).getText().toString());
        tapAndWait(R.id.upload);
        assertEquals("Upload success!", ShadowToast.getTextOfLatestToast());
        List<File> backups = backups();
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).getName().startsWith("ResumeBackup.zip_"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(drive.content.get(backups.get(0).getId())));
        assertEquals("Resume/" + resumeFiles()[0].getName(), zip.getNextEntry().getName());
    }

    @Test
    public void theBackupAndRestoreDialogsOutliveARotation() throws Exception {
        signIn(R.id.action_sign_in, "ann@example.com");
        addResume();
        menu(R.id.action_upload);
        recreate();
        tapAndWait(R.id.upload);
        assertEquals("Upload success!", ShadowToast.getTextOfLatestToast());
        pick(openRestore());
        recreate();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"));
        assertEquals(1, resumeFiles().length);
    }

    @Test
    public void restoreAsksThenBringsBackADeletedResume() throws Exception {
        signIn(R.id.action_sign_in, "ann@example.com");
        addResume();
        menu(R.id.action_upload);
        tapAndWait(R.id.upload);
        String saved = FileUtils.readFile(resumeFiles()[0]);
        resumeFiles()[0].delete();
        activity.refreshResumeView();

        ListView list = openRestore();
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(findText(row, "ResumeBackup.zip"));
        assertFalse(((TextView) row.findViewById(R.id.dbfile_modifiedtime)).getText().toString().isEmpty());
        pick(list);
        assertNotNull(findText(dialog().getWindow().getDecorView(), "Restore backup"));
        tap(dialog().findViewById(R.id.negative));
        assertEquals(0, resumeFiles().length);

        pick(openRestore());
        tapAndWait(R.id.positive);
        assertEquals("Restore success!", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, FileUtils.readFile(resumeFiles()[0]));
        assertNotNull(findText(screen().getView(), "Ann CV"));
    }

    @Test
    public void signInEntryShowsTheAccountAndSignsOut() {
        assertEquals("Tap to sign in", signInTitle());
        signIn(R.id.action_sign_in, "ann@example.com");
        assertEquals("ann@example.com", signInTitle());

        menu(R.id.action_sign_in);
        assertEquals("Tap to sign in", signInTitle());
        addResume();
        menu(R.id.action_upload);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void tenSyncsADayThenTheLimitUntilTheNextDay() throws Exception {
        signIn(R.id.action_sign_in, "ann@example.com");
        addResume();
        for (int i = 0; i < 10; i++) {
            menu(R.id.action_upload);
            assertNotNull(dialog().findViewById(R.id.upload));
        }
        menu(R.id.action_restore);
        assertTrue(message().startsWith("You can backup or restore only 10 times a day."));
        PrefUtils.putString("sync_date", "2000-01-01", activity);
        openRestore();
    }

    @Test
    public void uploadKeepsTheNewestSixBackups() throws Exception {
        signIn(R.id.action_sign_in, "ann@example.com");
        addResume();
        for (int i = 0; i < 7; i++) {
            BackupController.getInstance().createBackup("b" + i);
        }
        List<File> backups = backups();
        assertEquals(6, backups.size());
        assertTrue(backups.get(0).getName().startsWith("b1_"));
        assertEquals(1, drive.in("root").size());
    }

    @Test
    public void restoreMigratesALegacyResume() throws Exception {
        signIn(R.id.action_sign_in, "ann@example.com");
        java.io.File legacy = new java.io.File(FileUtils.instance.getResumeDir(), "Ann.js");
        FileUtils.writeText(legacy, "{\"contactInfo\":{\"Name\":\"Ann\",\"ContactNo\":\"555\",\"EmailId\":\"ann@x.com\"},\"otherDetail\":{},\"resumeHeading\":{}}");
        BackupController.getInstance().createBackup("legacy");

        pick(openRestore());
        tapAndWait(R.id.positive);
        assertEquals(1, resumeFiles().length);
        assertTrue(resumeFiles()[0].getName().endsWith(".v2"));
        JSONObject info = new JSONObject(FileUtils.readFile(resumeFiles()[0])).getJSONObject("KEY_BASIC_PERSONAL_INFO");
        assertEquals("555", info.getString("KEY_PHONE"));
        assertNotNull(findText(screen().getView(), "555 / ann@x.com"));
    }

    @Test
    public void failuresSayUnableWithTheCauseAndKeepTheResumes() throws Exception {
        signIn(R.id.action_sign_in, "ann@example.com");
        addResume();
        menu(R.id.action_upload);
        tapAndWait(R.id.upload);
        ListView list = openRestore();
        drive.stop();

        pick(list);
        tapAndWait(R.id.positive);
        assertTrue(message(), message().matches("Unable to restore! .+"));
        assertEquals(1, resumeFiles().length);
        menu(R.id.action_upload);
        tapAndWait(R.id.upload);
        assertTrue(message(), message().matches("Unable to upload. .+"));
        menu(R.id.action_restore);
        waitFor(() -> dialog().findViewById(android.R.id.message) != null && message().startsWith("Unable to restore! "));
    }
}
