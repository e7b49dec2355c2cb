package app.sections;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener owner;

    CancelDeleteListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
