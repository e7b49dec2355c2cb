/*
 * Responds to a tap on a row's delete icon by asking for confirmation before anything is removed.
 * It reads the row at a fixed position from a section adapter and builds a message from two string
 * resources around that row's Title value. The positive button hands this listener and the tapped
 * view to ConfirmDeleteListener, which does the removal. The negative button only closes the
 * dialog.
 */
package app.sections;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.zalterex.resume.R;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteClickListener implements View.OnClickListener {

    final UserDefineSectionFragment.SectionAdapter adapter;
    /**
     * Row index captured when the adapter bound the row; ConfirmDeleteListener later removes this
     * index from adapter.items.
     */
    final int position;

    DeleteClickListener(UserDefineSectionFragment.SectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        try {
            // get throws JSONException for an index outside the array, and the catch below then
            // shows no dialog at all.
            final JSONObject item = (JSONObject) adapter.items.get(position);
            if (item != null) {
                AlertDialog confirmDeleteDialog = new AlertDialog.Builder(adapter.getFragment().getActivity()).create();
                // item.get throws if the row has no Title key, so no dialog appears for such a row
                // either.
                confirmDeleteDialog.setMessage(adapter.getFragment().getResources().getString(R.string.delete_field)
                        + item.get("Title").toString() +
                        adapter.getFragment().getResources().getString(R.string.del_confirmation_end));
                // Window features can only be requested before the dialog installs its content, so
                // this comes before show.
                confirmDeleteDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                confirmDeleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, adapter.getFragment().getResources().getString(R.string.delete), new ConfirmDeleteListener(this, view));
                confirmDeleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.getFragment().getResources().getString(R.string.cancel), new CancelDeleteListener(this));
                confirmDeleteDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
