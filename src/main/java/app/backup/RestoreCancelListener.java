/*
 * Handles the Cancel button of the restore confirmation by closing that dialog, which leaves both
 * the backups and the local data untouched.
 */
package app.backup;

import android.view.View;

import app.dialog.AlertDialogFragment;

class RestoreCancelListener implements View.OnClickListener {
    final RestoreItemClickListener itemListener;
    final AlertDialogFragment dialog;
    RestoreCancelListener(RestoreItemClickListener itemListener, AlertDialogFragment alertDialog){
        this.itemListener = itemListener;
        this.dialog =alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
