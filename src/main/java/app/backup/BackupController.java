/*
 * Drives backup and restore of the resume folder to Google Drive through one shared controller.
 * init creates it once from a Context, and configure builds the sign-in client and, when an
 * account is already signed in, connects a DriveFileStore. signIn opens the sign-in screen with
 * request code 11, and the activity must forward onActivityResult to finish it; connectDrive then
 * records the email and builds the Drive service. createBackup zips the resume directory into a
 * fixed file in app storage and uploads it, and restoreBackup downloads a chosen backup into that
 * same file, empties the resume directory and unzips it.
 */
package app.backup;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import app.resume.util.FileUtils;
import app.resume.zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class BackupController {

    /**
     * Stays null until init runs; getInstance and the dialogs read it directly.
     */
    public static BackupController instance;
    private Context context;
    private DriveFileStore driveStore;
    /**
     * Shown to the user: the account email after connectDrive, otherwise this prompt, which
     * signOut puts back.
     */
    private String signInStatus = "Tap to sign in";
    GoogleSignInClient signInClient;
    /**
     * Errors from configure are only printed, so the controller can exist with signInClient and
     * driveStore unset.
     */
    private BackupController(Context context) {
        this.context = context;
        try{
            configure();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests only the per-file Drive scope, the same scope asked for at sign-in, and binds the
     * credential to the chosen account so the Drive client acts as that user.
     */
    private void connectDrive(GoogleSignInAccount acct) {
        signInStatus = acct.getEmail();
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(acct.getAccount());
        Drive googleDriveService = new Drive.Builder(
                new NetHttpTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName("Resume PDF Maker")
                .build();
        driveStore = new DriveFileStore(googleDriveService);
    }

    /**
     * createBackup and restoreBackup both use this one file as scratch space, so each new backup
     * or restore overwrites the previous zip.
     */
    private File getBackupFile(){
        return new File(context.getFilesDir(),"ResumeBackup.zip");
    }

    public static BackupController getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the controller; later calls with another Context are ignored, so
     * the first Context is the one used for toasts and for starting sign-in.
     */
    public static void init(Context c){
        if(instance ==null){
            instance = new BackupController(c);
        }
    }

    private void configure() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();

        signInClient = GoogleSignIn.getClient(context, gso);
        // Picks up an earlier session at startup so Drive calls work without signing in again.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if(lastSignedInAccount !=null){
            connectDrive(lastSignedInAccount);
        }


    }

    /**
     * Toasts only when the controller was created with a MainActivity; otherwise the message is
     * dropped.
     */
    private void showMessage(String msg){
        if(context instanceof MainActivity){
            ((MainActivity)context).showToast(msg);
        }
    }

    /**
     * Needs connectDrive to have run first, since driveStore is only set there; the list holds
     * BackupFile items.
     */
    public ArrayList listBackups() throws IOException {
        return driveStore.listBackups();
    }

    public String getBackupFileName(){
        return  "ResumeBackup.zip";
    }

    public String getSignInStatus() {
        return signInStatus;
    }

    /**
     * Asks the sign-in library on each call rather than relying on signInStatus.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(context)!=null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code passed by signIn; results for other codes are ignored.
        if(requestCode==11) {
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount googleSignInAccount) {

                    connectDrive(googleSignInAccount);
                    showMessage("Signed in as:"+googleSignInAccount.getEmail());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showMessage("Unable to sign in:"+e.getMessage());
                }
            });
        }
    }

    /**
     * Does network and file I/O, so callers run it off the main thread. The download happens
     * before anything is deleted, so if it throws, the resume directory is left as it was.
     */
    public void restoreBackup(BackupFile backup) throws IOException {
        File dbBackupFile = getBackupFile();
        driveStore.download(backup,dbBackupFile);
        // clear resumes
        File resumeDir  = FileUtils.instance.getResumeDir();
        if(resumeDir.exists()){
            for (File f:resumeDir.listFiles()) {
                f.delete();
            }
        }else{
            resumeDir.mkdirs();
        }


        ZipUtils.unzip(dbBackupFile.getPath(),context.getFilesDir().getPath());

    }

    /**
     * Requires the controller's Context to be an AppCompatActivity that forwards its result to
     * onActivityResult.
     */
    public void signIn() {
       ((AppCompatActivity)context).startActivityForResult(signInClient.getSignInIntent(), 11);
    }

    /**
     * onSignedOut runs when the sign-out task completes, whether or not it succeeded.
     */
    public void signOut(Runnable onSignedOut) {
        try {
            signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    signInStatus = "Tap to sign in";
                    onSignedOut.run();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createBackup(String name) throws IOException {

        try{
            // Any zip failure is rethrown as IOException, so callers handle a single exception
            // type.
            ZipUtils.zip(FileUtils.instance.getResumeDir().getPath(),getBackupFile().getPath());
        }catch (Exception e){
            e.printStackTrace();
            throw new IOException("Zip error. "+e.getMessage());
        }
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
        // Appends a medium date-time stamp after an underscore; RestoreFragment splits on the
        // underscore to show the name and the time apart.
        name = name+"_"+format.format(new Date());
        File backupFile = getBackupFile();
        if(backupFile==null){
            ((MainActivity)context).showToast("Couldn't file backup file");
            return;
        }

        driveStore.upload(name,backupFile);

    }
}
