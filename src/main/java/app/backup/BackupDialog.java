/*
 * Shows a dialog with an editable backup name, prefilled with the controller's default file name,
 * plus upload and cancel buttons. Upload closes the dialog and runs BackupController.createBackup
 * on an AsyncTask behind a loading dialog. It then reports success with a toast, or the error text
 * through MainActivity.
 */
package app.backup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;

import app.resume.util.UiUtils;

public class BackupDialog extends DialogFragment {
    private MainActivity activity;
    /**
     * Keeps the activity in a field for immediate use; onCreate sets it again from getActivity.
     */
    public static BackupDialog newInstance(MainActivity activity) {
        BackupDialog b = new BackupDialog();
        b.setArguments(new Bundle());
        b.activity = activity;
        return b;
    }

    private void setupButtons(View rootView){
        EditText fileNameView = rootView.findViewById(R.id.file_name);
        fileNameView.setText(BackupController.instance.getBackupFileName());
        Button cancelButton = rootView.findViewById(R.id.cancel);
        Button uploadButton = rootView.findViewById(R.id.upload);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so the upload outcome is reported through the
                // activity rather than through this fragment's views.
                dismiss();
                final AlertDialog dialog = UiUtils.createLoadingDialog(getActivity(),"Uploading...");
                // The name is read and trimmed on the main thread before the task starts, because
                // views must not be touched from doInBackground.
                final String fileName = fileNameView.getText().toString().trim();
                AsyncTask<Void,Void,Boolean> uploadTask = new AsyncTask<Void, Void, Boolean>() {
                    // Set in doInBackground and read in onPostExecute, which AsyncTask runs on the
                    // main thread after doInBackground returns.
                    private  String errorMessage;
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            // Zips and uploads over the network, which is why it runs on the
                            // background thread.
                            BackupController.instance.createBackup(fileName);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage = "Unable to upload. "+e.getMessage();
                        }
                        return  false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        dialog.dismiss();
                        if(result){
                            Toast.makeText(activity,"Upload success!",Toast.LENGTH_SHORT).show();
                        }else{
                            showError(errorMessage);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The loading dialog appears on the main thread before the background work
                        // starts, and onPostExecute dismisses it for both outcomes.
                        dialog.show();
                    }
                };
                uploadTask.execute();
            }
        });
    }

    private void showError(String s) {
        activity.showMessage(s);
    }

    /**
     * Empty public constructor so the system can recreate the fragment.
     */
    public BackupDialog() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity(); // also when re-created by the system
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.backup_dialog, container, false);
        setupButtons(rootView);
        return rootView;
    }
}
