/*
 * Shows the reference entries of one resume section as an editable list in which each row can be
 * expanded, moved up or down, or deleted, and the add button appends a blank row. onCreate loads a
 * JSONArray of reference objects for the section id passed in the arguments, and the adapter reads
 * that array field directly for every row. Each row's five text fields write their text into the
 * row's JSON object when they lose focus, and a text watcher attached on focus gain sets the
 * shared dirty flag. Pausing and the save menu action both force that focus-loss write for the
 * focused field first, then save only when dirty is set.
 */
package app.sections;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.resume.util.UiUtils;

public class ReferenceListFragment2 extends Fragment {
    /**
     * Title that onCreateView puts on the activity; it stays null when the fragment was created
     * without arguments.
     */
    private String sectionLabel;
    /**
     * Rows in display order, so adapter position i is index i here. It starts empty, so the list
     * shows zero rows if onCreate finds no arguments; otherwise onCreate replaces it with the
     * array stored for the section id.
     */
    JSONArray references = new JSONArray();
    /**
     * Set by every add, move and delete and by every keystroke through the text watcher. It gates
     * both saveReferences and the write-back on focus loss. Nothing here sets it back to false, so
     * after the first change each later pause or save action saves and shows the toast again.
     */
    private boolean dirty = false;

    /**
     * Appends at the end, so the new row takes index length-1. The add button passes five empty
     * strings, and bindData then shows it as a blank row.
     */
    private void addReference(String name, String designation, String organization, String phone, String email) {
        try {
            JSONObject ref = new JSONObject();
            ref.put("KEY_NAME", name);
            ref.put("KEY_DESIGNATION", designation);
            ref.put("KEY_ORGANIZATION", organization);
            ref.put("KEY_PHONE", phone);
            ref.put("KEY_EMAIL", email);
            references.put(ref);
            dirty = true;
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Copies the section id and label into the fragment arguments so they survive re-creation.
     * optString yields "" for a missing key, so a sectionInfo without an id passes "" to getArray
     * in onCreate.
     */
    public static ReferenceListFragment2 newInstance(JSONObject sectionInfo) {
        ReferenceListFragment2 fragment = new ReferenceListFragment2();
        Bundle args = new Bundle();
        String sectionId = sectionInfo.optString("KEY_SECTION_ID");
        String label = sectionInfo.optString("KEY_SECTION_LABEL");
        args.putString("ARG_SECTION_ID", sectionId);
        args.putString("ARG_SECTION_LABEL", label);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until some change has set dirty, so leaving an untouched list shows no toast.
     */
    private void saveReferences() {
        if(!dirty) return;
        ResumeStore.instance.save();
        UiUtils.showToast(getActivity(), "Data saved!");
    }

    private void showHelp() {
        // Shown through the child fragment manager, so the sheet is tied to this fragment rather
        // than to the activity.
        HelpBottomSheet helpDialog = HelpBottomSheet.newInstance(R.string.helpReference);
        helpDialog.show(getChildFragmentManager(), helpDialog.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args == null) return;
        // Must run before onCreateView, because the adapter built there reads this field for its
        // count and rows.
        references = ResumeStore.instance.getArray(args.getString("ARG_SECTION_ID"));
        sectionLabel = args.getString("ARG_SECTION_LABEL");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Clearing first drops items left by other screens, so only this section's menu with its
        // help and save actions is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_resume_section, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(sectionLabel);
        setHasOptionsMenu(true);         // lets this fragment supply the app bar menu
        View view = inflater.inflate(R.layout.fragment_reference_list, container, false);
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.referenceListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps no copy and reads the references field on each call, so any change to
        // the array shows after a notify call.
        ReferenceAdapter adapter = new ReferenceAdapter();
        recyclerView.setAdapter(adapter);
        View addNew = view.findViewById(R.id.add_new);
        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus makes the focused field's listener run with hasFocus false, which
                // stores its text before the list is rebuilt. When nothing is focused,
                // getCurrentFocus gives null and the resulting exception is swallowed here.
                try {  // trigger focus change for new item
                    Activity activity = getActivity();
                    View focused = activity.getWindow().getCurrentFocus();
                    focused.clearFocus();
                } catch(Exception e) {
                    // it is safe to ignore
                }
                try {
                    // The full rebind also updates the arrows of the old last row. Example: with 2
                    // references the add makes 3, so row 1 now shows move down and the new row 2
                    // hides it.
                    addReference("","","","","");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // what is typed is saved when the screen is left or the app goes to the background
        View current = getActivity().getCurrentFocus();
        // Fires the same focus-loss write that clearing focus would, before saveReferences, so
        // text typed into the last field still being edited is stored and sets nothing lost.
        if (current instanceof EditText && ((EditText) current).getOnFocusChangeListener() != null)
            ((EditText) current).getOnFocusChangeListener().onFocusChange(current, false);
        saveReferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Both ids come from the menu inflated in onCreateOptionsMenu; any other item goes to the
        // superclass.
        if(id == R.id.action_help) {
            showHelp();
            return true;
        } else if(id == R.id.action_save) {
            Activity activity = getActivity();
            View view = activity.getCurrentFocus();
            if (view instanceof EditText) {
                View.OnFocusChangeListener listener = ((EditText) view).getOnFocusChangeListener();    // manually trigger focus change listener
                if (listener != null) listener.onFocusChange(view, false);
            }
            saveReferences();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class ReferenceAdapter extends RecyclerView.Adapter {

        public ReferenceAdapter() {
        }

        /**
         * Delegates to the holder, which reads the row's values from the references array by
         * position.
         */
        public void bindItem(ReferenceViewHolder holder, int position) {
            holder.bindData(position); // populate data based on position in list
        }

        @Override
        public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.reference_list_item, parent, false);
            return new ReferenceViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Follows the live array length, so adds and deletes change the count after
            // notifyDataSetChanged.
            return references.length();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            // The cast holds because onCreateViewHolder only creates ReferenceViewHolder
            // instances.
            ReferenceViewHolder vh = (ReferenceViewHolder) holder;
            bindItem(vh, position);
        }

        public class ReferenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * The five fields are compared by identity in focusListener to choose which JSON key
             * receives the text.
             */
            private final EditText nameField;
            private final EditText designationField;
            private final EditText organizationField;
            private final EditText phoneField;
            private final EditText emailField;
            /**
             * Tapping this header toggles dataContainer between shown and hidden.
             */
            private ViewGroup headerContainer;
            private View moveUpButton;
            private View moveDownButton;
            private View deleteButton;
            private ViewGroup dataContainer;
            private final TextView headerText;

            /**
             * Shared by the five fields of this row. On focus gain it attaches the text watcher;
             * on focus loss it detaches it, stores the field's text under the matching key and
             * hides the soft keyboard.
             */
            private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Read at event time, so after a move or delete it refers to the row's current
                    // index, not the index it was bound at.
                    int pos = getAbsoluteAdapterPosition(); // get position for item being focused/losing focus
                    if (hasFocus) {
                        if (v instanceof EditText) {
                            // bind to text change listener
                            ((EditText) v).addTextChangedListener(textWatcher);
                        }
                    } else {
                        // With no change flagged, the object is left as it is, and the watcher
                        // stays attached to the field.
                        if (!dirty) return;    // exit if no changes are made
                        // stop watching the field and write its text back to the data set
                        if (v instanceof EditText) {
                            EditText field = (EditText) v;
                            field.removeTextChangedListener(textWatcher);
                            // optJSONObject gives null for an index outside the array, such as -1
                            // once the row has left the adapter. The putOpt call below then
                            // throws, the catch prints it, and the text is not stored.
                            JSONObject reference = references.optJSONObject(pos);
                            try {
                                // Only the branch for the field that lost focus runs, so one focus
                                // change writes exactly one key.
                                if (field == nameField) {
                                    reference.putOpt("KEY_NAME", nameField.getText().toString());
                                } else if (field == designationField) {
                                    reference.putOpt("KEY_DESIGNATION", designationField.getText().toString());
                                } else if (field == organizationField) {
                                    reference.putOpt("KEY_ORGANIZATION", organizationField.getText().toString());
                                } else if (field == phoneField) {
                                    reference.putOpt("KEY_PHONE", phoneField.getText().toString());
                                } else if (field == emailField) {
                                    reference.putOpt("KEY_EMAIL", emailField.getText().toString());
                                }
                                // Hides the keyboard once the text is stored, so it does not stay
                                // open after leaving a field.
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            // TextWatcher to flag when text is modified
            private TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    dirty = true; //flag when any of edit text view is modified
                }
            };

            /**
             * Wires this holder as click handler for the header and the three buttons, and sets
             * focusListener on all five fields. This is done once per holder, and recycled holders
             * keep these listeners for every later row they bind.
             */
            public ReferenceViewHolder(View view) {
                super(view);
                headerContainer = view.findViewById(R.id.reference_header_container);
                headerContainer.setOnClickListener(this);
                dataContainer = view.findViewById(R.id.reference_data_container);
                headerText = view.findViewById(R.id.header_text_view);

                moveUpButton = view.findViewById(R.id.move_up);
                moveUpButton.setOnClickListener(this);
                moveDownButton = view.findViewById(R.id.move_down);
                moveDownButton.setOnClickListener(this);
                deleteButton = view.findViewById(R.id.delete);
                deleteButton.setOnClickListener(this);

                nameField = view.findViewById(R.id.name);
                nameField.setOnFocusChangeListener(focusListener);

                designationField = view.findViewById(R.id.designation);
                designationField.setOnFocusChangeListener(focusListener);

                organizationField = view.findViewById(R.id.organization);
                organizationField.setOnFocusChangeListener(focusListener);

                phoneField = view.findViewById(R.id.phone);
                phoneField.setOnFocusChangeListener(focusListener);

                emailField = view.findViewById(R.id.emailId);
                emailField.setOnFocusChangeListener(focusListener);
            }

            public void bindData(int pos) {
                // The first row hides move up and the last hides move down, so a one-row list
                // hides both. Example with 3 rows: row 0 shows only down, row 1 shows both, row 2
                // shows only up.
                if(pos == 0) {
                    moveUpButton.setVisibility(View.GONE);
                } else {
                    moveUpButton.setVisibility(View.VISIBLE);
                }
                if(pos == references.length()-1) {
                    moveDownButton.setVisibility(View.GONE);
                } else {
                    moveDownButton.setVisibility(View.VISIBLE);
                }
                // optString yields "" for a missing key, so an object without one of the keys
                // shows an empty field instead of failing.
                JSONObject reference = references.optJSONObject(pos);
                try {
                    // load data from JSONObject array
                    String name = reference.optString("KEY_NAME");
                    String designation = reference.optString("KEY_DESIGNATION");
                    String organization = reference.optString("KEY_ORGANIZATION");
                    String phone = reference.optString("KEY_PHONE");
                    String email = reference.optString("KEY_EMAIL");
                    // Numbered from 1, so index 0 reads "Reference: 1"; the full rebind after
                    // moves or deletes renumbers every row.
                    headerText.setText("Reference: "+ (pos+1));
                    nameField.setText(name);
                    designationField.setText(designation);
                    organizationField.setText(organization);
                    phoneField.setText(phone);
                    emailField.setText(email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                // Clearing focus first stores pending text at the row's current index before the
                // swap or delete below changes which object that index holds.
                try {// trigger focus change for new item
                    Activity activity = getActivity();
                    View focused = activity.getWindow().getCurrentFocus();
                    focused.clearFocus();
                }
                catch(Exception e) {
                    // it is safe to ignore
                }
                if(view == headerContainer) {
                    // Only collapses or expands this row's fields; the data is not touched, and
                    // notifyDataSetChanged still runs afterwards.
                    dataContainer.setVisibility((dataContainer.getVisibility() == View.GONE) ? View.VISIBLE: View.GONE);
                } else if(view == moveUpButton) {
                    // Swaps this object with the one above by putting each at the other's index.
                    // The button is hidden on row 0, so pos-1 is normally at least 0. Example: pos
                    // 2 swaps indexes 1 and 2.
                    int pos = getAbsoluteAdapterPosition();
                    try {
                        Object obj1 = references.get(pos-1);
                        Object obj2 = references.get(pos);
                        references.put(pos-1, obj2);
                        references.put(pos, obj1);
                        dirty = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(view == moveDownButton) {
                    // Swaps this object with the one below; the button is hidden on the last row,
                    // so pos+1 is normally in range. Example: pos 0 swaps indexes 0 and 1.
                    int pos = getAbsoluteAdapterPosition();
                    try {
                        Object obj1 = references.get(pos);
                        Object obj2 = references.get(pos+1);
                        references.put(pos, obj2);
                        references.put(pos+1, obj1);
                        dirty = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(view == deleteButton){
                    int pos = getAbsoluteAdapterPosition();
                    // Removing shifts every later object down one index, so the full rebind below
                    // renumbers their headers.
                    references.remove(pos);
                    dirty = true;
                } else return;
                // A full rebind, so headers and arrow visibility are recomputed for every row
                // after a move, delete or toggle.
                notifyDataSetChanged();
            }
        }
    }
}
