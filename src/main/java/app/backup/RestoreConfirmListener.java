package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogFragment;

class RestoreConfirmListener implements View.OnClickListener{
    final RestoreItemClickListener itemListener;
    final AlertDialogFragment dialog;
    final AlertDialog progress;
    final int position;
    RestoreConfirmListener(RestoreItemClickListener i, AlertDialogFragment alertDialog, AlertDialog dialog, int pos){
        this.itemListener = i;
        this.dialog = alertDialog;
        this.progress = dialog;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        RestoreTask restoreTask = new RestoreTask(this);
        restoreTask.execute();
    }
}
