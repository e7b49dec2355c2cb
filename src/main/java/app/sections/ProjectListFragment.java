/*
 * Edits a resume section whose entries are project records, each a JSON object with title, role,
 * detail, duration and team size, shown as collapsible rows in a RecyclerView. onCreate fetches
 * the section's JSONArray from ResumeStore using the id that newInstance put into the arguments,
 * and the adapter reads and writes that array directly. Typed text reaches the array only when a
 * field loses focus, so the save action and onPause force that focus-loss callback before calling
 * saveChanges. Adding, moving and deleting rows change the array in place and set hasChanges,
 * which gates persisting.
 */
package app.sections;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resume.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListFragment extends Fragment {
    /**
     * Stays an empty array when the fragment is created without arguments, so the list shows no
     * rows instead of reading a null array.
     */
    private JSONArray projects = new JSONArray();
    private RecyclerView projectRecycler;
    /**
     * Set by the text watcher, addProject and the move and delete buttons; the focus listener
     * writes field text back only while it is true, and saveChanges persists only while it is
     * true.
     */
    private boolean hasChanges = false;
    /**
     * Index of a just-added row whose title should take focus when bound; -1 means no row is
     * waiting, and bindPosition resets it to -1 once it has focused that row.
     */
    private int focusedIndex = -1;
    private String sectionLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The array is taken from the store's section with this id, and every add, edit, move
            // and delete in this fragment is made on that array object.
            projects = ResumeStore.instance.getArray(args.getString("ARG_SECTION_ID"));
            sectionLabel = args.getString("ARG_SECTION_LABEL");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items already placed in the menu, so only the items inflated from
        // menu_resume_section remain.
        menu.clear();
        inflater.inflate(R.menu.menu_resume_section, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(sectionLabel);

        // Without this call the fragment receives neither onCreateOptionsMenu nor
        // onOptionsItemSelected, so the save and help items would never be handled here.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        Context context = view.getContext();
        projectRecycler = view.findViewById(R.id.projectListRecyclerView);
        projectRecycler.setLayoutManager(new LinearLayoutManager(context));
        ProjectAdapter adapter = new ProjectAdapter();
        projectRecycler.setAdapter(adapter);

        FloatingActionButton addNew = view.findViewById(R.id.add_new);
        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the focused field's focus-loss listener, which writes its
                // text into the array before the new entry is appended; when nothing has focus,
                // getCurrentFocus returns null and the exception is caught and ignored.
                try {
                    getActivity().getWindow().getCurrentFocus().clearFocus();
                } catch (Exception  e) {

                }
                try {
                    // A new project starts with all five fields empty and, through addProject,
                    // becomes the row whose title takes focus.
                    addProject("", "", "", "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_save) {
            // The field being edited still has focus, so its listener is called by hand with
            // hasFocus false to copy its text into the array; otherwise the last typed value would
            // be missing from what is saved.
            View currentFocus = getActivity().getCurrentFocus();
            if(currentFocus instanceof EditText){
                View.OnFocusChangeListener focusChangeListener = ((EditText) currentFocus).getOnFocusChangeListener();
                if(focusChangeListener != null) {
                    focusChangeListener.onFocusChange(currentFocus, false);
                }
            }
            saveChanges();

            return true;
        }
        else if(id == R.id.action_help) {
            showHelp();
            return true;
        }

        // Items other than save and help are left to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // what is typed is saved when the screen is left or the app goes to the background
        View current = getActivity().getCurrentFocus();
        // Same forced commit as the save action: the focused field's text is copied into the array
        // before saveChanges checks hasChanges.
        if (current instanceof EditText && ((EditText) current).getOnFocusChangeListener() != null)
            ((EditText) current).getOnFocusChangeListener().onFocusChange(current, false);
        saveChanges();
    }

    /**
     * Appends one project object with the given values and points focusedIndex at it so its title
     * takes focus when bound. notifyItemInserted with the last index binds only the new row, and
     * scrolling brings it on screen; with three existing projects the new one is index 3 and its
     * header reads "Project: 4".
     */
    private void addProject(String proTitle, String role, String detail, String duration, String teamSize) {
        try {
            projects.put((new JSONObject())
                    .put("KEY_PROJECT_TITLE", proTitle)
                    .put("KEY_ROLE", role)
                    .put("KEY_PROJECT_DETAIL", detail)
                    .put("KEY_DURATION", duration)
                    .put("KEY_TEAM_SIZE", teamSize));

            hasChanges = true;

            focusedIndex = projects.length() - 1;
            projectRecycler.getAdapter().notifyItemInserted(projects.length() - 1);
            projectRecycler.scrollToPosition(projects.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter over the projects array; getItemCount follows the array's length, so every change to
     * the array needs a notify call for the rows to match it.
     */
    class ProjectAdapter extends RecyclerView.Adapter {

        /**
         * Holds one project row and handles its header, move and delete clicks; one focus listener
         * is set on all five text fields and tells them apart by reference to pick the JSON key to
         * write.
         */
        public class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ViewGroup headerContainer, dataContainer;
            private final TextView headerText;
            private final EditText projectTitle, projectDetail, projectDuration, role, teamSize;
            private View moveUp, moveDown, delete;


            public ProjectViewHolder(View itemView) {
                super(itemView);
                headerContainer = itemView.findViewById(R.id.project_header_container);
                headerContainer.setOnClickListener(this);
                dataContainer = itemView.findViewById(R.id.project_data_container);
                headerText = itemView.findViewById(R.id.header_text_view);
                moveUp = itemView.findViewById(R.id.move_up);
                moveUp.setOnClickListener(this);
                moveDown = itemView.findViewById(R.id.move_down);
                moveDown.setOnClickListener(this);
                delete = itemView.findViewById(R.id.delete);
                delete.setOnClickListener(this);

                projectTitle = itemView.findViewById(R.id.projectTitle);
                projectTitle.setOnFocusChangeListener(focusListener);
                role = itemView.findViewById(R.id.role);
                role.setOnFocusChangeListener(focusListener);
                projectDuration = itemView.findViewById(R.id.projectDuration);
                projectDuration.setOnFocusChangeListener(focusListener);
                teamSize = itemView.findViewById(R.id.teamSize);
                teamSize.setOnFocusChangeListener(focusListener);
                projectDetail = itemView.findViewById(R.id.projectDetail);
                projectDetail.setOnFocusChangeListener(focusListener);
            }


            /**
             * Fills the row from the project at position. The move arrows hide at the ends: with
             * three projects, row 0 hides the up arrow, row 2 hides the down arrow and row 1 shows
             * both, so a swap never reaches outside the array.
             */
            public void bindPosition(int position) {
                if (position == 0) {
                    moveUp.setVisibility(View.GONE);
                }
                else {
                    moveUp.setVisibility(View.VISIBLE);
                }

                if (position == projects.length() - 1) {
                    moveDown.setVisibility(View.GONE);
                }
                else {
                    moveDown.setVisibility(View.VISIBLE);
                }

                // optJSONObject returns null for a missing index or a non-object value; the
                // exception from the first optString is then caught below and the row keeps the
                // text it had.
                JSONObject proObj = projects.optJSONObject(position);
                String projectDetailHtml;
                String proTitle, projectRole, projectDur, team;
                try {
                    proTitle = proObj.optString("KEY_PROJECT_TITLE");
                    projectRole = proObj.optString("KEY_ROLE");
                    projectDur = proObj.optString("KEY_DURATION");
                    team = proObj.optString("KEY_TEAM_SIZE");
                    projectDetailHtml = proObj.optString("KEY_PROJECT_DETAIL");
                    // The header number is one-based for display while position stays zero-based.
                    headerText.setText("Project: " + (position + 1));
                    projectTitle.setText(proTitle);
                    role.setText(projectRole);
                    projectDuration.setText(projectDur);
                    teamSize.setText(team);
                    // The detail is stored as HTML so its styling survives; it is parsed into
                    // spans here and turned back into HTML on focus loss.
                    Spanned projectDetailSpan = Html.fromHtml(projectDetailHtml);
                    projectDetail.setText(projectDetailSpan);

                    // Rows other than the pending one do not take focus; row 0 only gets its title
                    // cursor moved to the end of the text.
                    if (focusedIndex == -1 || (focusedIndex != position)) {
                        if (position == 0) {
                            projectTitle.setSelection(projectTitle.length());
                        }
                    }
                    else {
                        // The new row's title takes focus once, and resetting the index stops
                        // later rebinds of the same row from taking focus again.
                        projectTitle.requestFocus();
                        focusedIndex = -1;
                    }

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            /**
             * Attached to a field when it gains focus, so any typing in that field marks the
             * section as changed.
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
                    hasChanges = true;
                }
            };


            private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Read at the moment of the callback, so the value is written to the row's
                    // current index even after moves have shifted rows.
                    final int position = getAbsoluteAdapterPosition();

                    if (hasFocus) {
                        if (v instanceof EditText) {
                            ((EditText) v).addTextChangedListener(textWatcher);
                        }

                    } else {

                        // Without a recorded change nothing is written back, and the watcher and
                        // keyboard are left as they are.
                        if (hasChanges) {
                            if (v instanceof EditText) {
                                EditText et = (EditText) v;
                                String value;
                                JSONObject proObj = projects.optJSONObject(position);
                                try {
                                    // Fields are matched by identity against this holder's views
                                    // to choose the JSON key; putOpt overwrites the earlier value
                                    // under that key.
                                    if (et == projectTitle) {
                                        value = projectTitle.getText().toString();
                                        proObj.putOpt("KEY_PROJECT_TITLE", value);
                                    }
                                    else if (et == role) {
                                        value = role.getText().toString();
                                        proObj.putOpt("KEY_ROLE", value);
                                    }
                                    else if (et == projectDuration) {
                                        value = projectDuration.getText().toString();
                                        proObj.putOpt("KEY_DURATION", value);
                                    }
                                    else if (et == teamSize) {
                                        value = teamSize.getText().toString();
                                        proObj.putOpt("KEY_TEAM_SIZE", value);
                                    }
                                    else if (et == projectDetail) {
                                        Editable detailText = projectDetail.getText();
                                        // Html.toHtml runs on a copy of the field's text, and its
                                        // output replaces the stored detail HTML.
                                        detailText = new SpannableStringBuilder(detailText);
                                        String projectDetailHtml = Html.toHtml(detailText);
                                        proObj.putOpt("KEY_PROJECT_DETAIL", projectDetailHtml);
                                    }
                                    
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The watcher is detached once the value is written, and the soft
                                // keyboard is hidden because the field no longer has focus.
                                et.removeTextChangedListener(textWatcher);
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                            }
                        }
                    }
                }
            };


            @Override
            public void onClick(View v) {
                try {
                    // Clearing focus first commits any pending field text to its current index
                    // before a move or delete shifts the array; a null focus throws and is
                    // ignored.
                    getActivity().getWindow().getCurrentFocus().clearFocus();
                } catch (Exception  e) {

                }
                // The header toggles the row's fields between shown and hidden, and it still falls
                // through to the full rebind below.
                if (v == headerContainer) {
                    if (dataContainer.getVisibility() == View.GONE) {
                        dataContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        dataContainer.setVisibility(View.GONE);
                    }
                }
                else if (v == moveUp){
                    // Swaps with the row above using put on an index, which replaces the value
                    // there. From position 2, items 1 and 2 are read, item 2 is written to index 1
                    // and item 1 to index 2.
                    final int position = getAbsoluteAdapterPosition();

                    try {
                        Object temp = projects.get(position - 1);
                        Object temp1 = projects.get(position);
                        projects.put(position - 1, temp1);
                        projects.put(position, temp);
                        hasChanges = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (v == moveDown) {
                    // Mirror of the move up: swaps with the row below, and the down arrow is
                    // hidden on the last row so position + 1 exists.
                    final int position = getAbsoluteAdapterPosition();

                    try {
                        Object temp = projects.get(position);
                        Object temp1 = projects.get(position + 1);
                        projects.put(position, temp1);
                        projects.put(position + 1, temp);
                        hasChanges = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (v == delete) {
                    final int position = getAbsoluteAdapterPosition();
                    // JSONArray.remove shifts later entries down by one, so every row after this
                    // one changes index.
                    projects.remove(position);
                    hasChanges = true;
                }
                else {
                    // Clicks from any other view change nothing and skip the rebind.
                    return;
                }

                // A full rebind updates every header number and the arrow visibility, since all of
                // them depend on position.
                notifyDataSetChanged();
            }
        }

        public ProjectAdapter() {

        }

        public void bindItem(ProjectViewHolder projectViewHolder, int position) {
            projectViewHolder.bindPosition(position);
        }




        @Override
        public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_list_item, parent, false);
            return new ProjectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return projects.length();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder projectViewHolder = (ProjectViewHolder)holder;
            bindItem(projectViewHolder, position);
        }

    }

    /**
     * Builds the fragment with the section id and label copied into its arguments, where onCreate
     * reads them; optString gives an empty string for a missing key.
     */
    public static ProjectListFragment newInstance(final JSONObject sectionObj) {
        ProjectListFragment fragment = new ProjectListFragment();
        Bundle args = new Bundle();
        String id = sectionObj.optString("KEY_SECTION_ID");
        String label = sectionObj.optString("KEY_SECTION_LABEL");
        args.putString("ARG_SECTION_ID", id);
        args.putString("ARG_SECTION_LABEL", label);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns without saving or showing a toast when no change was recorded.
     */
    private void saveChanges() {
        if(!hasChanges) {
            return;
        }
        ResumeStore.instance.save();
        UiUtils.showToast(getActivity(), "Data saved!");
    }

    /**
     * Opens a bottom sheet with the project help text, hosted by this fragment's child fragment
     * manager.
     */
    private void showHelp() {
        HelpBottomSheet dialog = HelpBottomSheet.newInstance(R.string.helpProject);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }
}
