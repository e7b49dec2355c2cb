/*
 * Hosts the sections of one profile as swipeable pages in a ViewPager, with one child fragment per
 * section title. Each time a new page is selected, and again in onStop, refreshCurrentPage tells
 * the page at currentPage to save or reload itself. The Save menu item runs the same step and
 * checks that Name, EmailId and ContactNo are filled in AppState.ProfileStore.contactDetails. It
 * then saves the store and opens ResumeFormatFragment2. onStop warns about missing contact fields
 * but saves anyway.
 */
package app.sections;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;
import com.zalterex.resumemaker.manageProfile.ManageProfileFragment;
import com.zalterex.resumemaker.manageProfile.ProjectListFragment;
import com.zalterex.resumemaker.manageProfile.WorkExperienceFragment;

import app.resume.ui.ResumeFormatFragment2;
import ui.styleable.AppState;

import org.json.JSONObject;

// This fragment showing the Sections of a profile in a page
public class ProfileFragment extends Fragment {

	View rootView;
	ViewPager pager;

	/**
	 * One reference per page. onCreate fills them so refreshCurrentPage has a target before the
	 * pager builds a page, and getItem replaces each one with the instance it hands to the pager.
	 */
	ContactInfoFragment profileInfoFragment;
	ResumeHeadingFragment resumeHeadingFragment ;
	CareerObjectiveFragment careerObjectiveFragment;
	OtherDetailFragment otherDetailFragment;
	UserDefineSectionFragment userDefineSectionFragment;
	ReferenceListFragment referenceListFragment ;
	DeclarationFragment declarationFragment ;

	ManageProfileFragment manageProfileFragment ;
    WorkExperienceFragment workExperienceFragment;
    ProjectListFragment projectListFragment;

	/**
	 * Index of the page shown last; onPageSelected updates it only after the page being left has
	 * been handled.
	 */
	int currentPage = 0 ;

	/**
	 * Read from the arguments under ProfileName and passed on to the contact page and the resume
	 * format page.
	 */
	String profileName ;

