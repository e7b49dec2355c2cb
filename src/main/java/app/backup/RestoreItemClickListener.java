/*
 * Turns a tap on a backup row into a confirmation dialog. It closes the list and builds a loading
 * dialog that is not shown yet. It then wires the confirm button to a RestoreConfirmListener that
 * holds the row position and that loading dialog.
 */
package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalterex.resume.R;

import app.dialog.AlertDialogFragment;
import app.resume.util.UiUtils;

class RestoreItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final RestoreFragment fragment;
    RestoreItemClickListener(RestoreFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
        fragment.dismiss();
        // Read from the fragment's list, which stays reachable after the fragment is dismissed.
        String backupName = ((BackupFile)fragment.backups.get(position)).getName();
        final AlertDialog progress = UiUtils.createLoadingDialog(fragment.getActivity(),"Restoring...");
        final AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
        alertDialog.setTitle(fragment.activity.getResources().getString(R.string.restore_dialog_title));
        alertDialog.setMessage("Do you want to restore data from "+backupName+"?\n\nAll the existing data will be replaced with data from this file");
        alertDialog.setPositiveButton(fragment.activity.getResources().getString(R.string.restore_dialog_restore), new RestoreConfirmListener(this, alertDialog, progress, position));
        alertDialog.setNegativeButton("Cancel", new RestoreCancelListener(this, alertDialog));
        alertDialog.show(fragment.activity.getSupportFragmentManager(), "AlertDialogFragment");
    }
}
