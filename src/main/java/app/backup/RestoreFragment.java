/*
 * Lists the available backups in a dialog so the user can pick one to restore. The backups and
 * activity fields are public and are filled by the caller before the dialog is shown. The adapter
 * reads backups directly, and a RestoreItemClickListener handles the chosen row.
 */
package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;

import java.util.ArrayList;

public class RestoreFragment extends DialogFragment {
    /**
     * Holds BackupFile items; RestoreTask reads this list by position after the fragment is
     * dismissed.
     */
    public ArrayList backups = new ArrayList();
    public MainActivity activity;

    private void setupList(View rootView) {

        ListView dbfilesList = rootView.findViewById(R.id.dbfilelist);

        BackupListAdapter adapter = new BackupListAdapter();


        dbfilesList.setAdapter(adapter);
        // The click listener keeps this fragment so that later steps of the restore can reach
        // backups and activity.
        dbfilesList.setOnItemClickListener(new RestoreItemClickListener(this));
    }

    final void showError(String err){
        activity.showMessage(err);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_restoredb, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setupList(rootView);
        return rootView;
    }

    class BackupListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared list on every call, so changes to backups appear once the adapter
            // redraws.
            return backups.size();
        }

        @Override
        public Object getItem(int i) {
            return backups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class BackupItemViewHolder {
            TextView nameView;
            TextView timeView;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are reused: a new row gets a holder stored as its tag, and a recycled row gives
            // back its holder.
            BackupItemViewHolder holder = null;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_dbfile_details, parent, false);
                holder = new BackupItemViewHolder();
                view.setTag(holder);
            } else {
                holder = (BackupItemViewHolder) view.getTag();
            }
            BackupFile backupFile = (BackupFile) backups.get(position);
            String name = backupFile.getName();
            // Names are built as name, underscore, date-time by createBackup. Example:
            // "ResumeBackup.zip_stamp" shows "ResumeBackup.zip" as the name and "stamp" as the
            // time.
            String[] parts = name.split("_");
            TextView nameView = view.findViewById(R.id.dbfile_name);
            nameView.setText(parts[0]);
            holder.nameView = nameView;
            // Without an underscore the time field is cleared, so a recycled row doesn't keep the
            // previous item's time.
            if (parts.length > 1) {
                holder.timeView = view.findViewById(R.id.dbfile_modifiedtime);
                holder.timeView.setText(parts[1]);

            } else {
                ((TextView) view.findViewById(R.id.dbfile_modifiedtime)).setText("");
            }
            return view;
        }
    }
}
