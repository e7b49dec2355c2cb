/*
 * Edits one declaration text held in the shared profile store, through a text field and two
 * dialogs. bindViews fills the field from AppState.ProfileStore.declaration and wires the add and
 * help buttons. The add button opens a list dialog whose picked line is written straight into the
 * field through the static declarationInput. The help button opens a help dialog. Both dialogs
 * take their width from the static dialogWidth that onCreateView computes. saveDeclaration copies
 * the field back into the store's JSON object, and the list dialog's onPause asks the store to
 * save.
 */
package app.sections;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState;

public class DeclarationFragment extends Fragment {
    ImageButton addButton;
    /**
     * Static so the nested dialogs can reach the field without a fragment reference; every call to
     * bindViews reassigns it to the most recently bound view.
     */
    static EditText declarationInput;
    /**
     * Width in pixels shared by both dialogs; it is 0 until onCreateView has run once.
     */
    static int dialogWidth;
    /**
     * Only changes the in-memory JSON object under key "declaration" and does not call save. It is
     * skipped when the fragment is detached or no field is bound, and any exception from put is
     * printed and swallowed.
     */
    public void saveDeclaration() {
        try {
            if (getActivity()!=null && isAdded() && declarationInput!=null)
                AppState.ProfileStore.declaration.put("declaration", declarationInput.getText().toString());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    public DeclarationFragment() {
        // Required empty public constructor
    }
    @SuppressLint("ValidFragment")
    public static class DeclarationHelpDialog extends DialogFragment {
        void bindHelpViews(View view) {

            TextView title = view.findViewById(R.id.title);
            TextView helpview = view.findViewById(R.id.help);
            // Entry 9 of this array is the section name, used here as the title and in bindViews
            // as both hint and title, so the array needs at least ten items.
            String[] arr=getResources().getStringArray(R.array.profile_detail_arr);
            title.setText(arr[9]);
            helpview.setText(getString( R.string.helpDeclaration) );
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The no-title feature must be requested before the dialog gets content, which is why
            // it happens here rather than in onCreateView or onStart.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.dialog_section_help, container, false);
            bindHelpViews(view);
            return view;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                // Sized in onStart because the window exists by then; the height wraps the help
                // text.
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }


    }
    public static class DeclarationListDialog extends DialogFragment {
        void bindListViews(View view) {
            final ListView listView = view.findViewById(R.id.lst);
            // Each stock declaration string becomes one row using the view_textview layout.
            listView.setAdapter(new ArrayAdapter(getActivity(), R.layout.view_textview, getResources().getStringArray(R.array.arrDeclaration)));
            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Replaces the whole field text, whatever was typed before; nothing is stored
                    // until saveDeclaration copies it.
                    DeclarationFragment.declarationInput.setText(listView.getAdapter().getItem(position).toString());
                    getDialog().dismiss();
                }
            });

        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.fragment_list_obj_declaration, container, false);
            bindListViews(view);
            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Persists the store as it stands; the picked text reaches the store only if
            // saveDeclaration ran earlier.
            AppState.ProfileStore.save();
        }

        @Override
        public void onStart()
        {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null)
            {
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }


    }
    void bindViews( View view ) {
        declarationInput=view.findViewById(R.id.careerObjective);
        String[] arr=getResources().getStringArray(R.array.profile_detail_arr);
        declarationInput.setHint(arr[9]);
        addButton=view.findViewById(R.id.addNew);
        ImageView help = view.findViewById(R.id.helpTip);
        TextView title = view.findViewById(R.id.title);
        title.setText(arr[9]);
        JSONObject declaration=AppState.ProfileStore.declaration;
        try {
            // optString returns "" for a missing key, so the field is set only when stored text
            // exists; otherwise it keeps its current text or shows the hint.
            if (declaration != null && !declaration.optString("declaration").isEmpty())
                declarationInput.setText(declaration.getString("declaration"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeclarationListDialog dialog = new DeclarationListDialog();
                    dialog.show(getFragmentManager(), "declaration");
                }
            });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeclarationHelpDialog dialog = new DeclarationHelpDialog();
                dialog.show(getFragmentManager(), "Help");
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.fragment_career_objective, container, false);
        this.bindViews(view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a screen 1080 px wide gives dialogs 1030 px wide.
        dialogWidth = displayMetrics.widthPixels - 50;
        return view;
    }

    // bound again once the view state is restored, so a page shown again shows the profile as saved
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-running bindViews sets the stored text after the framework has restored the field's
        // own state, so the stored text wins whenever it is non-empty.
        bindViews(getView());
    }

}
