/*
 * Bottom sheet with two radio buttons for section header alignment. It preselects the stored
 * choice, writes each new choice to ResumeStore as a key, and then calls the listener so the
 * caller can refresh the page and save. It never saves the store itself.
 */
package app.resume;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalterex.resume.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.sections.ResumeStore;

public class ResumeSettingsDialog extends BottomSheetDialogFragment {
    private String tag = ResumeSettingsDialog.class.getSimpleName();
    /**
     * Held only in memory and not in the arguments, so it is null after the system re-creates the
     * sheet.
     */
    private AlignmentListener listener;

    static public ResumeSettingsDialog newInstance(AlignmentListener listener) {
        ResumeSettingsDialog f = new ResumeSettingsDialog();
        f.listener = listener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) dismiss(); // re-created by the system: the preview it changed is gone
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resume_preview_setting, container, false);
        RadioGroup rg = view.findViewById(R.id.section_header_alignment);
        String alignment = ResumeStore.instance.getSectionHeaderAlignment();
        // Any stored value other than the center key preselects the left button.
        RadioButton selected = rg.findViewById(alignment.equalsIgnoreCase("KEY_SECTION_HEADER_ALIGNMENT_CENTER") ? R.id.section_header_alignment_center : R.id.section_header_alignment_left);
        // Checked before the change listener is attached, so the preselection neither writes to
        // the store nor calls the listener.
        selected.setChecked(true);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d(tag, "onCheckedChanged checkedId=" + checkedId);
                // Every id other than the left button is treated as center.
                if (checkedId == R.id.section_header_alignment_left) {
                    Log.d(tag, "onCheckedChanged left selected=");
                    ResumeStore.instance.setSectionHeaderAlignment("KEY_SECTION_HEADER_ALIGNMENT_LEFT");
                } else {
                    Log.d(tag, "onCheckedChanged right selected=");
                    ResumeStore.instance.setSectionHeaderAlignment("KEY_SECTION_HEADER_ALIGNMENT_CENTER");
                }
                // Called after the store is updated, because the listener reads the new value from
                // it.
                listener.onAlignmentChanged();
            }
        });
        return view;
    }



    /**
     * Implemented by the caller to react once the store holds the new alignment.
     */
    public interface AlignmentListener{
        void onAlignmentChanged();
    }
}
