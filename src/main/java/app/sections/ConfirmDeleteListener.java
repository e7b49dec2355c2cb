/*
 * Carries out a confirmed row delete: it closes the dialog and removes the row at the owner's
 * position from the adapter's item array. It then resizes the section's list to the new row count
 * and stores the shortened array under the adapter's topic in the shared profile fields.
 */
package app.sections;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.json.JSONException;

import ui.styleable.AppState;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener owner;
    final View itemView;

    ConfirmDeleteListener(DeleteClickListener owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        owner.adapter.items.remove(owner.position);
        owner.adapter.notifyDataSetChanged();
        // The clicked view sits in a row whose parent is the section's list.
        ListView list = (ListView) itemView.getParent().getParent();
        UserDefineSectionFragment.measureListHeight(list);
        try {
            // put replaces whatever array the topic held, so the store keeps the list without the
            // removed row.
            AppState.ProfileStore.userDefinedFields.put(owner.adapter.topic, owner.adapter.items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        owner.adapter.notifyDataSetChanged();
    }

}
