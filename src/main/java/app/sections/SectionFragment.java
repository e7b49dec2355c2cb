/*
 * Edits one resume section as a list of JSON items, each holding a KEY_TITLE string, in a
 * JSONArray loaded from ResumeStore.instance by section id. newInstance packs the section's id,
 * label and type into arguments, onCreate reads them back and loads the array, and onCreateView
 * builds the list and the add button. Typed text reaches the array only when a title field loses
 * focus, while adds, moves and deletes change the array at once. The dirty flag gates
 * ResumeStore.instance.save(), which onPause and the save menu action both reach through saveData.
 */
package app.sections;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.zalterex.resume.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resume.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionFragment extends Fragment {
    private static final String LOG_TAG = "c0";

    /**
     * Starts as an empty array so the adapter has a list to count even when no arguments were set;
     * onCreate replaces it with the stored section.
     */
    private JSONArray sectionItems = new JSONArray();
    private String sectionLabel;
    private String sectionId;
    private RecyclerView recyclerView;
    /**
     * Set by typing, adding, moving, deleting and picking an objective; saveData returns early
     * while it is false.
     */
    private boolean dirty = false;
    /**
     * Index of a freshly added item whose title field should take focus on its next bind; -1 means
     * none, and bind resets it after one use.
     */
    private int focusedPosition = -1;
    /**
     * True when the section type equals SECTIONTYPE_SINGLE_INPUT ignoring case; such sections hide
     * each row's header and always get at least one row.
     */
    private boolean singleInput;

    /**
     * The picked text overwrites the title of item 0 instead of adding an item, so this expects
     * sectionItems to already hold a JSONObject at index 0.
     */
    private void showCareerObjective() {
        ListDialogFragment dialog = new ListDialogFragment(getResources().getStringArray(R.array.arrCareerObjective), new ListDialogFragment.ItemPickedListener() {
            @Override
            public void onItemPicked(String item) {
                JSONObject jsonObject = sectionItems.optJSONObject(0);
                try {
                    jsonObject.putOpt("KEY_TITLE", item);
                    dirty = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebinds every row so the picked title shows in the field.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * Exceptions from the store are printed and swallowed, and the toast only appears when save
     * returns without throwing.
     */
    private void saveData() {
        if (!dirty) return;

        try {
            ResumeStore.instance.save();
            UiUtils.showToast(getActivity(), "Data saved!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString yields an empty string for a missing key, so every argument is stored as a string.
     * Going through a Bundle lets the system rebuild the fragment with the same section.
     */
    public static SectionFragment newInstance(JSONObject jsonObject) {
        SectionFragment fragment = new SectionFragment();
        Bundle bundle = new Bundle();
        String sectionId = jsonObject.optString("KEY_SECTION_ID");
        String sectionLabel = jsonObject.optString("KEY_SECTION_LABEL");
        String sectionType = jsonObject.optString("KEY_SECTION_TYPE");
        bundle.putString("ARG_SECTION_ID", sectionId);
        bundle.putString("ARG_SECTION_LABEL", sectionLabel);
        bundle.putString("ARG_SECTION_TYPE", sectionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fragments recreated by the system are built through a public no-argument constructor, so
     * this one must stay.
     */
    public SectionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults: an empty array, a null label and id,
        // and singleInput false.
        Bundle args = getArguments();
        if (args != null) {
            String sectionId = args.getString("ARG_SECTION_ID");
            String sectionLabel = args.getString("ARG_SECTION_LABEL");

            // Both branches load the same array and differ only in the flag; for example a type of
            // "sectiontype_single_input" also counts as single input because the match ignores
            // case.
            boolean single = true;
            String sectionType = args.getString("ARG_SECTION_TYPE");
            if ("SECTIONTYPE_SINGLE_INPUT".equalsIgnoreCase(sectionType)) {
                single = true;
                sectionItems = ResumeStore.instance.getArray(sectionId);
            } else {
                single = false;
                sectionItems = ResumeStore.instance.getArray(sectionId);
            }
            this.sectionLabel = sectionLabel;
            this.sectionId = sectionId;
            this.singleInput = single;
        }

        getActivity().setTitle(sectionLabel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items put there by the activity or other fragments, so only this
        // fragment's menu shows; its help entry is then hidden.
        menu.clear();
        inflater.inflate(R.menu.menu_resume_section, menu);
        MenuItem item = menu.findItem(R.id.action_help);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_and_detail_list, container, false);
        final Context context = view.getContext();
        // Without this call the framework would not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        FloatingActionButton addButton = view.findViewById(R.id.add);
        addButton.setVisibility(View.VISIBLE);

        // Seeds one empty item so a single-input section always has a row to type into; dirty
        // stays false, so an untouched seed does not trigger a save by itself.
        if (singleInput && sectionItems.length() == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("KEY_TITLE", "");
                sectionItems.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        recyclerView = view.findViewById(R.id.titleAndDetailList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final SectionAdapter adapter = new SectionAdapter();
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the career objective section the button opens a picker of preset texts
                // rather than appending a row.
                if ("KEY_CAREER_OBJECTIVE".equalsIgnoreCase(sectionId)) {
                    showCareerObjective();
                } else {
                    // Clearing focus makes the focused field's listener copy its text into the
                    // array before the list is rebuilt; when nothing has focus getCurrentFocus
                    // returns null and the exception is ignored.
                    try {
                        View focused = getActivity().getWindow().getCurrentFocus();
                        focused.clearFocus();
                    } catch (Exception e) {
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("KEY_TITLE", "");
                        sectionItems.put(jsonObject);
                        dirty = true;
                        // Points at the new last index; with three items the new one sits at index
                        // 3, and bind gives that row focus.
                        focusedPosition = sectionItems.length() - 1;
                        recyclerView.scrollToPosition(sectionItems.length() - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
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
        if (current instanceof EditText && ((EditText) current).getOnFocusChangeListener() != null)
            ((EditText) current).getOnFocusChangeListener().onFocusChange(current, false);
        saveData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The help entry opens a bottom sheet with the skills help text.
        if (itemId == R.id.action_help) {
            showSkillsHelp();
            return true;
        } else if (itemId == R.id.action_save) {
            // Flushes the focused field into the array the same way onPause does, then saves.
            View focused = getActivity().getCurrentFocus();
            if (focused instanceof EditText) {
                EditText editText = (EditText) focused;
                View.OnFocusChangeListener onFocusChangeListener = editText.getOnFocusChangeListener();
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(editText, false);
                }
            }
            saveData();
            return true;
        }
        // Any other item id goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads sectionItems directly: the item count is the array length and row i shows item i, so
     * every change to the array is followed by notifyDataSetChanged.
     */
    class SectionAdapter extends RecyclerView.Adapter {
        public SectionAdapter() {
        }

        /**
         * Delegates to the holder, which reads its item straight from sectionItems.
         */
        public void bindHolder(SectionItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public SectionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.title_and_detail_list_item, parent, false);
            return new SectionItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return sectionItems.length();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((SectionItemViewHolder) holder, position);
        }

        /**
         * Holds one row's header, title field and move and delete buttons, and acts as the click
         * listener for all three buttons.
         */
        public class SectionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView headerView;
            private final View moveUpButton;
            private final View moveDownButton;
            private final View deleteButton;
            private final EditText titleField;
            private final View headerContainer;

            public SectionItemViewHolder(View itemView) {
                super(itemView);
                headerView = itemView.findViewById(R.id.header);
                titleField = itemView.findViewById(R.id.title);
                // Field initializers run after super() and before the rest of the constructor
                // body, so focusListener is already set here.
                titleField.setOnFocusChangeListener(focusListener);
                moveUpButton = itemView.findViewById(R.id.move_up);
                moveUpButton.setOnClickListener(this);
                moveDownButton = itemView.findViewById(R.id.move_down);
                moveDownButton.setOnClickListener(this);
                deleteButton = itemView.findViewById(R.id.delete);
                deleteButton.setOnClickListener(this);
                headerContainer = itemView.findViewById(R.id.headerContainer);
                if (singleInput) {
                    headerContainer.setVisibility(View.GONE);
                }
            }

            /**
             * On gaining focus it attaches textWatcher so typing sets dirty; on losing focus while
             * dirty it detaches the watcher, writes the field's text into the item at this
             * holder's current position and hides the keyboard. If nothing is dirty, a focus loss
             * leaves the item unchanged.
             */
            private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(LOG_TAG, "onFocusChange v=" + v);
                    Log.d(LOG_TAG, "onFocusChange hasFocus=" + hasFocus);
                    // Read when the event fires, so it reflects any reordering since bind; for a
                    // position outside the array opt returns null and the resulting exception is
                    // caught below.
                    final int currentSectionIndex = getAbsoluteAdapterPosition();
                    Log.d(LOG_TAG, "onFocusChange sectionIndex=" + currentSectionIndex);
                    if (hasFocus) {
                        if (v instanceof EditText) {
                            EditText editText = (EditText) v;
                            editText.addTextChangedListener(textWatcher);
                        }
                    } else {
                        if (dirty) {
                            if (v instanceof EditText) {
                                try {
                                    EditText editText = (EditText) v;
                                    editText.removeTextChangedListener(textWatcher);
                                    JSONObject jsonObject = (JSONObject) sectionItems.opt(currentSectionIndex);
                                    Log.d(LOG_TAG, "onFocusChange jsonObject=" + jsonObject);
                                    jsonObject.putOpt("KEY_TITLE", titleField.getText().toString());
                                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };

            /**
             * Only flags the section as changed; the text itself is copied on focus loss.
             */
            private TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    dirty = true;
                }
            };

            /**
             * Hides move-up on the first row and move-down on the last, so every swap has a
             * neighbour; with three items row 0 lacks up, row 2 lacks down and row 1 shows both,
             * and a single row shows neither.
             */
            public void bind(int position) {
                if (position == 0) {
                    moveUpButton.setVisibility(View.GONE);
                } else {
                    moveUpButton.setVisibility(View.VISIBLE);
                }
                if (position == sectionItems.length() - 1) {
                    moveDownButton.setVisibility(View.GONE);
                } else {
                    moveDownButton.setVisibility(View.VISIBLE);
                }

                // Numbers rows from 1, so position 1 under the label "Skills" reads "Skills 2".
                headerView.setText(sectionLabel + " " + (position + 1));
                JSONObject jsonObject = sectionItems.optJSONObject(position);
                try {
                    String title = jsonObject.optString("KEY_TITLE");
                    titleField.setText(title);
                    // Focus is requested once for the newly added row and then cleared so later
                    // rebinds do not pull focus back; otherwise row 0 gets its cursor placed at
                    // the end of its text.
                    if (focusedPosition != -1 && focusedPosition == position) {
                        titleField.requestFocus();
                        focusedPosition = -1;
                    } else if (position == 0) {
                        titleField.setSelection(titleField.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View v) {
                // Clearing focus first flushes the focused field into the array before indices
                // change; the exception from a null focus is ignored.
                try {
                    View focused = getActivity().getWindow().getCurrentFocus();
                    focused.clearFocus();
                } catch (Exception e) {
                }
                if (v == moveUpButton) {
                    int currentSectionIndex = getAbsoluteAdapterPosition();
                    try {
                        // Swaps with the item above; tapping up on row 2 exchanges items 1 and 2.
                        Object object1 = sectionItems.get(currentSectionIndex - 1);
                        Object object2 = sectionItems.get(currentSectionIndex);
                        sectionItems.put(currentSectionIndex - 1, object2);
                        sectionItems.put(currentSectionIndex, object1);
                        dirty = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (v == moveDownButton) {
                    // Swaps with the item below; tapping down on row 0 exchanges items 0 and 1.
                    int currentSectionIndex = getAbsoluteAdapterPosition();
                    try {
                        Object object1 = sectionItems.get(currentSectionIndex);
                        Object object2 = sectionItems.get(currentSectionIndex + 1);
                        sectionItems.put(currentSectionIndex, object2);
                        sectionItems.put(currentSectionIndex + 1, object1);
                        dirty = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (v == deleteButton) {
                    int currentSectionIndex = getAbsoluteAdapterPosition();
                    // JSONArray.remove shifts every later item down by one, so rows after it are
                    // renumbered on the rebind below.
                    sectionItems.remove(currentSectionIndex);
                    dirty = true;
                } else {
                    // Clicks from any other view leave the list untouched and skip the rebind.
                    return;
                }
                // Calls the enclosing SectionAdapter, so every row rebinds and the move buttons
                // reflect the new first and last positions.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens a bottom sheet holding the skills help text as a child of this fragment.
     */
    private void showSkillsHelp() {
        HelpBottomSheet helpBottomSheet = HelpBottomSheet.newInstance(R.string.skillsHelp);
        helpBottomSheet.show(getChildFragmentManager(), helpBottomSheet.getTag());
    }

}
