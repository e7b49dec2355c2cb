/*
 * Lists the sections of one resume and opens an editor for the one tapped. onCreateView loads the
 * resume through ResumeStore.instance, using the file name from the arguments. It feeds the
 * store's ordered section array to a RecyclerView whose rows show each section's label and icon. A
 * row tap picks an editor fragment by the section's KEY_SECTION_TYPE and swaps it into the
 * activity's container on the back stack. The settings button opens ManageSectionsFragment, and
 * the show-resume button and menu item either pop back, in edit mode, or push
 * TemplateListFragment.
 */
package app.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;

import app.resume.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionListFragment extends Fragment {
    private String profileName = "";
    private String profileFileName = "";
    /**
     * False unless the fragment came from newInstanceForEdit with true; getBoolean on a missing
     * key gives false.
     */
    private boolean editMode = false;

    /**
     * Puts fragment into R.id.container and records the transaction on the back stack, so Back
     * returns to this list. getTag() of a fragment not yet added is null, so such fragments go in
     * untagged and unnamed.
     */
    private void replaceFragment(Fragment fragment) {
        AppCompatActivity activity = (AppCompatActivity)getContext();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, fragment.getTag());
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    /**
     * The normal flow: editMode is left out of the arguments and reads back as false.
     */
    public static SectionListFragment newInstance(String profileName, String fileName) {
        SectionListFragment fragment = new SectionListFragment();
        Bundle args = new Bundle();
        args.putString("ProfileName", profileName);
        args.putString("ProfileFileName", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments plus editMode; with true, showing the resume pops this list instead of
     * pushing a template list.
     */
    public static SectionListFragment newInstanceForEdit(String profileName, String fileName, boolean editMode) {
        SectionListFragment fragment = new SectionListFragment();
        Bundle args = new Bundle();
        args.putString("ProfileName", profileName);
        args.putString("ProfileFileName", fileName);
        args.putBoolean("editMode", editMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        //Inflating the specific menu for this fragment.
        inflater.inflate(R.menu.menu_resume_section_list, menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_detail_list, container, false);
        // Requires arguments from one of the newInstance methods; ProfileName may be null or
        // empty, in which case the title falls back to Profile.
        this.profileName = getArguments().getString("ProfileName");
        this.profileFileName = getArguments().getString("ProfileFileName");
        this.editMode = getArguments().getBoolean("editMode");

        if (this.profileName == null || this.profileName.isEmpty())
            getActivity().setTitle("Profile");
        else
            getActivity().setTitle(this.profileName);

        // The menu callbacks here depend on this call, which happens only once the view is
        // created.
        setHasOptionsMenu(true);

        // The resume must be loaded before the adapter is built, since the section array is taken
        // from the store right after.
        ResumeStore.instance.loadResume(this.profileFileName);

        RecyclerView recyclerView = view.findViewById(R.id.resumeSectionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new SectionAdapter(ResumeStore.instance.getOrderedSectionList()));

        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // Settings opens ManageSectionsFragment through the same back-stack replace that
                // the section editors use.
                replaceFragment(ManageSectionsFragment.newInstance());
            }
        });
        view.findViewById(R.id.showResume).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                showResume();
            }
        });

        return view;
    }

    /**
     * Edit mode returns to whatever screen opened this list; otherwise TemplateListFragment for
     * this profile is pushed on the back stack. Any exception is only printed.
     */
    private void showResume() {
        try {
            if (this.editMode) {
                this.getActivity().getSupportFragmentManager().popBackStack();
            } else {
                FragmentManager fm = this.getActivity().getSupportFragmentManager();
                Fragment fragment = TemplateListFragment.newInstance(this.profileName, this.profileFileName);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container, fragment, fragment.getTag());
                ft.addToBackStack(fragment.getTag());
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_view_resume) {
            this.showResume();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter with no type parameter: onCreateViewHolder always makes a SectionViewHolder, which
     * is the type onBindViewHolder casts the holder to.
     */
    class SectionAdapter extends RecyclerView.Adapter {
        private JSONArray sections;

        public SectionAdapter(JSONArray sections) {
            this.sections = sections;
        }

        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindSection((SectionViewHolder) holder, position);
        }

        public void bindSection(SectionViewHolder holder, int position) {
            holder.bind(position);
        }

        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_list_item,
                    parent, false);
            return new SectionViewHolder(view);
        }

        public int getItemCount() {
            // One row per element of the sections array.
            return this.sections.length();
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final View container;
            private final TextView nameView;
            private final ImageView iconView;

            public SectionViewHolder(View view) {
                super(view);
                this.container = view.findViewById(R.id.section_container);
                // The whole row, and after binding the name label too, sends taps to this holder's
                // onClick.
                this.container.setOnClickListener(this);
                this.nameView = view.findViewById(R.id.section_name);
                this.iconView = view.findViewById(R.id.section_image);
            }

            public void bind(int position) {
                // optJSONObject gives null for an index out of range or an element that is not an
                // object; such a row is left unbound.
                JSONObject sectionData = sections.optJSONObject(position);
                if (sectionData != null) {
                    String sectionLabel = sectionData.optString("KEY_SECTION_LABEL");
                    String sectionType = sectionData.optString("KEY_SECTION_TYPE");
                    this.nameView.setText(sectionLabel);
                    this.nameView.setOnClickListener(this);

                    // The icon is chosen from the section type string through UiUtils.
                    this.iconView.setImageDrawable(UiUtils.getSectionIcon(getContext(), sectionType));
                }
            }

            public void onClick(View v) {
                ((MainActivity) SectionListFragment.this.getActivity()).showInterstitialAd();
                // The position is read at tap time; if the holder is no longer bound, it is
                // NO_POSITION (-1), optJSONObject returns null, and the tap does nothing beyond
                // the ad.
                int position = getAbsoluteAdapterPosition();
                JSONObject sectionData = sections.optJSONObject(position);
                if (sectionData != null) {
                    String sectionType = sectionData.optString("KEY_SECTION_TYPE");

                    // Types are compared without regard to case. SKILLS, SINGLE_INPUT and
                    // ARRAY_INPUT all open SectionFragment; a type not listed here opens nothing.
                    if("SECTIONTYPE_BASIC_PERSONAL_INFO".equalsIgnoreCase(sectionType)) {
                        replaceFragment(PersonalInfoFragment2.newInstance(sectionData));
                    } else if ("SECTIONTYPE_EDUCATION".equalsIgnoreCase(sectionType)) {
                        replaceFragment(EducationFragment.newInstance(sectionData));
                    } else if ("SECTIONTYPE_SKILLS".equalsIgnoreCase(sectionType)) {
                        replaceFragment(SectionFragment.newInstance(sectionData));
                    } else if ("SECTIONTYPE_EXPERIENCE".equalsIgnoreCase(sectionType)) {
                        replaceFragment(ExperienceFragment.newInstance(sectionData));
                    } else if ("SECTIONTYPE_PROJECTS".equalsIgnoreCase(sectionType)) {
                        replaceFragment(ProjectListFragment.newInstance(sectionData));
                    } else if ("SECTIONTYPE_REFERENCES".equalsIgnoreCase(sectionType)) {
                        replaceFragment(ReferenceListFragment2.newInstance(sectionData));
                    } else if ("SECTIONTYPE_SINGLE_INPUT".equalsIgnoreCase(sectionType)
                            || "SECTIONTYPE_ARRAY_INPUT".equalsIgnoreCase(sectionType)) {
                        replaceFragment(SectionFragment.newInstance(sectionData));
                    } else if("SECTIONTYPE_ADDITIONAL_PERSONAL_INFO".equalsIgnoreCase(sectionType)) {
                        replaceFragment(PersonalInfoFragment.newInstance(sectionData));
                    } else if("SECTIONTYPE_SIGN_DECLARATION".equalsIgnoreCase(sectionType)) {
                        replaceFragment(SignatureFragment.newInstance(sectionData));
                    }
                }
            }
        }
    }

    private void savePendingChanges() {
    }

    public void onPause() {
        super.onPause();
        savePendingChanges();
    }
}
