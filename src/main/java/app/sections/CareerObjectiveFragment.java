/*
 * Lets the user edit a career objective, prefilled from the shared profile JSON under the key
 * "CareerObjective". The text is written back to that JSON when instance state is saved and on
 * pause, and on pause the profile store is also saved. An add button opens a dialog listing preset
 * objectives, and picking one replaces the input's text through the static input field. A help
 * button opens a second dialog with a title and help text. Both dialogs size their window from a
 * static width that is computed when the fragment's view is created.
 */
package app.sections;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import org.json.JSONException;

import ui.styleable.AppState;

public class CareerObjectiveFragment extends Fragment {
	/**
	 * Static so the nested static dialogs can write into it. It points at the input of the view
	 * that was bound most recently.
	 */
	static EditText careerObjectiveInput;
	/**
	 * Screen width in pixels minus 50, so a 1080-pixel-wide display gives 1030. It stays zero
	 * until onCreateView has run at least once.
	 */
	static int dialogWidth;

	ImageButton addButton;

	/**
	 * Writes the input text into the profile JSON only while the fragment is added to an activity.
	 * A JSONException or any other exception is printed and swallowed, so a failed write keeps the
	 * previous stored value.
	 */
	public void saveObjective() {
		try {
			if (getActivity() != null && isAdded()) {
				try {
					AppState.ProfileStore.careerObjective.put("CareerObjective",
							careerObjectiveInput.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public CareerObjectiveFragment() {

	}

	/**
	 * Also runs from onViewStateRestored, so listeners and the title are set twice per view. The
	 * title is the third entry of the profile detail string array.
	 */
	void bindViews(View root) {
		careerObjectiveInput = root.findViewById(R.id.careerObjective);
		addButton = root.findViewById(R.id.addNew);
		TextView tvTitle = root.findViewById(R.id.title);

		tvTitle.setText(getResources().getStringArray(R.array.profile_detail_arr)[2]);

		if (AppState.ProfileStore.careerObjective != null) {
			try {
				// optString gives an empty string for a missing key, so getString is only reached
				// when a non-empty value exists. An empty stored objective leaves the input's
				// current text as it is.
				if (!AppState.ProfileStore.careerObjective.optString("CareerObjective").isEmpty()) {
					careerObjectiveInput.setText(AppState.ProfileStore.careerObjective.getString("CareerObjective"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ObjectiveListDialog buildYourDialog = new ObjectiveListDialog();
				buildYourDialog.show(getFragmentManager(), "CareerObjective");
			}
		});

		root.findViewById(R.id.helpTip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CareerHelpDialog dialog = new CareerHelpDialog();
				dialog.show(getFragmentManager(), "Help");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_career_objective, container, false);
		bindViews(root);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Computed after bindViews, but before either dialog can be shown. The dialogs read it in
		// their onStart.
		dialogWidth = displayMetrics.widthPixels - 50;
		return root;
	}

	// bound again once the view state is restored, so a page shown again shows the profile as saved
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		bindViews(getView());
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only updates the in-memory JSON. Persisting happens in onPause.
		saveObjective();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveObjective();
		// Saved after the objective is copied, so the stored file includes the latest text.
		AppState.ProfileStore.save();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	/**
	 * Shows the preset objectives from a string array and copies the chosen one into the
	 * fragment's input.
	 */
	public static class ObjectiveListDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstance) {
			Dialog d = super.onCreateDialog(savedInstance);
			// A window feature has to be requested before content is added, which is why it is
			// done while the dialog is being created.
			d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return d;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);

			View view = inflater.inflate(R.layout.fragment_list_obj_declaration, container, false);
			bindList(view);
			return view;
		}

		@Override
		public void onStart() {
			super.onStart();
			Dialog dialog = getDialog();

			if (dialog != null) {
				// Set in onStart because the window is attached by then. If the fragment's view
				// was never created, the width is zero.
				dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
			}
		}

		void bindList(View root) {

			ListView list = root.findViewById(R.id.lst);
			list.setAdapter(new ArrayAdapter(getActivity(),
					R.layout.view_textview, getResources().getStringArray(R.array.arrCareerObjective)));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Reads the clicked text back from the adapter and overwrites the input. The
					// choice reaches the profile JSON only at the fragment's next save.
					String choice = list.getAdapter().getItem(position).toString();
					careerObjectiveInput.setText(choice);
					getDialog().dismiss();
				}
			});
		}
	}


	@SuppressLint("ValidFragment")
	public static class CareerHelpDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstance) {
			Dialog d = super.onCreateDialog(savedInstance);
			d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return d;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);

			View view = inflater.inflate(R.layout.dialog_section_help, container, false);
			bindHelp(view);
			return view;
		}

		@Override
		public void onStart() {
			super.onStart();
			Dialog dialog = getDialog();

			if (dialog != null) {
				dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
			}
		}

		/**
		 * Fills the shared help layout with this section's title and help text.
		 */
		void bindHelp(View root) {
			TextView title = root.findViewById(R.id.title);
			TextView help = root.findViewById(R.id.help);

			title.setText(getString(R.string.career_objective));
			help.setText(getString(R.string.helpCareerObjective));
		}

	}
}
