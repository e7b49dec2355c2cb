/*
 * Shows the profile's project entries as a reorderable list and lets the user add, edit, delete
 * and drag them into a new order, all working directly on the shared ProfileStore.projectDetails
 * JSON array. The list fragment wires the row adapter, the add button, the help icon and the
 * drag-and-drop listener, and saves the store whenever it pauses. Editing and adding go through a
 * static nested dialog fragment that writes back into the same array and refreshes the list. The
 * static fields adapter, selectedIndex and dialogWidth carry state from the list fragment into
 * those dialog fragments.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState.ProfileStore;

/**
 * Hosts the project list; its static fields must be set by onCreateView and the row handlers
 * before the nested dialogs read them.
 */
public class ProjectListFragment extends Fragment {
    ImageButton addButton;
    DragListView listView;
    /**
     * Static so ProjectDetailFragment can call notifyDataSetChanged after saving; it points at the
     * adapter created by the latest initViews call.
     */
    static ProjectAdapter adapter;
    /**
     * Row being edited; set by the item click and edit handlers just before the detail dialog is
     * shown, and read by its OK button to decide which slot to overwrite.
     */
    static int selectedIndex ;
    /**
     * Screen width minus 50 pixels, written in onCreateView and used by the dialogs to size their
     * windows.
     */
    static int dialogWidth;
    /**
     * Shifts every element from index onward one slot right, starting at the end so nothing is
     * overwritten, then writes prj into the freed slot. For [A,B,C] and index 1: put(3,C) gives
     * [A,B,C,C], put(2,B) gives [A,B,B,C], then put(1,X) gives [A,X,B,C].
     */
    public void insertAt(int index, JSONObject prj, JSONArray array) {
        try {
            for (int i = array.length(); i > index; i--) {
                array.put(i, array.get(i - 1));
            }
            array.put(index, prj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void refresh(){
    }
    void initViews(View v){
        listView = v.findViewById(R.id.lst);
        addButton = v.findViewById(R.id.addNew);
        ImageView tip = v.findViewById(R.id.helpTip);
        ((TextView)v.findViewById(R.id.txt1)).setText(getResources().getStringArray(R.array.profile_detail_arr)[5]);
        adapter = new ProjectAdapter();
        listView.setAdapter(adapter);

        // The adapter reads the store on every call, so this only forces a redraw when project
        // data is already loaded.
        if(ProfileStore.projectDetails != null){
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tapping a row opens the detail dialog in edit mode, passing the entry as a JSON string
        // argument; the dialog's argument being present is what makes OK replace rather than
        // append.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject prj = null;
                try {
                    prj = (JSONObject)ProfileStore.projectDetails.get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(prj != null){
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("projectDetail",prj.toString());
                    ProjectListFragment.ProjectDetailFragment dialog = new ProjectListFragment.ProjectDetailFragment();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"projectDetail");
                }

            }
        });
        // Shows the detail dialog with no arguments, which makes its OK button append a new entry.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectDetailFragment dialog = new ProjectDetailFragment();
                dialog.show(getFragmentManager(),"ProjectDetail");
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dragged row's position travels as plain text in the clip data so the drop
                // side can know where the drag started.
                ClipData.Item item = new ClipData.Item(String.valueOf(position));

                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData(
                        "holder string",
                        clipDescription,
                        item);

                DragShadowBuilder dragShadowBuilder  = new DragShadowBuilder(view);
                // The row is tinted while startDrag is called and set back to white once the call
                // returns.
                view.setBackgroundColor(android.graphics.Color.parseColor("#57454444"));
                view.startDrag(dragData,dragShadowBuilder,null,0);
                view.setBackgroundColor(android.graphics.Color.WHITE);
                return true;

            }
        });
        // Moves an entry by removing it and reinserting it at the drop position; a drop outside
        // any row (INVALID_POSITION) leaves the order unchanged.
        listView.setDragDropListner(new DragDropListener() {
            @Override
            public void onDrop(int startIndex, int droppedIndex) {
                if(droppedIndex == AdapterView.INVALID_POSITION){
                    return ;
                }
                try {
                    JSONObject projectItem = (JSONObject) ProfileStore.projectDetails.remove(startIndex);

                    //If the item is dropped at the end
                    if(droppedIndex >= ProfileStore.projectDetails.length()){
                        ProfileStore.projectDetails.put(projectItem);
                    }else {
                        insertAt(droppedIndex,projectItem,ProfileStore.projectDetails);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialogFragment().show(getFragmentManager(),"Help");
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_drag_drop_list, container, false);
        initViews(view);
        // The dialogs size their windows from this width, so it must be computed before any of
        // them reach onStart.
        DisplayMetrics metrics = new android.util.DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For a 1080-pixel-wide screen this gives 1030.
        dialogWidth = metrics.widthPixels - 50;
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Persists every add, edit, delete or reorder made while the fragment was visible.
        ProfileStore.save();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Row adapter that reads ProfileStore.projectDetails directly on each call, so changes to the
     * array show only after notifyDataSetChanged.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ProfileStore.projectDetails.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return ProfileStore.projectDetails.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever an entry is moved or deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_list_item, parent, false);

                // Creates a ViewHolder and stores it as the row's tag.
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageViews.
                holder = (ViewHolder) convertView.getTag();
            }
            // The child views are looked up again on every call, so the holder's references always
            // match the row being bound.
            holder.nameText = convertView.findViewById(R.id.lstText);
            holder.editButton = convertView.findViewById(R.id.imgEdit);
            holder.deleteButton = convertView.findViewById(R.id.imgDel);


            try {
                JSONObject obj= (JSONObject) ProfileStore.projectDetails.get(position);
                // A missing ProjectName key throws, which is caught and logged, leaving the row
                // with whatever text it had before.
                holder.nameText.setText(obj.getString("ProjectName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listeners are set again on every bind so each captures the position the row
            // currently shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final JSONObject delItem = (JSONObject) ProfileStore.projectDetails.get(position);
                        if(delItem != null) {

                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            // Confirmation text joins the start string, the project name and the
                            // ending string, with no extra spaces added.
                            alertDialog.setMessage(getResources().getString(R.string.delete_field)+delItem.get("ProjectName").toString() + getResources().getString(R.string.del_confirmation_end));
                            // The title feature has to be requested before the dialog is shown,
                            // which is why it comes ahead of show().
                            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removes by the position captured at bind time; notifying the
                                    // adapter rebinds rows so later positions shift down.
                                    ProfileStore.projectDetails.remove(position);
                                    ProjectAdapter.this.notifyDataSetChanged();
                                }
                            });

                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            });

                            alertDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Does the same as tapping the row: records selectedIndex and opens the detail dialog
            // with the entry as its argument.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject item = null;
                    try {
                        item = (JSONObject) ProfileStore.projectDetails.get(position);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(item != null){
                        selectedIndex = position;
                        Bundle bundle = new Bundle();
                        bundle.putString("projectDetail",item.toString());
                        ProjectDetailFragment objProjectInformationFragment = new ProjectDetailFragment();
                        objProjectInformationFragment.setArguments(bundle);
                        objProjectInformationFragment.show(getFragmentManager(),"projectDetail");
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            ImageView editButton;
            ImageView deleteButton;

        }

    }
    /**
     * Shows the fixed help title and text for the project section in an untitled dialog.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialogFragment extends DialogFragment {
        void initViews(View view){
            TextView txtTitle = view.findViewById(R.id.title);
            TextView txtHelp = view.findViewById(R.id.help);
            txtTitle.setText(getString(R.string.prj_detail_title));
            txtHelp.setText(getString(R.string.helpProject));
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Requested here because the feature must be set before the dialog's content is added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.dialog_section_help, container, false);
            initViews(view);

            return view;
        }
        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                // The window size is set in onStart, after the dialog exists, to make it
                // dialogWidth pixels wide and as tall as its content.
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }

    }
    @SuppressLint("ValidFragment")
    public static class ProjectDetailFragment extends DialogFragment {
        EditText projectNameInput;
        EditText projectDetailInput;
        EditText roleInput;
        EditText durationInput;
        EditText teamSizeInput;

        void initViews(View view){
            projectNameInput = view.findViewById(R.id.projectName);
            projectDetailInput = view.findViewById(R.id.projectDetail);
            roleInput = view.findViewById(R.id.role);
            durationInput = view.findViewById(R.id.prjDuration);
            teamSizeInput = view.findViewById(R.id.teamSize);

            Button btnCancel =view.findViewById(R.id.cancel);
            Button btnOK =view.findViewById(R.id.ok);

            // In edit mode each field is filled from the passed JSON; getString throws on a
            // missing key, so the fields after it stay empty.
            if(getArguments() != null){
                try {
                    JSONObject obj = new JSONObject(getArguments().getString("projectDetail"));

                    projectNameInput.setText(obj.getString("ProjectName"));
                    projectDetailInput.setText(obj.getString("ProjectDetail"));
                    roleInput.setText(obj.getString("Role"));
                    durationInput.setText(obj.getString("ProjectDuration"));
                    teamSizeInput.setText(obj.getString("TeamSize"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Tapping the duration field opens the count and unit picker instead of relying on
            // typing.
            durationInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDurationPicker(v);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only project name is rejected with an error on the
                    // field and nothing is saved.
                    if(projectNameInput.getText().toString().trim().isEmpty()){
                        projectNameInput.setError(getString(R.string.error_msg_proj_no_proj_name));
                        return;
                    }
                    // Builds the entry with the same five keys the edit mode reads, with all
                    // values trimmed.
                    JSONObject item= new JSONObject();

                    try {
                        item.put("ProjectName",projectNameInput.getText().toString().trim());
                        item.put("ProjectDetail",projectDetailInput.getText().toString().trim());
                        item.put("Role",roleInput.getText().toString().trim());
                        item.put("ProjectDuration",durationInput.getText().toString().trim());
                        item.put("TeamSize",teamSizeInput.getText().toString().trim());
                        // With no arguments the entry is appended; otherwise it overwrites slot
                        // selectedIndex, which the list set before showing the dialog.
                        if(getArguments() == null) {
                            ProfileStore.projectDetails.put(item);
                        }else {
                            ProfileStore.projectDetails.put(selectedIndex,item);
                        }
                        // Uses the list fragment's static adapter so the list shows the change at
                        // once.
                        adapter.notifyDataSetChanged();
                        getDialog().dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }
        /**
         * Lets the user pick a number and a unit and writes them into target as "count unit", so
         * target must be an EditText.
         */
        public void showDurationPicker(final View target){
            final Dialog dialog = new Dialog(getActivity());
            dialog.setTitle(getResources().getString(R.string.select_prj_duration));
            dialog.setContentView(R.layout.view_month_year_list_dialog);
            Button okButton = dialog.findViewById(R.id.ok);
            Button cancelButton = dialog.findViewById(R.id.cancel);
            final NumberPicker countPicker= dialog.findViewById(R.id.monthLst);
            final NumberPicker unitPicker= dialog.findViewById(R.id.year);
            final String[] arr = getResources().getStringArray(R.array.arr_prj_duration);

            // Stops the count wheel from jumping between 1000 and 0 while scrolling.
            countPicker.setWrapSelectorWheel(false);

            Calendar ca = Calendar.getInstance();

            // Count runs from 0 to 1000 and starts at 1.
            countPicker.setMinValue(0);
            countPicker.setMaxValue((1000));
            countPicker.setValue(1);

            // The unit picker works on indices 0 to arr.length - 1 and shows the array's strings
            // in place of those numbers.
            unitPicker.setMinValue(0);
            unitPicker.setMaxValue((arr.length -1));
            unitPicker.setValue(0);

            unitPicker.setDisplayedValues( arr );

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditText)target).setText(String.valueOf(countPicker.getValue())+" "+ arr[unitPicker.getValue()]);
                    dialog.dismiss();

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();;
                }
            });

            // Made 10 pixels narrower than the detail dialog it opens over.
            dialog.getWindow().setLayout(dialogWidth - 10,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();

        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Removes the title bar; it has to be requested before content is added, so it happens
            // here rather than in onCreateView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.fragment_project_information, container, false);
            initViews(view);

            return view;
        }
        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                // Sized once the dialog is showing, to dialogWidth across and as tall as its
                // content, on a white background.
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }

    }

}
