/*
 * Shows one list of resume sections and lets the user reorder, rename, delete, hide and show them,
 * saving the changes through ResumeStore. The list has two parts: the active sections in their
 * stored order, then the default sections that are not active yet. Dragging, inline renaming and
 * deleting only set the hasChanges flag, while the visibility switch saves at once. saveIfChanged
 * writes and clears that flag from the save menu item, after a switch tap and in onPause, so any
 * change still pending is stored when the fragment leaves the screen. Tapping an active row or the
 * add button opens AddSectionFragment through MainActivity.
 */
package app.sections;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resume.util.UiUtils;
import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageSectionsFragment extends Fragment {

    private String profileName = "";

    /**
     * activeSections backs adapter rows 0 to activeSections.length() - 1, and availableSections
     * backs the rows after them; every position lookup in the adapter relies on this split.
     */
    private JSONArray activeSections, availableSections;

    /**
     * Dirty flag set by every change to the sections and cleared only by saveIfChanged, so
     * repeated save requests with nothing new do not write again.
     */
    private boolean hasChanges = false;

    SectionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops menu items put there by other fragments or the activity, so only
        // this screen's help and save actions show.
        menu.clear();
        inflater.inflate(R.menu.menu_manage_sections, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resume_settings, container, false);
        Bundle arg = getArguments();
        // getArguments() must not be null here; newInstance gives an empty Bundle, so getString
        // finds no key and returns null.
        profileName = arg.getString("ProfileName");

        getActivity().setTitle("Manage Sections");
        // Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        RecyclerView recyclerView = view.findViewById(R.id.resumeSectionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        activeSections = ResumeStore.instance.getOrderedSectionList();
        availableSections = ResumeStore.instance.getDefaultSections();

        // Offer only the default sections that are not in use yet.
        JSONArray offered = new JSONArray();

        // Keeps each default section whose KEY_SECTION_ID matches no active id, ignoring case; for
        // example, defaults A, B, C with A and C active leave only B offered.
        for (int i = 0; i < availableSections.length(); ++i) {
            JSONObject jsonObject = availableSections.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String sectionId = jsonObject.optString("KEY_SECTION_ID");


            boolean isAdded = false;
            for (int k = 0; k < activeSections.length(); ++k) {
                JSONObject active = activeSections.optJSONObject(k);
                if (active == null) {
                    continue;
                }

                if (active.optString("KEY_SECTION_ID").equalsIgnoreCase(sectionId)) {
                    isAdded = true;
                    break;
                }
            }

            if (!isAdded) {
                offered.put(jsonObject);
            }
        }

        // From here on availableSections holds only the offered sections, and getItemCount adds
        // both lists.
        availableSections = offered;

        adapter = new SectionAdapter();
        recyclerView.setAdapter(adapter);
        attachDragHandler(recyclerView);

        FloatingActionButton addResumeSection = view.findViewById(R.id.add_section);
        addResumeSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSection();
            }
        });

        return view;
    }

    private void attachDragHandler(RecyclerView recyclerView) {
        // Up and down allow dragging, and the swipe directions are 0, so onSwiped is never called.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0
        ) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                // Returning 0 turns off dragging for a row, and the toast appears each time the
                // helper asks for flags on row 0.
                int position = viewHolder.getAbsoluteAdapterPosition();
                if (position == 0) {
                    Toast.makeText(getContext(), "Basic info can not be moved", Toast.LENGTH_SHORT).show();
                    return 0;
                }
                // Offered rows sit at or after activeSections.length(), so only active rows other
                // than the first can be dragged.
                if (position > 0 && position < activeSections.length()) {
                    return super.getMovementFlags(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // Swapping the two entries matches notifyItemMoved when from and to are
                // neighbours, as they are while a drag passes rows one by one.
                int from = viewHolder.getAbsoluteAdapterPosition();
                int to = target.getAbsoluteAdapterPosition();

                // Nothing may be moved above the basic info section.
                if (to == 0 || to >= activeSections.length()) return true;

                try {
                    JSONObject temp = activeSections.optJSONObject(from);
                    activeSections.put(from, activeSections.optJSONObject(to));
                    activeSections.put(to, temp);
                    hasChanges = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Tells the RecyclerView about the move so the dragged view follows the new order
                // without rebinding every row.
                recyclerView.getAdapter().notifyItemMoved(from, to);
                return true;
            }


        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * If the activity is not a MainActivity, the ClassCastException is caught and only logged, and
     * nothing opens.
     */
    private void addSection() {
        try {
            ((MainActivity) getActivity()).showFragment(AddSectionFragment.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty Bundle lets onCreateView call getArguments() without getting null.
     */
    public static ManageSectionsFragment newInstance() {
        ManageSectionsFragment fragment = new ManageSectionsFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }


    /**
     * Row positions map onto the two lists: active rows come first, and an offered row's index is
     * its position minus activeSections.length().
     */
    class SectionAdapter extends RecyclerView.Adapter {

        private TextView nameLabel = null;
        private EditText nameEditor = null;
        private ImageView editIcon = null;
        /**
         * At most one row is edited inline at a time; -1 means none, and the three view fields
         * keep that row's views so its edit can be undone when another row's edit button is
         * tapped.
         */
        private int editingPosition = -1;

        /**
         * One listener handles the edit, delete, switch and row container clicks, and onClick
         * tells them apart by comparing view identity.
         */
        public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView dragHandle;
            private final View disabledLabel;
            private final TextView sectionName;
            private final EditText sectionEditor;
            private final ImageView editButton;
            private final View editLabel;
            private final View deleteButton;
            private final ImageView sectionImage;
            private final SwitchMaterial visibilityToggle;
            private final View container;
            public SectionViewHolder(View view) {
                super(view);
                dragHandle = view.findViewById(R.id.dragHandle);
                disabledLabel = view.findViewById(R.id.disabledSectionsLabel);
                sectionName = view.findViewById(R.id.section_name);
                sectionEditor = view.findViewById(R.id.section_editText);
                editButton = view.findViewById(R.id.edit);
                editLabel = view.findViewById(R.id.editLabel);
                editButton.setOnClickListener(this);
                deleteButton = view.findViewById(R.id.delete);
                deleteButton.setOnClickListener(this);
                sectionImage = view.findViewById(R.id.section_image);
                visibilityToggle = view.findViewById(R.id.toggle);
                visibilityToggle.setOnClickListener(this);
                container = view.findViewById(R.id.section_container);
                container.setOnClickListener(this);
            }

            public void bindPosition(final int position) {
                String text = "";
                String type = "";
                // The first offered row also shows the label that heads the offered part; with 4
                // active sections, row 4 shows it.
                if (position == activeSections.length()) {
                    disabledLabel.setVisibility(View.VISIBLE);
                } else {
                    disabledLabel.setVisibility(View.GONE);
                }
                // Holders are recycled, so the edit state is applied again on every bind and no
                // edit icon or editor moves to another row.
                editButton.setImageResource(position == editingPosition ? R.drawable.ic_done : R.drawable.ic_edit);
                sectionEditor.setVisibility(position == editingPosition ? View.VISIBLE : View.GONE);
                sectionName.setVisibility(position == editingPosition ? View.GONE : View.VISIBLE);
                if (position < activeSections.length()) {
                    // Row 0 keeps a gray drag handle to match getMovementFlags, which does not let
                    // it move.
                    sectionName.setEnabled(position != 0);
                    dragHandle.setImageResource(position != 0 ? R.drawable.drag_indicator_primary :
                            R.drawable.drag_indicator_gray);
                    dragHandle.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    editLabel.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    // Active rows show the switch on and offered rows show it off, so the switch
                    // tells which list a section is in.
                    visibilityToggle.setChecked(true);

                    JSONObject object = activeSections.optJSONObject(position);
                    if (object == null) {
                        return;
                    }

                    // Mandatory sections can not be hidden.
                    String sectionId = object.optString("KEY_SECTION_ID");
                    boolean isDefaultSection = ResumeStore.instance.isDefaultSection(sectionId);
                    visibilityToggle.setVisibility(isDefaultSection ? View.GONE : View.VISIBLE);

                    text = object.optString("KEY_SECTION_LABEL");
                    type = object.optString("KEY_SECTION_TYPE");
                    sectionName.setText(text);
                    sectionEditor.setText(text);
                } else {
                    sectionName.setEnabled(true);
                    visibilityToggle.setVisibility(View.VISIBLE);
                    dragHandle.setImageResource(R.drawable.drag_indicator_gray);
                    dragHandle.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    editLabel.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    visibilityToggle.setChecked(false);

                    // Example: with 5 active sections, row 7 shows offered index 2.
                    JSONObject object = availableSections.optJSONObject(
                            position - activeSections.length());
                    if (object == null) {
                        return;
                    }
                    text = object.optString("KEY_SECTION_LABEL");
                    type = object.optString("KEY_SECTION_TYPE");
                    sectionName.setText(text);
                }
                // The icon is picked from the section's KEY_SECTION_TYPE, which is read in both
                // branches.
                sectionImage.setImageDrawable(UiUtils.getSectionIcon(getContext(), type));
            }

            @Override
            public void onClick(View v) {
                if (v == editButton) {
                    int position = getAbsoluteAdapterPosition();
                    // The first tap starts editing this row; a later tap on the same row commits,
                    // while a tap on another row only undoes the open edit and does not start a
                    // new one.
                    if (editingPosition == -1) {
                        editingPosition = position;
                        editButton.setImageResource(R.drawable.ic_done);
                        sectionEditor.setText(sectionName.getText());
                        sectionEditor.setVisibility(View.VISIBLE);
                        sectionName.setVisibility(View.GONE);
                        editIcon = editButton;
                        nameLabel = sectionName;
                        nameEditor = sectionEditor;
                    } else {
                        if (editingPosition == position) {
                            String updatedLabel = sectionEditor.getText().toString();
                            // Offered rows hide the edit button, so the edited position always
                            // indexes activeSections.
                            JSONObject object = activeSections.optJSONObject(position);
                            try {
                                object.putOpt("KEY_SECTION_LABEL", updatedLabel);
                                // The new label is stored in the section object but only marked
                                // dirty; it is written by the next saveIfChanged.
                                hasChanges = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sectionName.setText(updatedLabel);
                            editButton.setImageResource(R.drawable.ic_edit);
                            sectionEditor.setVisibility(View.GONE);
                            sectionName.setVisibility(View.VISIBLE);
                        } else {
                            // These views belong to the row that was being edited, so its icon and
                            // text are restored without rebinding.
                            if (editIcon != null) editIcon.setImageResource(R.drawable.ic_edit);
                            if (nameEditor != null) nameEditor.setVisibility(View.GONE);
                            if (nameLabel != null) nameLabel.setVisibility(View.VISIBLE);
                        }
                        // Both the commit and the undo end inline editing.
                        editingPosition = -1;
                    }
                } else if (v == deleteButton) {
                    int position = getAbsoluteAdapterPosition();
                    JSONObject object = activeSections.optJSONObject(position);
                    String sectionId = object.optString("KEY_SECTION_ID");
                    // Default sections are refused with a toast, and only other sections reach
                    // removeSection.
                    if(ResumeStore.instance.isDefaultSection(sectionId)) {
                        Toast.makeText(getContext(), "Mandatory section can not be deleted!", Toast.LENGTH_LONG).show();
                    } else {
                        removeSection(position);
                    }

                    editingPosition = -1;
                    // Any open edit is dropped and all rows are rebound, because removing a
                    // section shifts every later position and the delete is not saved yet.
                    notifyDataSetChanged();
                } else if (v == sectionEditor) {
                } else if (v == visibilityToggle) {
                    int position = getAbsoluteAdapterPosition();
                    // A row at or after the active part means the switch is showing an offered
                    // section.
                    if (position >= activeSections.length()) {
                        try {
                            int originalIndex = position - activeSections.length();
                            // JSONArray.remove returns the removed value, which is cast back to
                            // the section object.
                            JSONObject toBeShown = (JSONObject) availableSections.remove(originalIndex);

                            if (toBeShown != null) {
                                JSONObject lastActiveItem = activeSections.optJSONObject(
                                        activeSections.length() - 1);
                                // With no active sections there is no last item, so the shown
                                // section is just appended.
                                if (lastActiveItem == null) {
                                    activeSections.put(toBeShown);
                                } else if ("KEY_DECLARATION_AND_SIGN".equalsIgnoreCase(lastActiveItem.optString(
                                        "KEY_SECTION_ID"))) {
                                    // Declaration and signature stays the last section.
                                    activeSections.remove(activeSections.length() - 1);
                                    // Example: active Basic, Education, Declaration with Skills
                                    // shown gives Basic, Education, Skills, Declaration.
                                    activeSections.put(toBeShown);
                                    activeSections.put(lastActiveItem);
                                } else {
                                    activeSections.put(toBeShown);
                                }
                                hasChanges = true;
                                // Switch changes are saved at once, unlike drags and renames.
                                saveIfChanged();
                                notifyDataSetChanged();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    } else {
                        // Hiding takes the section out of the active list and builds the offered
                        // list again from the defaults.
                        JSONObject hidden = (JSONObject) activeSections.remove(position);
                        availableSections = ResumeStore.instance.getDefaultSections();
                        JSONArray offered = new JSONArray();
                        // a section of the user's own is offered again, as the default ones are
                        boolean isDefault = false;
                        for (int i = 0; i < availableSections.length(); ++i) {
                            // Using |= with no break checks every default, and any match makes the
                            // hidden section count as a default one.
                            isDefault |= hidden.optString("KEY_SECTION_ID").equalsIgnoreCase(availableSections.optJSONObject(i).optString("KEY_SECTION_ID"));
                        }
                        if (!isDefault) {
                            // A hidden section that is not a default goes first in the offered
                            // list; one that is a default comes back in the next loop because it
                            // is no longer active.
                            offered.put(hidden);
                        }

                        // Same filtering as in onCreateView: defaults whose id matches no active
                        // id, ignoring case.
                        for (int i = 0; i < availableSections.length(); ++i) {
                            JSONObject available = availableSections.optJSONObject(i);
                            String sectionId = available.optString("KEY_SECTION_ID");

                            boolean isAdded = false;
                            for (int k = 0; k < activeSections.length(); ++k) {
                                JSONObject active = activeSections.optJSONObject(k);
                                if (active == null) {
                                    continue;
                                }

                                if (active.optString("KEY_SECTION_ID").equalsIgnoreCase(sectionId)) {
                                    isAdded = true;
                                    break;
                                }
                            }

                            if (!isAdded) {
                                offered.put(available);
                            }
                        }

                        availableSections = offered;
                        hasChanges = true;
                        saveIfChanged();
                        notifyDataSetChanged();
                    }
                } else if (v == container){
                    int position = getAbsoluteAdapterPosition();

                    // Offered rows do nothing when tapped; only active sections open for renaming.
                    if (position >= activeSections.length()) {
                        return;
                    }

                    editSection(position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Both parts share one list, so the count is the sum; for example, 4 active and 3
            // offered give 7 rows.
            return activeSections.length() + availableSections.length();
        }

        public void bindHolder(SectionViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profsettings_list_item, parent, false);

            return new SectionViewHolder(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever builds SectionViewHolder, so this cast holds for every
            // bound holder.
            bindHolder((SectionViewHolder) holder, position);
        }
    }

    private void removeSection(int index) {
        // The section is read before removal so its id is still there for ResumeStore.removeField.
        JSONObject section = activeSections.optJSONObject(index);
        activeSections.remove(index);

        String sectionId = section.optString("KEY_SECTION_ID");
        ResumeStore.instance.removeField(sectionId);
        // The removal is only marked dirty here; the delete handler does not save, so the save
        // menu item or onPause writes it.
        hasChanges = true;
    }

    /**
     * The index given to the rename screen is the section's position in activeSections, which
     * matches its row number.
     */
    private void editSection(int index) {
        try {
            ((MainActivity) getActivity()).showFragment(AddSectionFragment.newRenameInstance(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveIfChanged() {
        // Does nothing when there are no changes, so calling it from the menu, the switch and
        // onPause never saves twice for one change.
        if (!hasChanges) return;

        ResumeStore.instance.save();
        // The flag is cleared only after save() returns, and the toast is shown on each real save.
        hasChanges = false;
        UiUtils.showToast(getActivity(), "Data saved!");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Help and save are this screen's menu items; any other item goes to the default handling.
        if (id == R.id.action_help) {
            showHelp();
            return true;
        } else if (id == R.id.action_save) {
            saveIfChanged();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    private void showHelp() {
        HelpBottomSheet bottomSheetDialog = HelpBottomSheet.newInstance(R.string.helpManageSections);
        bottomSheetDialog.show(getChildFragmentManager(), bottomSheetDialog.getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps reorders, renames and deletes that were only marked dirty when the
        // user leaves the screen.
        saveIfChanged();
    }
}
