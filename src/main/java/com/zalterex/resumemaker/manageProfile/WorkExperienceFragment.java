/*
 * Shows the profile's work-experience entries as a draggable list and lets the user add, edit,
 * reorder and delete them. All of these read and change the one shared JSONArray
 * AppState.ProfileStore.workExperiences, and the list adapter redraws from that array. The nested
 * WorkExperienceDialogFragment builds an entry from its form and appends it, or replaces it at the
 * static editIndex that a list or edit-button click sets just before opening it. That dialog saves
 * the store when it pauses, and both nested dialogs size themselves from the static dialogWidth
 * that onCreateView computes.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState;

/**
 * Hosts the list screen; the nested static dialog classes reach its state only through the static
 * fields below.
 */
public class WorkExperienceFragment extends Fragment {

    /**
     * Index of the entry being edited; written by the item-click and edit-button handlers and read
     * by the dialog's OK handler, so it must be set before an edit dialog opens.
     */
    static int editIndex;
    ImageButton addButton;
    String workExperienceKey ="workExperience";
    /**
     * Static so that the static dialog fragment can call notifyDataSetChanged after saving; it is
     * replaced each time the views are built.
     */
    static WorkExperienceAdapter adapter;
    /**
     * Screen width in pixels minus 50, set in onCreateView; it stays 0 until then, and both dialog
     * fragments and the month-year picker use it for their window width.
     */
    static int dialogWidth;
    /**
     * Custom list whose drag-and-drop listener reports source and target positions.
     */
    DragListView listView;

