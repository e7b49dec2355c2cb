/*
 * Lists four sample resumes, and tapping any of the first three opens the template picker for that
 * sample's display name and file name with the asset flag set. openTemplate swaps the picker into
 * the activity's container and puts it on the back stack, so back returns to this list. The fourth
 * sample has no action, the app bar menu is cleared, and onResume sets the app name as title.
 */
package app.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalterex.resume.R;

public class SampleListFragment extends Fragment {
    void openTemplate(String sampleName, String fileName) {
        // Replaces the container with the picker and adds the transaction to the back stack, so
        // pressing back returns to this list.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment templateListFragment = TemplateListFragment.newInstanceFromAsset(sampleName, fileName, true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, templateListFragment, templateListFragment.getTag());
        fragmentTransaction.addToBackStack(templateListFragment.getTag());
        fragmentTransaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Clearing the menu leaves this screen with no app bar actions.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_samples, container, false);

        TextView sample1 = view.findViewById(R.id.sample1);
        TextView sample2 = view.findViewById(R.id.sample2);
        TextView sample3 = view.findViewById(R.id.sample3);
        TextView sample4 = view.findViewById(R.id.sample4);

        setHasOptionsMenu(true);         // lets this fragment supply the app bar menu

        sample1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the display name and the second is the file name, both
                // passed on to the template list.
                openTemplate("Android Developer","AndroidDeveloper.v2");
            }
        });
        sample2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTemplate("Marketing Executive","Marketing Executive.v2");
            }
        });

        sample3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTemplate("Mechanical Engineer","Mechanical Engineer.v2");
            }
        });

        sample4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no action for this sample
            }
        });

        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Set on every resume, so the title is restored when the user comes back from the template
        // list.
        getActivity().setTitle(R.string.app_name);
    }

}
