/*
 * Edits a resume heading and a brief summary that are kept in two JSON objects on
 * AppState.ProfileStore. bindViews fills the two fields from those objects and wires the help
 * icon, and saveHeading copies the field text back, with the summary trimmed. onPause copies and
 * then calls ProfileStore.save(), while onSaveInstanceState only copies. The help dialog reads the
 * static width that onCreateView computes from the screen.
 */
package app.sections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import org.json.JSONException;

import ui.styleable.AppState;

/**
 * A simple {@link Fragment} subclass.
 */
public class ResumeHeadingFragment extends Fragment {
    /**
     * Static, so saveHeading reads whichever fields the most recent bindViews call assigned,
     * shared by all instances of this fragment.
     */
    static EditText headingField, summaryField;
    /**
     * Screen width in pixels minus 50, set in onCreateView and read by the help dialog in onStart;
     * for example a 1080-pixel-wide screen gives 1030.
     */
    static int dialogWidth;
    String headingTag = "ResumeHeading";

    @SuppressLint("ValidFragment")
    public static class HeadingHelpDialog extends DialogFragment {

        void bindHelpText(View view) {
            TextView title = view.findViewById(R.id.title);
            TextView helpText = view.findViewById(R.id.help);
            title.setText(getString(R.string.resume_heading));
            helpText.setText(getString(R.string.helpResumeHeading));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // requestFeature must come before the dialog's content is set, which is why it is done
            // here on the newly built dialog.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.dialog_section_help, container, false);
            bindHelpText(view);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Width comes from the static dialogWidth and the height wraps the content.
                dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    public void saveHeading() {
        try {
            Activity activity = getActivity();
            // Returns early when the fragment is not attached, so no text is copied at that point.
            if (activity == null || !isAdded()) return;
            try {
                // The heading is stored exactly as typed, while the summary is trimmed, so "  Hi "
                // is stored as "Hi".
                AppState.ProfileStore.heading.put("resumeHeading", headingField.getText().toString());
                AppState.ProfileStore.briefSummary.put("briefSummary", summaryField.getText().toString().trim());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void bindViews(View view) {
        headingField = view.findViewById(R.id.careerObjective);
        summaryField = view.findViewById(R.id.briefSummary);

        String[] hintText = getResources().getStringArray(R.array.profile_detail_arr);
        // Uses the second string of the array as the heading hint, so the array must have at least
        // two entries.
        headingField.setHint(hintText[1]);

        ImageView helpView = view.findViewById(R.id.helpTip);
        if (AppState.ProfileStore.heading != null) {
            try {
                // Only a non-empty stored value replaces the field text; a missing or empty value
                // leaves the field as it is, so its hint can show.
                if (!(AppState.ProfileStore.heading.optString("resumeHeading").isEmpty())) {
                    headingField.setText(AppState.ProfileStore.heading.getString("resumeHeading"));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        if (AppState.ProfileStore.briefSummary != null) {
            try {
                if (!(AppState.ProfileStore.briefSummary.optString("briefSummary").isEmpty())) {
                    summaryField.setText(AppState.ProfileStore.briefSummary.getString("briefSummary"));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeadingHelpDialog dialog = new HeadingHelpDialog();
                // Each tap creates and shows a new help dialog with the tag "Help".
                dialog.show(getFragmentManager(), "Help");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        View currentView = inflater.inflate(R.layout.fragment_resume_heading, container, false);
        bindViews(currentView);

        // set dialog width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The 50-pixel margin keeps the help dialog narrower than the screen.
        dialogWidth = displaymetrics.widthPixels - 50;

        return currentView;
    }

    // bound again once the view state is restored, so a page shown again shows the profile as saved
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the framework restores view state, so non-empty stored values replace any
        // restored field text.
        bindViews(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the field text first so the save that follows includes the latest edits.
        saveHeading();
        AppState.ProfileStore.save();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the text into the store objects only; nothing is saved to storage here.
        saveHeading();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