	/**
	 * Supplies the pages; FragmentStatePagerAdapter calls getItem whenever it needs a new fragment
	 * for a position.
	 */
	class ProfilePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		/**
		 * Read when the adapter is built in onCreateView, so its length sets the page count and
		 * each entry is a tab title.
		 */
		String[] sectionTitles = getResources().getStringArray(R.array.profile_detail_arr) ;
		public ProfilePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return sectionTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return sectionTitles[position] ;
		}

		@Override
		public Fragment getItem(int position) {

			// Positions 0 to 9 each build a new fragment and store it in the matching field; only
			// the contact page gets arguments, which carry the profile name.
			switch (position) {
				case 0 :
					profileInfoFragment = new ContactInfoFragment() ;
					Bundle bundle = new Bundle() ;
					bundle.putString("ProfileName", profileName);
					profileInfoFragment.setArguments(bundle);
					return profileInfoFragment ;

                case 1 :
                    resumeHeadingFragment = new ResumeHeadingFragment();
                    return resumeHeadingFragment ;

                case 2 :
					careerObjectiveFragment = new CareerObjectiveFragment();
					return careerObjectiveFragment ;

                case 3 :
					manageProfileFragment = new ManageProfileFragment();
					return manageProfileFragment ;

                case 4 :
                    workExperienceFragment = new WorkExperienceFragment();
                    return workExperienceFragment;

                case 5 :
                    projectListFragment = new ProjectListFragment();
                    return projectListFragment;

                case 6:
					otherDetailFragment = new OtherDetailFragment() ;
					return otherDetailFragment ;

                case 7 :
                    userDefineSectionFragment = new UserDefineSectionFragment();
                    return userDefineSectionFragment;

                case 8 :
					referenceListFragment = new ReferenceListFragment() ;
					return referenceListFragment;

                case 9:
					declarationFragment = new DeclarationFragment();
					return declarationFragment;

                // Any position outside 0 to 9 gets null.
                default:
					return null ;
			}

		}
	}

	/**
	 * Saves or reloads the page at currentPage. It is called from onPageSelected before
	 * currentPage moves, and from the Save item and onStop, so it acts on the page being left or
	 * the one on screen.
	 */
	void refreshCurrentPage(){

		if(currentPage==0){

			profileInfoFragment.saveProfile() ;

		} else if(currentPage==1) {

			resumeHeadingFragment.saveHeading() ;

		} else if(currentPage==2){

			careerObjectiveFragment.saveObjective() ;

		} else if(currentPage==3) {

			manageProfileFragment.save();

        }  else if(currentPage==4) {

			workExperienceFragment.reload() ;

		} else if(currentPage==5) {

			projectListFragment.refresh();

		} else if(currentPage==6) {

			otherDetailFragment.reset() ;

        } else if(currentPage==8) {

			referenceListFragment.refresh() ;

        } else if(currentPage==9 || currentPage == 7) {

			// Page 7 and page 9 both land here and call saveDeclaration on the declaration page's
			// fragment.
			declarationFragment.saveDeclaration() ;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Setting has option menu to true so that the fragment can add its own menu items.
		setHasOptionsMenu(true);

		// getArguments() must not be null here; a missing ProfileName entry just gives null.
		profileName = getArguments().getString("ProfileName") ;

        profileInfoFragment = new ContactInfoFragment();
        resumeHeadingFragment = new ResumeHeadingFragment();
        manageProfileFragment = new ManageProfileFragment() ;
        workExperienceFragment = new WorkExperienceFragment();
        projectListFragment = new ProjectListFragment() ;
        careerObjectiveFragment = new CareerObjectiveFragment() ;
        declarationFragment = new DeclarationFragment() ;
        referenceListFragment = new ReferenceListFragment() ;
        otherDetailFragment = new OtherDetailFragment() ;
        userDefineSectionFragment = new UserDefineSectionFragment() ;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first removes items added by the activity or other fragments, leaving only this
		// fragment's menu.
		menu.clear();
		//Inflating the specific menu for this fragment.
		inflater.inflate(R.menu.frag_profile_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Re-read here as well and shown as the action bar title; the cast requires the host
		// activity to be MainActivity.
		profileName = getArguments().getString("ProfileName") ;

		((MainActivity)getActivity()).getSupportActionBar().setTitle(profileName);

		rootView = inflater.inflate(R.layout.fragment_profile_main, container, false);
		pager = rootView.findViewById(R.id.profilePager) ;
		// The child fragment manager makes the pages children of this fragment, so they are
		// removed along with it.
		pager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));
		PagerTabStrip pgStrip = rootView.findViewById(R.id.pgStrip) ;
		//Setting font style for title of pages
		for(int i=0; i<pgStrip.getChildCount(); i++){
			// Styles the title views that the strip holds at this point: bold, white and
			// vertically centred.
			View v = pgStrip.getChildAt(i);
			if(v instanceof TextView){
				TextView txtView = (TextView)v ;
				txtView.setTypeface(null, Typeface.BOLD);
				txtView.setTextColor(Color.WHITE);
				txtView.setGravity(Gravity.CENTER_VERTICAL);
			}
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageNo) {

				((MainActivity)getActivity()).showInterstitialAd();

				// Order matters: refreshCurrentPage still sees the old index, so moving from page
				// 2 to page 3 saves the career objective first, and only then is currentPage set
				// to 3.
				refreshCurrentPage() ;

				currentPage = pager.getCurrentItem() ;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

        return rootView;
    }
    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_save) {

            ((MainActivity)getActivity()).showInterstitialAd();

            if(getActivity()!=null) {

                // The keyboard is closed using this fragment's window token before the visible
                // page is saved.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                refreshCurrentPage();

                //Ask user to enter primary details if not entered
                JSONObject appData = AppState.ProfileStore.contactDetails ;
                try {
                    // optString gives an empty string for a missing key, so an absent field counts
                    // as missing; with Name "A", EmailId "" and ContactNo "1", the flag ends true.
                    boolean primaryDetailsMissing = appData.optString("Name").isEmpty() ;
                    primaryDetailsMissing = appData.optString("EmailId").isEmpty() || primaryDetailsMissing;
                    primaryDetailsMissing = appData.optString("ContactNo").isEmpty() || primaryDetailsMissing;
                    // When a contact field is empty, the store is not saved and no navigation
                    // happens; OK returns to page 0 and asks the contact page to validate its
                    // fields.
                    if(primaryDetailsMissing){
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setMessage(getResources().getString(R.string.no_primary_details));
                        //Hide title
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                pager.setCurrentItem(0);
                                profileInfoFragment.validateFields();
                            }
                        });
                        dialog.show();
                        return true ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Save the profile now
                AppState.ProfileStore.save();
                // Reached only when all three contact fields are filled.
                Toast.makeText(getActivity(), getResources().getString(R.string.save_msg), Toast.LENGTH_LONG).show();
                //Show the resume format page.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new ResumeFormatFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("ProfileName", profileName);
                // CallFrom carries ResumeFormatFragment2.resumeMode to the format page, along with
                // the profile name.
                bundle.putString("CallFrom", ResumeFormatFragment2.resumeMode);
                fragment.setArguments(bundle);
				// With two or more entries on the back stack, the top one is popped before the
				// format page replaces the container content and is pushed under the name
				// ResumeFormatPageFragment.
				if(fm.getBackStackEntryCount() >=2)
				    fm.popBackStack();
				FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container, fragment, "ResumeFormatPageFragment");
                ft.addToBackStack("ResumeFormatPageFragment");
                ft.commit();
            }
            // Save is consumed even when there is no activity and nothing was done.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {

        // Leaving the screen saves the visible page first, so the store save below includes it.
        refreshCurrentPage();

        JSONObject appData = AppState.ProfileStore.contactDetails ;

        try {
            boolean primaryDetailsMissing = appData.optString("Name").isEmpty() ;
            primaryDetailsMissing = appData.optString("EmailId").isEmpty() || primaryDetailsMissing;
            primaryDetailsMissing = appData.optString("ContactNo").isEmpty() || primaryDetailsMissing;
            // Unlike Save, a missing contact field only shows an informational dialog and the
            // store is saved regardless, unless building the dialog throws, in which case the
            // catch skips the save.
            if(primaryDetailsMissing){
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getResources().getString(R.string.no_primary_details));
                //Hide title
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }});
                dialog.show();
            }
            //Save the profile now
            AppState.ProfileStore.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
