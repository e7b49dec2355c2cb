/*
 * Shows the user's own profile sections, each a heading with a list of Title/Detail items, and
 * lets the user add, rename and delete sections and add, edit and delete items. All data lives in
 * AppState.ProfileStore.userDefinedFields, a JSON object that maps each heading to a JSONArray of
 * item objects. Dialogs and listeners change that object and then call reloadSections, which
 * rebuilds every section view from it. Each nested dialog needs parentFragment set before show,
 * and the static dialogWidth and editPosition carry the dialog width and the item being edited
 * from the fragment to its dialogs.
 */
package app.sections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState;

public class UserDefineSectionFragment extends Fragment {

    // Sizes the list so that all rows show without scrolling inside the list itself.
    public static void measureListHeight(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0; index < adapter.getCount(); index++) {
            // Inflates a fresh row for each index, with no recycled view, only so that it can be
            // measured.
            View listItem = adapter.getView(index, null, list);
            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 40px with a 2px divider give
        // 120 + 2 * 2 = 124.
        layoutParams.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(layoutParams);
    }

    /**
     * reloadSections replaces this for each section with items, so after a reload it refers to the
     * last such section, or to an empty adapter.
     */
    SectionAdapter adapter;
    ListView sectionList;
    ImageButton addNewButton;
    LinearLayout sectionContainer;
    /**
     * Screen width less 50 pixels, set in onCreateView and read by every dialog's onStart; being
     * static, it stays 0 until the fragment's view is first created.
     */
    static int dialogWidth;
    /**
     * Index of the item whose edit dialog was last opened, set by the row's edit button and read
     * by SectionItemDialog's OK handler to pick the slot to overwrite.
     */
    static int editPosition;
    String tag = "UserDefineSectionFragment";

    /**
     * Dialog for naming a new section (Action "Add") or renaming one (Action "Edit", with the old
     * heading in Data); both end by rebuilding the parent's sections.
     */
    public static class SectionHeadingDialog extends DialogFragment {
        EditText headingInput;
        UserDefineSectionFragment parentFragment;

