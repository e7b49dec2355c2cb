/*
 * Shows a help text in a bottom sheet. newInstance stores a string resource id in the arguments,
 * and onCreate reads it back and applies the custom sheet theme. setupDialog inflates the help
 * layout, fills its text view and hooks a callback onto the sheet's BottomSheetBehavior, so that
 * swiping the sheet fully hidden dismisses the dialog fragment.
 */
package app.sections;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zalterex.resume.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class HelpBottomSheet extends BottomSheetDialogFragment {

    int textRes ;

    private BottomSheetBehavior.BottomSheetCallback dismissCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            // Only STATE_HIDDEN triggers dismiss; dragging, settling and expanded states are
            // ignored.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * The resource id travels in the arguments bundle, so onCreate can read it back.
     */
    public static HelpBottomSheet newInstance(int textRes){
        HelpBottomSheet fragment = new HelpBottomSheet() ;
        Bundle args = new Bundle() ;
        args.putInt("textRes", textRes) ;
        fragment.setArguments(args) ;
        return fragment ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built by newInstance: without arguments, getArguments() is null and
        // this line throws.
        textRes = getArguments().getInt("textRes") ;
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.frag_bs_help_section, null);

        dialog.setContentView(contentView);
        // The sheet container wrapping the inflated view carries the BottomSheetBehavior in its
        // CoordinatorLayout params; the callback is set only when that behavior is present.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(dismissCallback);
        }
        TextView helpText = contentView.findViewById(R.id.helpText) ;
        // textRes is used as a string resource id, so setText resolves it to the text itself.
        helpText.setText(textRes);
        dialog.setTitle("Help");
    }
}
