/*
 * Closes a delete confirmation dialog when its negative button is pressed, leaving the section's
 * items and the stored profile fields unchanged.
 */
package app.sections;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    DeleteClickListener owner;
    DeleteItemClickListener itemClickListener;

    CancelDeleteListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    CancelDeleteListener(DeleteItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
