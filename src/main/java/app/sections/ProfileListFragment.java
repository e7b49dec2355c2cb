/*
 * Shows the stored resume profiles as a scrolling list where the user can open, preview, add,
 * rename, duplicate and delete them, and starts backup, restore and sign-in from the options menu.
 * The fragment keeps a JSONArray snapshot from ResumeStore.instance.listResumes() in profiles, and
 * the inner adapter reads both its item count and each row's fields from that field. After every
 * change the code fetches the whole list again into profiles and only then calls
 * notifyDataSetChanged, so the adapter never redraws from the old array. Row taps push
 * SectionListFragment or TemplateListFragment into R.id.container and add the transaction to the
 * back stack, so Back returns here.
 */
package app.sections;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.backup.BackupController;
import app.resume.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileListFragment extends Fragment {
    /**
     * Array of JSONObjects keyed by KEY_ strings; it is only ever replaced whole, and it must be
     * set before the adapter is attached because getItemCount reads its length directly.
     */
    private JSONArray profiles;

    /**
     * Replaces the container with the section editor for one resume and adds the transaction to
     * the back stack. A fragment that has not been added yet has no tag, so both tag arguments are
     * null. The cast requires an AppCompatActivity host.
     */
    private void openResume(String name, String filename) {
        Fragment sectionListFragment = SectionListFragment.newInstance(name, filename);
        FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, sectionListFragment, sectionListFragment.getTag());
        transaction.addToBackStack(sectionListFragment.getTag()).commit();
    }

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static ProfileListFragment newInstance() {
        ProfileListFragment fragment = new ProfileListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * On Add, creates a profile from the typed text as entered (an empty string is passed on too),
     * reloads the list and redraws it. It uses recyclerView, so it depends on onCreateView having
     * run; the button that calls it is wired up there. The try covers only building and showing
     * the dialog; the button code runs later, outside it.
     */
    private void showAddProfileDialog() {
        try {
            // Declared final so both button listeners can dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            final EditText input = new EditText(getActivity());

            dialog.setTitle("Enter profile name");

            dialog.setView(input);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dia, int which) {
                    ResumeStore.createProfile(input.getText().toString());
                    profiles = ResumeStore.instance.listResumes();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dia, int which) {
                    dialog.dismiss();
                }
            });


            dialog.show();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty; onPause calls it, so anything added here runs every time the fragment pauses.
     */
    private void cleanup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items contributed elsewhere, so the bar shows only this fragment's
        // menu.
        menu.clear();
        inflater.inflate(R.menu.menu_profile_list, menu);
        // The sign-in item's title comes from BackupController each time the menu is built, which
        // is how invalidateOptionsMenu after sign-out refreshes it.
        menu.findItem(R.id.action_sign_in).setTitle(BackupController.getInstance().getSignInStatus());
    }

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list_new, container, false);

        getActivity().setTitle(R.string.app_name);

        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.profileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Loaded before setAdapter because the adapter reads profiles.length() as soon as it is
        // attached.
        profiles = ResumeStore.instance.listResumes();
        recyclerView.setAdapter(new ProfileAdapter());

        FloatingActionButton addNewFb = view.findViewById(R.id.add_new);
        addNewFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddProfileDialog();
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {

            // Restore is not run here; the activity decides via checkDailySyncLimit with
            // RESTORE_ACTION.
            case R.id.action_restore:
                ((MainActivity)getActivity()).checkDailySyncLimit(MainActivity.RESTORE_ACTION);
                return true;

            case R.id.action_upload:
            {
                // Backup is offered only when at least one profile exists; with an empty list the
                // user gets a message instead.
                if (profiles.length() == 0) {
                    ((MainActivity) getActivity()).showMessage("There are no resumes to backup");
                } else {
                    ((MainActivity) getActivity()).checkDailySyncLimit(MainActivity.BACKUP_ACTION);
                }
            }

            return true;
            case R.id.action_sign_in:
                // Toggles sign-in state. signOut gets invalidateOptionsMenu as its callback so the
                // menu is rebuilt and the title updated; signIn is given no callback here.
                if (BackupController.getInstance().isSignedIn()) {
                    BackupController.getInstance().signOut(getActivity()::invalidateOptionsMenu);
                } else {
                    BackupController.getInstance().signIn();
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cleanup();
    }

    /**
     * Raw adapter whose positions index straight into the outer profiles field. Every method reads
     * the field afresh, so a reassignment is seen by the next bind.
     */
    class ProfileAdapter extends RecyclerView.Adapter {

        public ProfileAdapter() {
        }

        @Override
        public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_list_item, parent, false);
            return new ProfileViewHolder(itemView);
        }

        /**
         * Calls FileUtils.instance.backupProfile on the row's file, then reloads and redraws; any
         * exception shows a toast and leaves the list unchanged.
         */
        private void duplicateProfile(int position) {
            JSONObject profile = profiles.optJSONObject(position);
            String filename = profile.optString("KEY_FILE_NAME");

            try {
                FileUtils.instance.backupProfile(filename);
                profiles = ResumeStore.instance.listResumes();
                notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getContext(), "Unable to duplicate!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Builds a confirmation message from the two string resources around the profile name. The
         * JSONObject is captured now, so Delete acts on the profile that was shown when the dialog
         * opened.
         */
        private void confirmDelete(final int position) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            final JSONObject profile = profiles.optJSONObject(position);
            final String profileName = profile.optString("KEY_RESUME_NAME");

            dialog.setMessage(getResources().getString(R.string.del_confirmation) + profileName + getResources().getString(R.string.del_confirmation_end));
            // Requested before show(), since window features must be requested before the dialog
            // installs its content.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            final String deleteString = getResources().getString(R.string.delete);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, deleteString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dia, int which) {
                    dia.dismiss();

                    String filename = profile.optString("KEY_FILE_NAME");

                    try {
                        FileUtils.instance.deleteFile(filename);
                        profiles = ResumeStore.instance.listResumes();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Unable to delete!", Toast.LENGTH_LONG).show();
                    }

                    // Runs whether or not the delete succeeded, so the list is redrawn on both
                    // paths.
                    notifyDataSetChanged();
                }
            });

            String cancel = getResources().getString(R.string.cancel);

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Pre-fills the current name. On Rename the profile is looked up again by position at
         * click time, and its file name is passed to renameResume with the new text.
         */
        private void renameProfile(int position) {

            try {
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                final EditText input = new EditText(getActivity());

                JSONObject profile = profiles.optJSONObject(position);
                String currentName = profile.optString("KEY_RESUME_NAME");
                input.setText(currentName);

                dialog.setTitle("Enter profile name");

                dialog.setView(input);

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int which) {
                        String name = input.getText().toString();
                        JSONObject profile = profiles.optJSONObject(position);
                        String filename = profile.optString("KEY_FILE_NAME");
                        ResumeStore.instance.renameResume(filename, name);

                        profiles = ResumeStore.instance.listResumes();
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dia, int which) {
                        dialog.dismiss();
                    }
                });


                dialog.show();

            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The popup is anchored to the row's options button, and every action receives the
         * position captured when that button was tapped.
         */
        private void showPopupMenu(final int position, View view) {
            PopupMenu popup = new PopupMenu(getContext(), view);
            popup.getMenuInflater().inflate(R.menu.profile_list_popup_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    switch(itemId) {
                        case R.id.action_delete:
                            confirmDelete(position);
                            break;
                        case R.id.action_duplicate:
                            duplicateProfile(position);
                            break;
                        case R.id.action_rename:
                            renameProfile(position);
                            break;
                    }
                    // Returns true for every item, so clicks are consumed even for ids not matched
                    // above.
                    return true;
                }
            });

            popup.show();
        }

        /**
         * Thin delegate so onBindViewHolder stays a cast plus one call.
         */
        public void bindItem(ProfileViewHolder holder, final int position) {
            holder.bind(position);
        }

        /**
         * One holder serves as the click listener for four child views and tells them apart by
         * identity in onClick.
         */
        public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView nameText;
            private final TextView phoneEmailText;
            private final TextView headlineText;
            private final TextView lastModifiedText;
            private final ImageView profilePicView;

            private final View popupOptionsButton;

            private final View editResumeButton;
            private final View viewResumeButton;
            private View profileInfoContainer;

            public ProfileViewHolder(View itemView) {
                super(itemView);

                profileInfoContainer = itemView.findViewById(R.id.profileInfoContainer);
                profileInfoContainer.setOnClickListener(this);

                viewResumeButton = itemView.findViewById(R.id.view_resume);
                viewResumeButton.setOnClickListener(this);

                editResumeButton = itemView.findViewById(R.id.edit_resume);
                editResumeButton.setOnClickListener(this);

                popupOptionsButton = itemView.findViewById(R.id.popupOptions);
                popupOptionsButton.setOnClickListener(this);

                nameText = itemView.findViewById(R.id.name);
                phoneEmailText = itemView.findViewById(R.id.phoneAndEmail);
                headlineText = itemView.findViewById(R.id.resumeHeadline);
                lastModifiedText = itemView.findViewById(R.id.lastModifiedDate);

                profilePicView = itemView.findViewById(R.id.profilePic);
            }


            /**
             * optString returns an empty string for missing keys, so the emptiness checks are what
             * decide the placeholders here.
             */
            public void bind(int position) {
                JSONObject profile = profiles.optJSONObject(position);

                String name = profile.optString("KEY_RESUME_NAME");
                String phone = profile.optString("KEY_PHONE");
                String email = profile.optString("KEY_EMAIL");

                String photo = profile.optString("KEY_PROFILE_PHOTO");
                String headline = profile.optString("KEY_RESUME_HEADLINE");
                String modifiedTime = profile.optString("KEY_LAST_MODIFIED_TIME");

                // An empty name shows the placeholder "Name" with the view disabled.
                if (name == null || name.isEmpty()) {
                    nameText.setText("Name");
                    nameText.setEnabled(false);
                } else {
                    nameText.setText(name);
                    nameText.setEnabled(true);
                }

                // Only when both parts exist is the text enabled; otherwise each missing part
                // becomes a placeholder, e.g. a phone with no email shows "<phone> / email"
                // disabled.
                if (phone != null && !phone.isEmpty() && email != null && !email.isEmpty()) {
                    phoneEmailText.setText(phone + " / " + email);
                    phoneEmailText.setEnabled(true);
                } else {

                    if (phone == null || phone.isEmpty()) {
                        phone = "Phone";
                    }

                    if (email == null || email.isEmpty()) {
                        email = "email";
                    }

                    phoneEmailText.setText(phone + " / " + email);
                    phoneEmailText.setEnabled(false);
                }

                if (photo != null && !photo.isEmpty()) {
                    // The stored photo string is turned into an image by FileUtils.decodeBitmap.
                    Bitmap bitmap = FileUtils.decodeBitmap(photo);
                    profilePicView.setImageBitmap(bitmap);

                } else {
                    profilePicView.setImageResource(R.drawable.profile_pic);
                }

                // An empty headline hides the view entirely rather than leaving a blank line.
                if (!headline.isEmpty()) {
                    headlineText.setText(headline);
                    headlineText.setVisibility(View.VISIBLE);
                } else {
                    headlineText.setVisibility(View.GONE);
                }

                if (modifiedTime != null && !modifiedTime.isEmpty()) {
                    // The value is parsed as milliseconds since the epoch; a non-numeric string
                    // throws NumberFormatException. It is shown in medium date and time style for
                    // the default locale.
                    Date date = new Date(new Long(modifiedTime));
                    DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                    String formattedDate = format.format(date);
                    lastModifiedText.setText(formattedDate);
                } else {
                    // Cleared explicitly because holders are recycled and would otherwise keep the
                    // previous row's date.
                    lastModifiedText.setText("");
                }

            }

            @Override
            public void onClick(View view) {
                // Ignores taps while there is nothing to act on.
                if (profiles == null || profiles.length() == 0) {
                    return;
                }

                if (view == profileInfoContainer || view == editResumeButton) {
                    // During layout changes this can be NO_POSITION (-1); optJSONObject(-1)
                    // returns null, so the null check below skips the tap.
                    int position = getAbsoluteAdapterPosition();
                    JSONObject profile = profiles.optJSONObject(position);

                    if (profile != null) {
                        String name = profile.optString("KEY_RESUME_NAME");
                        String fileName = profile.optString("KEY_FILE_NAME");

                        openResume(name, fileName);
                    }

                } else if (view == viewResumeButton) {

                    int position = getAbsoluteAdapterPosition();
                    JSONObject profile = profiles.optJSONObject(position);
                    if (profile != null) {
                        String name = profile.optString("KEY_RESUME_NAME");
                        String fileName = profile.optString("KEY_FILE_NAME");

                        // Preview path: shows the template list for this resume, again with a back
                        // stack entry.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment templateListFragment = TemplateListFragment.newInstance(name, fileName);
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.container, templateListFragment, templateListFragment.getTag());
                        transaction.addToBackStack(templateListFragment.getTag()).commit();
                    }
                } else if (view == popupOptionsButton) {
                    // The popup receives the position now, so its actions target this row.
                    int position = getAbsoluteAdapterPosition();
                    showPopupMenu(position, popupOptionsButton);
                }
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ProfileViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Dereferences profiles, which is why it is loaded before the adapter is set.
            return profiles.length();
        }
    }

    /**
     * Public reload for callers outside the fragment. The list is always refetched, but the redraw
     * is skipped when the view has not been created yet.
     */
    public void refreshProfiles() {
        profiles = ResumeStore.instance.listResumes();
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