        void bindHeadingViews(View view) {
            headingInput = view.findViewById(R.id.secHeading);
            Button cancelButton = view.findViewById(R.id.cancel);
            Button okButton = view.findViewById(R.id.ok);
            String existingHeading = "";
            if (getArguments() != null) {
                try {
                    // Only Edit pre-fills the field; a missing Action makes this throw, and the
                    // catch leaves the field empty.
                    if (getArguments().getString("Action").equalsIgnoreCase("Edit")) {
                        existingHeading = getArguments().getString("Data");
                        getArguments().getInt("EditPosition");
                        // getJSONArray throws if the heading is not a stored section, and the
                        // catch then skips the pre-fill on the next line.
                        AppState.ProfileStore.userDefinedFields.getJSONArray(existingHeading);
                        headingInput.setText("" + existingHeading);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();

                }
            });
            // Final copy of the old heading (empty for Add) so the OK handler can tell an
            // unchanged name from a clash.
            final String heading = existingHeading;
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String topicHeading = headingInput.getText().toString().trim();
                        if (topicHeading.isEmpty()) {
                            headingInput.setError(getString(R.string.emptyHeadingErrorMsg));
                            return;
                        }
                        // A name equal to the old heading passes, so saving a rename unchanged
                        // reports no clash; for Add the old heading is empty and the input cannot
                        // be, so every existing key is rejected.
                        if (!topicHeading.equals(heading) && AppState.ProfileStore.userDefinedFields.has(topicHeading)) {
                            headingInput.setError(getString(R.string.section_exist));
                            return;
                        }
                        // Add stores an empty item array under the new heading; the check above
                        // keeps this put from overwriting an existing section.
                        if (getArguments().getString("Action").equalsIgnoreCase("Add"))
                            AppState.ProfileStore.userDefinedFields.put(topicHeading, new JSONArray());
                        else if (getArguments().getString("Action").equalsIgnoreCase("Edit")) {
                            // Renames the section key alone, in its place among the sections.
                            JSONObject renamed = new JSONObject();
                            for (Iterator<String> keys = AppState.ProfileStore.userDefinedFields.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                // Only the key equal to the old heading takes the new name: keys
                                // Skills, Hobbies with Skills renamed to Tools give Tools,
                                // Hobbies.
                                renamed.put(key.equals(heading) ? topicHeading : key, AppState.ProfileStore.userDefinedFields.get(key));
                            }
                            // Code that reads userDefinedFields from now on sees the new object; a
                            // reference taken earlier still points at the old one.
                            AppState.ProfileStore.userDefinedFields = renamed;
                        }
                        // Rebuilds all section views from the changed store before the dialog
                        // closes.
                        parentFragment.reloadSections();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after a JSONException, so the dialog closes even when the
                    // change failed; only the two early returns above keep it open to show an
                    // error.
                    getDialog().dismiss();
                }
            });
        }

        @Override
        public void onPause() {
            super.onPause();
            // Persists the store each time this dialog pauses, whether or not the heading was
            // changed.
            AppState.ProfileStore.save();
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Features must be requested before the dialog's content is installed, which is why
            // this happens here and not in onStart.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            if (parentFragment == null) dismiss(); // re-created by the system: the page it fills is gone
            View headingView = inflater.inflate(R.layout.view_other_detail_add_section, container, false);
            bindHeadingViews(headingView);
            return headingView;
        }

        @Override
        public void onStart() {
            super.onStart();
            android.app.Dialog dialog = getDialog();
            if (dialog != null) {
                // Width comes from the host fragment's screen measure; the height wraps the
                // content.
                int dialogWidth = UserDefineSectionFragment.dialogWidth;
                int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                Drawable background=new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(background);
                }
        }
    }

    /**
     * Dialog for adding an item to the section named by Topic (Data empty) or replacing the item
     * at editPosition (Data holds that item's JSON).
     */
    public static class SectionItemDialog extends DialogFragment {

        EditText titleInput;
        EditText detailInput;
        UserDefineSectionFragment parentFragment;
        TextView pageTitle;

        void bindItemViews(View view) {
            // Topic is read before the null check below, so this dialog needs its arguments to be
            // set.
            final String topic = getArguments().getString("Topic");
            pageTitle = view.findViewById(R.id.pageTitle);
            titleInput = view.findViewById(R.id.title);
            detailInput = view.findViewById(R.id.detail);
            String headTitle = getArguments().getString("Topic");
            pageTitle.setText(headTitle);
            if (getArguments() != null) {
                try {
                    // Non-empty Data is parsed as the item's JSON; a missing Title leaves both
                    // fields blank, while a missing Detail leaves only that field blank.
                    if (!getArguments().getString("Data").isEmpty()) {
                        JSONObject data = new JSONObject(getArguments().getString("Data"));
                        titleInput.setText(data.getString("Title"));
                        detailInput.setText(data.getString("Detail"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Button cancelButton = view.findViewById(R.id.cancel);
            Button okButton = view.findViewById(R.id.ok);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();

                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject item = new JSONObject();
                    try {

                        // Both values are trimmed, and an item with both fields empty is still
                        // stored.
                        item.put("Title", titleInput.getText().toString().trim());
                        item.put("Detail", detailInput.getText().toString().trim());
                        // Empty Data means add, so the item is appended after the section's last
                        // item.
                        if (getArguments().getString("Data").isEmpty()) {
                            AppState.ProfileStore.userDefinedFields.getJSONArray(topic).put(item);
                        } else {
                            JSONArray itemArray = AppState.ProfileStore.userDefinedFields.getJSONArray(topic);
                            // Overwrites the slot at editPosition, so the edited item keeps its
                            // place in the section.
                            itemArray.put(editPosition, item);
                        }
                        parentFragment.reloadSections();
                        // Dismissal only follows success, so a JSON error leaves the dialog open
                        // with the typed text.
                        getDialog().dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            if (parentFragment == null) dismiss(); // re-created by the system: the page it fills is gone
            View itemView = inflater.inflate(R.layout.view_other_detail, container, false);
            bindItemViews(itemView);
            return itemView;
        }

        @Override
        public void onStart() {
            super.onStart();
            android.app.Dialog dialog = getDialog();
            if (dialog != null) {
                int dialogWidth = UserDefineSectionFragment.dialogWidth;
                int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                Drawable background=new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Rebuilds one inflated view per stored section, in key order, each with its heading, its item
     * list, an add button and a more-options button.
     */
    void reloadSections() {
        JSONObject sections = AppState.ProfileStore.userDefinedFields;
        // Starting from an empty adapter keeps adapter non-null even when no section has items.
        adapter = new SectionAdapter(new JSONArray(), "");
        Iterator<String> keys = sections.keys();
        // Clearing first keeps repeated reloads from stacking duplicate sections in the container.
        sectionContainer.removeAllViews();
        // keys and length walk the same object, so keys.next() below yields exactly one heading
        // per pass.
        for (int index = 0; index < sections.length(); index++) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View sectionItemView = layoutInflater.inflate(R.layout.view_user_added_section_listview, null);
            final ListView list = sectionItemView.findViewById(R.id.lstSectionItem);
            ImageView addButton = sectionItemView.findViewById(R.id.addItem);
            ImageView moreButton = sectionItemView.findViewById(R.id.moreAction);
            TextView headingLabel = sectionItemView.findViewById(R.id.txtSectionHeading);
            // The tag holds this section's index, later passed through createMorePopup to the
            // rename dialog as EditPosition.
            moreButton.setTag(index);
            // Being final, heading is kept separately by each click handler below for its own
            // section.
            final String heading = keys.next();
            try {
                JSONArray itemArray = sections.getJSONArray(heading);
                headingLabel.setText(heading);
                // A list adapter is attached only when the first element is a JSON object, so an
                // empty section's list gets no adapter and is not resized.
                if (itemArray.optJSONObject(0) != null) {
                    adapter = new SectionAdapter(itemArray, heading);
                    list.setAdapter(adapter);
                    measureListHeight(list);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("Topic", heading);
                    // Empty Data tells SectionItemDialog to append a new item rather than replace
                    // one.
                    dialogArgs.putString("Data", "");
                    SectionItemDialog itemDialog = new SectionItemDialog();
                    itemDialog.setArguments(dialogArgs);
                    itemDialog.parentFragment = UserDefineSectionFragment.this;
                    // The heading also serves as the dialog's fragment tag.
                    itemDialog.show(getFragmentManager(), heading);
                    list.setVisibility(View.VISIBLE);
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupWindow options = createMorePopup(heading, (Integer) v.getTag());
                    // Offsetting by minus the button's height lines the popup's top edge up with
                    // the button's top instead of its bottom.
                    options.showAsDropDown(v, 0, -v.getHeight());
                }
            });
            sectionContainer.addView(sectionItemView);
        }
    }
	
    /**
     * Builds, but does not show, the more-options popup for one section: delete asks for
     * confirmation and then removes the whole heading, and rename opens SectionHeadingDialog in
     * Edit mode.
     */
    public PopupWindow createMorePopup(final String sectionName, final int index) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.view_popup_item_userdefine_section, null);
        final PopupWindow popup = new PopupWindow(getActivity());
        Drawable transparent=new ColorDrawable(Color.TRANSPARENT);
	    popup.setBackgroundDrawable(transparent);
        final TextView renameText = popupView.findViewById(R.id.txtRename);
        TextView deleteText = popupView.findViewById(R.id.txtDelete);
        TextView duplicateText = popupView.findViewById(R.id.txtDuplicate);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
                confirmDialog.setMessage(getResources().getString(R.string.del_confirmation) + sectionName +
                        getResources().getString(R.string.del_confirmation_end));
                // Requested before show, while the window features can still change.
                confirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Drops the heading together with all its items, then rebuilds the views
                        // without it.
                        AppState.ProfileStore.userDefinedFields.remove(sectionName);
                        reloadSections();
                    }
                });
                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
                // The popup closes as soon as the confirmation shows, whichever button is pressed
                // afterwards.
                popup.dismiss();
            }
        });
        renameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle dialogArgs = new Bundle();
                // Data carries the current heading, which the dialog uses both to pre-fill the
                // field and as the key to rename.
                dialogArgs.putString("Data", sectionName);
                dialogArgs.putString("Action", "Edit");
                dialogArgs.putInt("EditPosition", index);
                SectionHeadingDialog headingDialog = new SectionHeadingDialog();
                headingDialog.setArguments(dialogArgs);
                headingDialog.parentFragment = UserDefineSectionFragment.this;
                headingDialog.show(getFragmentManager(), "AddSection");
                popup.dismiss();
            }
        });
        // A focusable popup takes touch input and can be dismissed by a touch outside it.
        popup.setFocusable(true);
        // 500 by 500 is only a starting size until the posted runnable below shrinks it.
        popup.setWidth(500);
        popup.setHeight(500);
        // Shrinks the popup to fit its two options once they have been laid out.
        popupView.post(new Runnable() {
            @Override
            public void run() {
                int popHeight, popWidth;
                // Two rows of the rename option's height plus 35 pixels: a 60px row gives 60 * 2 +
                // 35 = 155.
                popHeight = renameText.getHeight() * 2 + 35;
                popWidth = renameText.getWidth();
                popup.update(popWidth, popHeight);
            }
        });
        popup.setContentView(popupView);
        return popup;
    }


    /**
     * Help dialog filled from two string resources, with no title bar, and sized by dialogWidth
     * like the other dialogs.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialog extends DialogFragment {

        void bindHelpViews(View view) {
            TextView title = view.findViewById(R.id.title);
            TextView helpText = view.findViewById(R.id.help);
            title.setText(getString(R.string.helpTitleUserDefinedField));
            helpText.setText(getString(R.string.helpUserDefinedField));
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View helpView = inflater.inflate(R.layout.dialog_section_help, container, false);
            bindHelpViews(helpView);
            return helpView;
        }

        @Override
        public void onStart() {
            super.onStart();
            android.app.Dialog dialog = getDialog();
            if (dialog != null) {
                int dialogWidth = UserDefineSectionFragment.dialogWidth;
                int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                Drawable background=new ColorDrawable(Color.WHITE);
				dialog.getWindow().setBackgroundDrawable(background);
            }
        }

    }

    /**
     * Looks up the page's views, fills the sections once from the store, and wires the add button
     * to open SectionHeadingDialog in Add mode.
     */
    void initViews(View userDefView) {
        sectionList = userDefView.findViewById(R.id.lst);
        addNewButton = userDefView.findViewById(R.id.addNew);
        ImageView helpTip = userDefView.findViewById(R.id.helpTip);
        TextView helpTitle=userDefView.findViewById(R.id.txt1);
        // Takes the eighth entry of the profile detail array as the page title, so that array must
        // hold at least eight items.
        String title=getResources().getStringArray(R.array.profile_detail_arr)[7];
        helpTitle.setText(title);
        sectionContainer = userDefView.findViewById(R.id.llUserDefineField);
        // sectionContainer must be found before this call, since reloadSections adds every section
        // view to it.
        reloadSections();
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle dialogArgs = new Bundle();
                // Empty Data means there is no old heading, so the dialog starts blank and rejects
                // any name already stored.
                dialogArgs.putString("Data", "");
                dialogArgs.putString("Action", "Add");
                SectionHeadingDialog headingDialog = new SectionHeadingDialog();
                headingDialog.setArguments(dialogArgs);
                headingDialog.parentFragment = UserDefineSectionFragment.this;
                headingDialog.show(getFragmentManager(), "AddSection");
            }
        });
    }

    /**
     * Adapter over one section's JSONArray; topic is the section heading, used as the store key
     * when a row is edited or deleted.
     */
    class SectionAdapter extends BaseAdapter {

        /**
         * ConfirmDeleteListener removes rows from this array directly before storing it back under
         * topic.
         */
        JSONArray items;
        String topic;

        SectionAdapter(JSONArray data, String topic) {
            items = data;
            this.topic = topic;
        }

        /**
         * Gives DeleteClickListener the fragment for its activity and string resources.
         */
        UserDefineSectionFragment getFragment() {
            return UserDefineSectionFragment.this;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return items.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when the position is outside the array.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached in the row view's tag so a recycled row reuses its holder.
         */
        class ItemViewHolder {
            TextView textView;
            ImageView editButton, deleteButton;
        }

        @Override
        public View getView(final int position, View listItem, ViewGroup parent) {
            ItemViewHolder holder;
            if (listItem == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = inflater.inflate(R.layout.view_list_item, parent, false);
                holder = new ItemViewHolder();
                listItem.setTag(holder);
            } else {
                holder = (ItemViewHolder) listItem.getTag();
            }
            holder.textView = listItem.findViewById(R.id.lstText);
            holder.editButton = listItem.findViewById(R.id.imgEdit);
            holder.deleteButton = listItem.findViewById(R.id.imgDel);

            try {
                JSONObject item = (JSONObject) items.get(position);
                String titleKey = "Title";
                // Shows Title, falling back to Detail when Title is empty: an item with an empty
                // Title and Detail Chess shows Chess.
                if (item.getString(titleKey).isEmpty()) {
                    titleKey = "Detail";
                }
                String itemText = item.getString(titleKey);
                holder.textView.setText(itemText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new listener is made on every bind so that it holds this row's current position.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject item = null;
                    try {
                        item = (JSONObject) items.get(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (item != null) {
                        // Set before the dialog is shown, because SectionItemDialog reads this
                        // static value, not its arguments, to find the slot to replace.
                        editPosition = position;
                        Bundle dialogArgs = new Bundle();
                        dialogArgs.putString("Topic", topic);
                        // Non-empty Data puts the dialog in edit mode and pre-fills both fields.
                        dialogArgs.putString("Data", item.toString());
                        SectionItemDialog itemDialog = new SectionItemDialog();
                        itemDialog.parentFragment = UserDefineSectionFragment.this;
                        itemDialog.setArguments(dialogArgs);
                        itemDialog.show(getFragmentManager(), topic);
                    }
                }
            });
            return listItem;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View userDefineSectionView = inflater.inflate(R.layout.fragment_user_define_section, container, false);
        ImageView helpButton = userDefineSectionView.findViewById(R.id.helpTip);
        initViews(userDefineSectionView);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A 1080-pixel-wide screen gives dialogs 1030 pixels; this is set before the view is
        // returned, so it is ready before any dialog can be tapped open.
        dialogWidth = metrics.widthPixels - 50;
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpDialog helpDialog = new HelpDialog();
                helpDialog.show(getFragmentManager(), "Help");
            }
        });
        return userDefineSectionView;
    }
}
