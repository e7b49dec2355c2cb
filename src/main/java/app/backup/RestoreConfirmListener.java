/*
 * Handles the confirm button of the restore confirmation by closing the dialog and starting a
 * RestoreTask. It carries the chosen list position and the progress dialog, and RestoreTask reads
 * both through this object to find the backup and show progress.
 */
package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogFragment;

class RestoreConfirmListener implements View.OnClickListener{
    final RestoreItemClickListener itemListener;
    final AlertDialogFragment dialog;
    final AlertDialog progress;
    final int position;
    RestoreConfirmListener(RestoreItemClickListener itemListener, AlertDialogFragment alertDialog, AlertDialog progress, int pos){
        this.itemListener = itemListener;
        this.dialog = alertDialog;
        this.progress = progress;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        RestoreTask restoreTask = new RestoreTask(this);
        restoreTask.execute();
    }
}
