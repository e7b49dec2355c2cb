/*
 * Lets the user edit a list of education entries. Each entry is a JSON object with course, school,
 * grade and year, kept in a JSONArray that ResumeStore.instance hands out by section id, and each
 * is shown as a collapsible card in a RecyclerView. newInstance puts the section id and label into
 * the fragment arguments, onCreate loads the array from them, and onCreateView builds the list and
 * the add button. Typed text reaches an entry only when its EditText loses focus. A single
 * fragment-wide dirty flag, set by typing, adding, moving and deleting, decides whether the save
 * menu action and onPause call ResumeStore.instance.save(). Both of those paths first run the
 * focused field's listener as a focus loss, so its text is written before saving.
 */
package app.sections;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resume.util.UiUtils;
import com.zalterex.resume.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationFragment extends Fragment {
    private RecyclerView rv;
    private String title;
    /**
     * Starts empty so the adapter always has a list to count, even when no arguments were
     * supplied; onCreate replaces it with the store's array for the section.
     */
    private JSONArray entries = new JSONArray();

    public EducationFragment() {}

    /**
     * Takes only the section id and label from the section descriptor; optString gives an empty
     * string for a missing key instead of throwing.
     */
    public static EducationFragment newInstance(JSONObject object) {
        EducationFragment fragment = new EducationFragment();
        Bundle args = new Bundle();
        String sectionId = object.optString("KEY_SECTION_ID");
        String sectionName = object.optString("KEY_SECTION_LABEL");
        args.putString("ARG_SECTION_ID", sectionId);
        args.putString("ARG_SECTION_LABEL", sectionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, entries stays the empty array and title stays null, so the list shows
        // no rows.
        if (args != null) {
            String sectionId = args.getString("ARG_SECTION_ID");
            entries = ResumeStore.instance.getArray(sectionId);
            title = args.getString("ARG_SECTION_LABEL");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first means only this section's help and save items are shown, not items added
        // earlier by the activity or other fragments.
        menu.clear();
        inflater.inflate(R.menu.menu_resume_section, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(title);
        // Without this call the fragment receives no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_education_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        rv = view.findViewById(R.id.educationListRecyclerView);
        rv.setLayoutManager(new LinearLayoutManager(context));

        EducationAdapter adapter = new EducationAdapter();
        rv.setAdapter(adapter);

        FloatingActionButton addNew = view.findViewById(R.id.add_new);
        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing focus fires the focused field's listener with hasFocus false, which
                    // writes its text into its entry before a new row is added. When nothing has
                    // focus, getCurrentFocus returns null and the resulting exception is
                    // swallowed.
                    getActivity().getWindow().getCurrentFocus().clearFocus();
                } catch (Exception e) {}
                try {
                    addEntry("", "", "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Set by additions, typing, moves and deletions; saveIfDirty checks it to decide whether to
     * write through the store.
     */
    private boolean dirty = false;
    // Position of a newly added entry that should take focus once bound, or -1
    private int pendingFocus = -1;

    /**
     * Appends a new entry at the end of entries. For example, with two entries the new one gets
     * index 2; that index is stored in pendingFocus, announced to the adapter and scrolled to.
     */
    private void addEntry(String course, String uni, String grade, String year) {
        try {
            entries.put(new JSONObject()
                    .put("KEY_COURSE_OR_DEGREE", course)
                    .put("KEY_UNI_OR_SCHOOL", uni)
                    .put("KEY_GRADE_OR_SCORE", grade)
                    .put("KEY_COMPLETION_YEAR", year));
            dirty = true;
            pendingFocus = entries.length() - 1;
            // Only the inserted row is bound; populate sees pendingFocus and focuses the row's
            // course field. The row above, formerly last, keeps its hidden move-down button until
            // the next full rebind.
            rv.getAdapter().notifyItemInserted(entries.length() - 1);
            rv.scrollToPosition(entries.length() - 1);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row i shows entries[i]; the adapter reads the fragment's entries field directly, so a holder
     * always works against the array currently loaded.
     */
    class EducationAdapter extends RecyclerView.Adapter<EducationAdapter.EducationViewHolder> {
        public class EducationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Attached only while a field has focus, so text written by populate into unfocused
             * fields does not mark the data as changed.
             */
            private TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    dirty = true;
                }
            };

            /**
             * Shared by all four fields of a holder. The position is read when the event fires, so
             * the text goes to whichever entry the row is bound to at that moment.
             */
            private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int pos = getAbsoluteAdapterPosition();

                    if (hasFocus) {
                        if (view instanceof EditText) {
                            ((EditText) view).addTextChangedListener(watcher);
                        }
                    }
                    else {
                        // Because dirty is fragment-wide, a change anywhere earlier also lets an
                        // unedited field be written back; that write puts the same text again.
                        if (dirty && view instanceof EditText) {
                            EditText et =  (EditText) view;
                            et.removeTextChangedListener(watcher);
                            JSONObject object = entries.optJSONObject(pos);
                            try {
                                // Fields are matched by identity to pick the JSON key; a view that
                                // matches none of them leaves the entry unchanged.
                                if (et == courseField) {
                                    object.putOpt("KEY_COURSE_OR_DEGREE", courseField.getText().toString());
                                } else if (et == uniField) {
                                    object.putOpt("KEY_UNI_OR_SCHOOL", uniField.getText().toString());
                                } else if (et == gradeField) {
                                    object.putOpt("KEY_GRADE_OR_SCORE", gradeField.getText().toString());
                                } else if (et == yearField) {
                                    object.putOpt("KEY_COMPLETION_YEAR", yearField.getText().toString());
                                }

                                // Hiding the keyboard here happens only on the dirty path; a clean
                                // focus loss leaves the keyboard as it is.
                                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            private ViewGroup header;
            private ViewGroup dataContainer;
            private final TextView headerText;
            private View moveUpButton;
            private View moveDownButton;
            private View deleteButton;
            private final EditText courseField;
            private final EditText uniField;
            private final EditText gradeField;
            private final EditText yearField;

            public EducationViewHolder(View view) {
                super(view);
                header = view.findViewById(R.id.education_header_container);
                header.setOnClickListener(this);
                dataContainer = view.findViewById(R.id.education_data_container);
                headerText = view.findViewById(R.id.header_text_view);
                moveUpButton = view.findViewById(R.id.move_up);
                moveUpButton.setOnClickListener(this);
                moveDownButton = view.findViewById(R.id.move_down);
                moveDownButton.setOnClickListener(this);
                deleteButton = view.findViewById(R.id.delete);
                deleteButton.setOnClickListener(this);
                courseField = view.findViewById(R.id.courseOrDegree);
                courseField.setOnFocusChangeListener(focusListener);
                uniField = view.findViewById(R.id.uniOrSchool);
                uniField.setOnFocusChangeListener(focusListener);
                gradeField = view.findViewById(R.id.gradeOrScore);
                gradeField.setOnFocusChangeListener(focusListener);
                yearField = view.findViewById(R.id.completionYear);
                yearField.setOnFocusChangeListener(focusListener);
            }

            /**
             * Fills the row from entries[position] and sets which reorder buttons show. For
             * example, with three entries row 0 hides move-up, row 2 hides move-down, and a single
             * entry hides both.
             */
            public void populate(int position) {
                if (position == 0) {
                    moveUpButton.setVisibility(View.GONE);
                }
                else {
                    moveUpButton.setVisibility(View.VISIBLE);
                }

                if (position == entries.length() - 1) {
                    moveDownButton.setVisibility(View.GONE);
                }
                else {
                    moveDownButton.setVisibility(View.VISIBLE);
                }

                JSONObject object = entries.optJSONObject(position);
                try {
                    String course = object.optString("KEY_COURSE_OR_DEGREE");
                    String school = object.optString("KEY_UNI_OR_SCHOOL");
                    String grade = object.optString("KEY_GRADE_OR_SCORE");
                    String completeYear = object.optString("KEY_COMPLETION_YEAR");

                    // Row numbers are 1-based, so position 0 is shown as "Education: 1".
                    headerText.setText("Education: " + (position + 1));
                    courseField.setText(course);
                    uniField.setText(school);
                    gradeField.setText(grade);
                    yearField.setText(completeYear);

                    // Consumes the request made by addEntry, so only the newly added row takes
                    // focus, and only once.
                    if (pendingFocus != -1 && pendingFocus == position) {
                        courseField.requestFocus();
                        pendingFocus = -1;
                    }
                    else if (position == 0) {
                        // Otherwise, on the first row, the cursor is put after the course text.
                        courseField.setSelection(courseField.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    // Clearing focus first commits any pending field edit to its entry at its
                    // current index, before a move or delete changes the indices.
                    getActivity().getWindow().getCurrentFocus().clearFocus();
                } catch (Exception e) {}

                if (view == header) {
                    // Toggles between shown and collapsed; the state belongs to the recycled view,
                    // not to the entry.
                    if (dataContainer.getVisibility() == View.GONE) {
                        dataContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        dataContainer.setVisibility(View.GONE);
                    }
                }
                else if (view == moveUpButton) {
                    // Swaps this entry with the one above. For example, at position 2, entries[1]
                    // and entries[2] trade places. The button is hidden on row 0, so pos - 1 is at
                    // least 0.
                    int pos = getAbsoluteAdapterPosition();
                    try {
                        Object upper = entries.get(pos - 1);
                        Object curr = entries.get(pos);
                        // JSONArray.put with an index replaces the element at that index, so these
                        // two calls together perform the swap.
                        entries.put(pos - 1, curr);
                        entries.put(pos, upper);
                        dirty = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (view == moveDownButton) {
                    // Mirror of move-up: at position 1, entries[1] and entries[2] trade places.
                    // The button is hidden on the last row, so pos + 1 stays in range.
                    int pos = getAbsoluteAdapterPosition();
                    try {
                        Object curr = entries.get(pos);
                        Object lower = entries.get(pos + 1);
                        entries.put(pos, lower);
                        entries.put(pos + 1, curr);
                        dirty = true;
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (view == deleteButton) {
                    int pos = getAbsoluteAdapterPosition();
                    // Later entries shift down by one index; the full rebind below renumbers the
                    // headers and recomputes the move-button visibility.
                    entries.remove(pos);
                    dirty = true;
                }
                else {
                    // Clicks from any other view return here without rebinding.
                    return;
                }
                // Rebinds every row, so headers, move buttons and field texts match the new order.
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull EducationViewHolder holder, int position) {
            holder.populate(position);
        }

        @NonNull
        @Override
        public EducationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.education_list_item, parent, false);
            return new EducationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The row count follows the entries array, so it includes entries added since the last
            // bind.
            return entries.length();
        }
    }

    /**
     * Shows the education help text in a bottom sheet owned by this fragment's child fragment
     * manager.
     */
    private void showHelp() {
        HelpBottomSheet bottomSheetFragment = HelpBottomSheet.newInstance(R.string.helpEducation);
        bottomSheetFragment.show(getChildFragmentManager(), bottomSheetFragment.getTag());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_help) {
            showHelp();
            return true;
        } else if (itemId == R.id.action_save) {
            // The focused field still holds focus when the menu item is tapped, so its listener
            // would not have run yet.
            View current = getActivity().getCurrentFocus();
            if (current != null && (current instanceof EditText)) {
                View.OnFocusChangeListener l = ((EditText) current).getOnFocusChangeListener();
                if (l != null) {
                    // Commit the field being edited before saving
                    l.onFocusChange(current, false);
                }
            }
            saveIfDirty();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes through the store and confirms with a toast only when something changed; otherwise it
     * does nothing.
     */
    private void saveIfDirty() {
        if (!dirty) return;
        ResumeStore.instance.save();
        UiUtils.showToast(getActivity(), "Data saved!");
    }

    @Override
    public void onPause() {
        super.onPause();
        // what is typed is saved when the screen is left or the app goes to the background
        View current = getActivity().getCurrentFocus();
        // Runs the focused field's listener as if focus were lost, so the text still being edited
        // is written into its entry before saveIfDirty runs.
        if (current instanceof EditText && ((EditText) current).getOnFocusChangeListener() != null)
            ((EditText) current).getOnFocusChangeListener().onFocusChange(current, false);
        saveIfDirty();
    }
}
