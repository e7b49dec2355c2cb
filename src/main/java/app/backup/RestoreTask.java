/*
 * Restores the chosen backup off the main thread, reaching the fragment, the position and the
 * progress dialog through the confirm listener chain. After the download and unzip it runs
 * ResumeStore.migrateFiles. Back on the main thread it hides the progress dialog and either
 * refreshes the resume view or shows the error.
 */
package app.backup;

import android.os.AsyncTask;
import android.widget.Toast;

import app.sections.ResumeStore;

class RestoreTask extends AsyncTask<Void,Void,Boolean> {
    final RestoreConfirmListener confirmListener;

    RestoreTask(RestoreConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Stays empty on success; on failure it holds the exception text that onRestoreDone shows.
     */
    private String errorMessage = "";
    protected Boolean restoreInBackground(Void... params) {
        try {
            BackupController.getInstance().restoreBackup(
                    (BackupFile)confirmListener.itemListener.fragment.backups.get(confirmListener.position));
            // Runs only after restoreBackup returns, so the migration sees the unzipped files.
            ResumeStore.migrateFiles();
            return Boolean.valueOf(true);
        } catch (Exception e) {
            this.errorMessage = "Unable to restore! " + e.getMessage();
        }
        return Boolean.valueOf(false);
    }

    protected void onRestoreDone(Boolean result) {
        super.onPostExecute(result);
        this.confirmListener.progress.dismiss();
        if (result.booleanValue()) {
            Toast.makeText(this.confirmListener.itemListener.fragment.activity, "Restore success!", Toast.LENGTH_SHORT).show();
            this.confirmListener.itemListener.fragment.activity.refreshResumeView();
            return;
        }
        this.confirmListener.itemListener.fragment.showError(this.errorMessage);
    }

    /**
     * Delegates so that the restore logic lives in restoreInBackground.
     */
    @Override
    protected Boolean doInBackground(Void[] params) {
        return this.restoreInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        this.onRestoreDone(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
         this.confirmListener.progress.show();
    }
}
