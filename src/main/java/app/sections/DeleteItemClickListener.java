/*
 * Opens a delete confirmation for one row of an OtherDetailFragment.DetailAdapter. On click it
 * reads the row's JSON object and builds a dialog with no title, whose message wraps the row's
 * Title between two string resources. It attaches DeleteConfirmListener and CancelDeleteListener,
 * which both reach back to this listener for the adapter and position.
 */
package app.sections;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.zalterex.resume.R;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteItemClickListener implements View.OnClickListener{

    DeleteItemClickListener(OtherDetailFragment.DetailAdapter detailAdapter, int position) {
        this.adapter = detailAdapter;
        this.position = position;
    }

    final OtherDetailFragment.DetailAdapter adapter;
    /**
     * Fixed when the listener is built; both dialog buttons read it through this listener.
     */
    final int position;

    @Override
    public void onClick(View v) {
        try {
            final JSONObject object = (JSONObject)adapter.items.get(position) ;

            // A null entry at the position shows no dialog.
            if(object != null){
                final AlertDialog dialog = new AlertDialog.Builder(adapter.getFragment().getActivity()).create();
                // If the row has no Title key, object.get throws JSONException, the catch below
                // prints it, and no dialog appears.
                dialog.setMessage(adapter.getFragment().getResources().getString(R.string.delete_field) + object.get("Title").toString() + adapter.getFragment().getResources().getString(R.string.del_confirmation_end));
                //Hide title
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, adapter.getFragment().getResources().getString(R.string.delete), new DeleteConfirmListener(this));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, adapter.getFragment().getResources().getString(R.string.cancel), new CancelDeleteListener(this));
                dialog.show();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