    public WorkExperienceFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drag_drop_list, container, false);
        initViews(view);
        // With a 1080-pixel-wide display, dialogWidth becomes 1030, and the month-year picker
        // later uses 1020.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialogWidth = displayMetrics.widthPixels-50;

        return view;
    }


    /**
     * Looks up the list screen's views, attaches the adapter and wires the add, edit, drag, drop
     * and help handlers.
     */
    void initViews(View v)
    {
        listView = v.findViewById(R.id.lst);
        addButton = v.findViewById(R.id.addNew);
        ImageView help = v.findViewById(R.id.helpTip);
        TextView header = v.findViewById(R.id.txt1);
        // The header text is the fifth entry of the profile detail string array.
        header.setText(getResources().getStringArray(R.array.profile_detail_arr)[4]);
        adapter = new WorkExperienceAdapter();
        listView.setAdapter(adapter);

        // Opens the dialog with no arguments, which its OK handler takes to mean a new entry is
        // appended.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkExperienceDialogFragment workExperienceDialogFragment = new WorkExperienceDialogFragment();
                workExperienceDialogFragment.show(getFragmentManager(), workExperienceKey);

            }
        });

        // A tap on a row opens the dialog in edit mode: the row's JSON is passed as a string under
        // the workExperience key and editIndex records where the result goes back.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                JSONObject currentObject = null;
                try {
                    // A JSONException leaves currentObject null, and then no dialog opens.
                    currentObject = (JSONObject) AppState.ProfileStore.workExperiences.get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(currentObject!= null) {
                    editIndex = position;
                    Bundle arg = new Bundle();
                    arg.putString(workExperienceKey, currentObject.toString());

                    WorkExperienceDialogFragment workExperienceDialogFragment = new WorkExperienceDialogFragment();
                    workExperienceDialogFragment.setArguments(arg);
                    workExperienceDialogFragment.show(getFragmentManager(), workExperienceKey);
                }
            }
        });

        // A long press starts a drag whose clip data carries the row position as text; returning
        // true consumes the press so no item click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                ClipData data = ClipData.newPlainText("holder string", String.valueOf(position));
                //setting the data in ClipData
                View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
                view.setBackgroundColor(Color.parseColor("#57454444"));
                view.startDrag(data, dragShadowBuilder, null, 0);
                view.setBackgroundColor(Color.WHITE);
                return true;
            }
        });

        // On drop, the entry moves from src to dest in the shared array and the list redraws; a
        // drop outside any row gives INVALID_POSITION and nothing changes.
        listView.setDragDropListner(new DragDropListener(){
            @SuppressWarnings("unchecked")
            @Override
            public void onDrop(int src, int dest)
            {
                try {
                    if(dest != AdapterView.INVALID_POSITION)
                    {
                        // Removing first shortens the array, so dest is read against the shorter
                        // array: for [A,B,C] with src 0 and dest 2, removal leaves [B,C], dest 2
                        // is not below length 2, and A is appended to give [B,C,A].
                        JSONObject obj = (JSONObject) AppState.ProfileStore.workExperiences.remove(src);
                        if (dest >= AppState.ProfileStore.workExperiences.length()) {
                            AppState.ProfileStore.workExperiences.put(obj);
                        } else {
                            // For [A,B,C] with src 2 and dest 0, removal leaves [A,B] and insertAt
                            // gives [C,A,B].
                            insertAt(dest, obj, AppState.ProfileStore.workExperiences);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Shows the static help dialog with the work-experience title and text.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialogFragment helpDialog = new HelpDialogFragment();
                helpDialog.show(getFragmentManager(), "Help");
            }
        });


    }

    public void reload()
    {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * JSONArray has no insert, so this shifts every element from dest onward one slot to the
     * right, starting at the end, then writes the object into dest. For [A,B,C] and dest 1 the
     * loop writes C to 3 and B to 2, giving [A,B,B,C], and the final put gives [A,obj,B,C].
     */
    @SuppressWarnings("unchecked")
    public void insertAt(int dest,JSONObject object,JSONArray array) {

        try {
            // The loop runs from the end down so that no element is overwritten before it has been
            // copied; if dest equals the length the loop is skipped and the object is appended.
            for (int i = array.length(); i > dest; i--) {
                array.put(i, array.get(i - 1));
            }
            array.put(dest, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter that reads every row straight from the shared array, so any change to the array
     * shows after notifyDataSetChanged.
     */
    class WorkExperienceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the live length of the shared array.
            return AppState.ProfileStore.workExperiences.length();
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;
            try {
                // A JSONException makes getItem return null.
                obj = AppState.ProfileStore.workExperiences.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj ;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions, so they change whenever entries move.
            return position;
        }

        /**
         * Builds one row showing the company name and wires its edit and delete buttons to the
         * position it was built for.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and given a holder as their tag; recycled rows reuse the
            // holder found on their tag.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.view_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The child views are looked up again on every call, recycled rows included, so the
            // holder does not cache them between calls.
            holder.label = convertView.findViewById(R.id.lstText);
            holder.editButton = convertView.findViewById(R.id.imgEdit);
            holder.deleteButton = convertView.findViewById(R.id.imgDel);
            try {
                JSONObject obj = (JSONObject) AppState.ProfileStore.workExperiences.get(position);
                // The row label is the entry's Company value; if the key is missing the exception
                // is logged and the label keeps whatever text it had.
                holder.label.setText(obj.getString("Company"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The delete button asks for confirmation with a message built from two strings around
            // the company name, and removes the entry only when the positive button is pressed.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        JSONObject currentObject = (JSONObject) AppState.ProfileStore.workExperiences.get(position);
                        if(currentObject !=null) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setMessage(getResources().getString(R.string.delete_field)+ currentObject.get("Company").toString() +getResources().getString(R.string.del_confirmation_end));
                            // The title feature has to be requested before the dialog shows, since
                            // window features cannot be requested once content is set.
                            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    // Removes the entry at the position captured when this row was
                                    // built, then redraws so every row gets rebound to its new
                                    // position.
                                    AppState.ProfileStore.workExperiences.remove(position);

                                    WorkExperienceAdapter.this.notifyDataSetChanged();

                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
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
            // Same edit flow as a row tap: record editIndex, pass the entry's JSON, and open the
            // dialog.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject currentObject = null;
                    try {
                        currentObject = (JSONObject) AppState.ProfileStore.workExperiences.get(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(currentObject!= null) {
                        editIndex = position;
                        Bundle arg = new Bundle();
                        arg.putString(workExperienceKey, currentObject.toString());

                        WorkExperienceDialogFragment workExperienceDialogFragment = new WorkExperienceDialogFragment();
                        workExperienceDialogFragment.setArguments(arg);
                        workExperienceDialogFragment.show(getFragmentManager(), workExperienceKey);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's label and its two buttons, stored as the row view's tag.
         */
        class ViewHolder {
            TextView label;
            ImageView editButton;
            ImageView deleteButton;
        }
    }

    /**
     * Form dialog for one entry; with arguments it edits the passed entry, without them it creates
     * a new one.
     */
    @SuppressLint("ValidFragment")
    public static class WorkExperienceDialogFragment extends DialogFragment {

        EditText companyField, designationField,responsibilityField, fromField, toField;
        RadioButton currentRadio, previousRadio;
        RadioGroup durationGroup;
        /**
         * Text of the chosen employment radio button, or the stored IsPreviousEmp value when
         * editing; written into the saved entry as IsPreviousEmp.
         */
        String previousStatus;

        /**
         * Fills the form from the arguments if any, then attaches the radio, OK, cancel and
         * date-field handlers.
         */
        void initViews(View v)
        {
            companyField = v.findViewById(R.id.company);
            designationField = v.findViewById(R.id.designation);
            fromField = v.findViewById(R.id.from);
            toField= v.findViewById(R.id.to);
            responsibilityField = v.findViewById(R.id.responsibility);
            durationGroup = v.findViewById(R.id.rdgCurrentComapny);
            currentRadio = v.findViewById(R.id.rdbCurrentCmp);
            previousRadio = v.findViewById(R.id.rdbPreviousCmp);


            // Arguments are only present in edit mode; they hold the entry as a JSON string under
            // the workExperience key.
            if(getArguments() != null)
            {
                try {
                    // Company, Designation, From and To are read with getString, so if any is
                    // missing the exception skips every later field, including the radio state and
                    // responsibility.
                    JSONObject currentObject = new JSONObject(getArguments().getString("workExperience"));
                    companyField.setText(currentObject.getString("Company"));
                    designationField.setText(currentObject.getString("Designation"));
                    fromField.setText(currentObject.getString("From"));
                    toField.setText(currentObject.getString("To"));
                    // Only the two exact phrases, ignoring case, change the form: "Previously
                    // Employed" makes To editable, and "Current Employed" locks it to "Till
                    // Today"; any other value is kept in previousStatus without touching the
                    // radios.
                    if(!currentObject.optString("IsPreviousEmp").isEmpty()) {
                        previousStatus = currentObject.getString("IsPreviousEmp");
                        if (currentObject.getString("IsPreviousEmp").equalsIgnoreCase("Previously Employed")) {
                            previousRadio.setChecked(true);
                            toField.setHint("To");
                            toField.setFocusable(true);
                            toField.setClickable(true);
                            toField.setEnabled(true);
                            toField.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (currentObject.optString("IsPreviousEmp").equalsIgnoreCase("Current Employed")) {
                            // Radios are checked here before the change listener is attached
                            // below, so filling the form does not trigger the listener and clear
                            // the stored To text.
                            currentRadio.setChecked(true);
                            toField.setHint("");
                            toField.setFocusable(false);
                            toField.setClickable(false);
                            toField.setEnabled(false);
                            toField.setText("Till Today");
                            toField.setInputType(InputType.TYPE_NULL);
                        }
                    }
                    // responsibility is optional; optString returns an empty string when it is
                    // absent, and the field is then left blank.
                    if(!currentObject.optString("responsibility").isEmpty())
                    {
                        responsibilityField.setText(currentObject.getString("responsibility"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // When the user changes the employment choice, the radio's own label becomes
            // previousStatus and the To field is locked to "Till Today" or unlocked and cleared.
            durationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The listener can also fire for the button being unchecked, so only a button
                    // that is checked updates the state.
                    RadioButton currentRadioButton = group.findViewById(checkedId);
                    if (currentRadioButton.isChecked()) {
                        previousStatus = currentRadioButton.getText().toString();
                        switch (checkedId) {
                            case R.id.rdbCurrentCmp:
                                toField.setFocusable(false);
                                toField.setClickable(false);
                                toField.setEnabled(false);
                                toField.setText("Till Today");
                                toField.setInputType(InputType.TYPE_NULL);
                                break;
                            case R.id.rdbPreviousCmp:
                                toField.setHint("To");
                                toField.setFocusable(true);
                                toField.setClickable(true);
                                toField.setEnabled(true);
                                toField.setText("");
                                toField.setInputType(InputType.TYPE_CLASS_TEXT);
                                break;
                        }

                    }
                }
            });

            Button cancel = v.findViewById(R.id.cancel);
            Button ok = v.findViewById(R.id.ok);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            // Checks the form, builds a new JSON entry from the trimmed fields, stores it in the
            // shared array, redraws the list and closes the dialog.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A blank or whitespace-only company shows an error on the field and keeps the
                    // dialog open, so no entry is ever saved without a company.
                    if(companyField.getText().toString().trim().isEmpty()) {
                        companyField.setError(getString(R.string.error_msg_work_no_company));
                        return;
                    }
                    JSONObject currentObject = new JSONObject();
                    try {
                        currentObject.put("Company",companyField.getText().toString().trim());
                        currentObject.put("Designation",designationField.getText().toString().trim());
                        currentObject.put("From",fromField.getText().toString().trim());
                        String toString = !toField.getText().toString().trim().isEmpty() ? toField.getText().toString().trim() : toField.getText().toString().trim();

                        currentObject.put("To",toString);
                        currentObject.put("IsPreviousEmp", previousStatus);
                        currentObject.put("responsibility", responsibilityField.getText().toString().trim());


                        // Without arguments the entry is appended; with arguments it overwrites
                        // the slot at editIndex, which the list handlers set before opening the
                        // dialog.
                        if(getArguments() == null) {
                            AppState.ProfileStore.workExperiences.put(currentObject);
                        }
                        else
                        {
                            AppState.ProfileStore.workExperiences.put(editIndex,currentObject);
                        }

                        // Goes through the static adapter, so the list is refreshed even though
                        // this dialog holds no reference to the fragment.
                        adapter.notifyDataSetChanged();
                        getDialog().dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });

            // Both date fields are filled by the month-year picker; the To field can receive
            // clicks only while it is enabled, which is not the case in the current-employment
            // state.
            fromField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMonthYearPicker(v);
                }
            });
            toField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMonthYearPicker(v);
                }
            });
        }

        /**
         * Shows a plain dialog with month and year wheels and, on OK, writes the chosen month
         * name, a hyphen and the year into the given field, which must be an EditText.
         */
        public void showMonthYearPicker(final View fieldToUpdate)
        {
            final Dialog d = new Dialog(getActivity());
            d.setTitle(getResources().getString(R.string.select_work_duration));
            d.setContentView(R.layout.view_month_year_list_dialog);
            Button okButton = d.findViewById(R.id.ok);
            Button cancelButton = d.findViewById(R.id.cancel);
            final NumberPicker year = d.findViewById(R.id.year);
            final NumberPicker month = d.findViewById(R.id.monthLst);
            final String[] monthsNames = getResources().getStringArray(R.array.months);



            // Years range from 1900 up to the current year and start at the current year; the
            // wheel does not wrap, so scrolling stops at both ends.
            year.setWrapSelectorWheel(false);
            Calendar cal = Calendar.getInstance();
            year.setMinValue(1900);
            year.setMaxValue(cal.get(Calendar.YEAR));
            year.setValue(cal.get(Calendar.YEAR));


            // The month wheel's values are indexes into the months array, shown as the array's
            // names, and it starts at the current zero-based Calendar month.
            month.setMinValue(0); //from array first value
            month.setMaxValue(monthsNames.length -1); //to array last value
            month.setValue(cal.get(Calendar.MONTH));
            month.setDisplayedValues(monthsNames);


            // With month index 2 and year 2020, the field shows the third name in the months
            // array, then "-2020".
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    ((EditText)fieldToUpdate).setText(monthsNames[month.getValue()]+"-"+ String.valueOf(year.getValue())); //set the values
                    d.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    d.dismiss(); // dismiss the dialog
                }
            });
            // Ten pixels narrower than the form dialog that opens it.
            d.getWindow().setLayout(dialogWidth-10, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.show();

        }

        /**
         * Drops the window title before any content is added, since a title feature cannot be
         * requested after that.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.fragment_work_experience, container, false);
            initViews(v);
            return v;

        }

        /**
         * Called when the Fragment is no longer resumed.  This is generally
         * tied to {@link Activity#onPause() Activity.onPause} of the containing
         * Activity's lifecycle.
         */
        @Override
        public void onPause() {
            super.onPause();
            // Every pause of this dialog, whether OK, cancel or leaving the app, saves the whole
            // profile store, so the shared array's current state, including drag reorders and
            // deletions, is persisted.
            AppState.ProfileStore.save();
        }

        /**
         * Runs after the dialog window exists, so its width and white background can be set here;
         * width comes from the host's static dialogWidth.
         */
        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            if(dialog != null){
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }

        @Override
        public void onStop() {
            super.onStop();
        }

    }

    /**
     * Dialog that shows the section title and help text for work experience.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialogFragment extends DialogFragment {

        /**
         * Fills the layout's title and help views from string resources.
         */
        void initViews(View v)
        {
            TextView title = v.findViewById(R.id.title);
            TextView help = v.findViewById(R.id.help);
            title.setText(getString(R.string.work_experience));
            help.setText(getString(R.string.helpWorkExperience));
        }

        /**
         * Drops the window title before content is set, as the form dialog does.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.dialog_section_help, container, false);
            initViews(v);
            return v;

        }

        /**
         * Sizes the window to the shared dialogWidth with a white background once the dialog
         * exists, matching the form dialog.
         */
        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            if(dialog != null){
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    }

}
