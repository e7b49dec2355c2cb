/*
 * Shows the education entries held in ProfileStore.educationDetails, a JSONArray of JSONObjects,
 * as a list the user can reorder by dragging, and lets them add, edit and delete entries. The list
 * adapter reads that shared array directly each time it draws. Edit, row tap and add open
 * EducationDetailDialog, which writes its result back into the same array, either at the static
 * selectedPosition or by appending, and then refreshes the list through the static adapter. The
 * fragment's onCreateView must run before any dialog opens, because it sets the static adapter and
 * dialogWidth that the nested dialogs read. onPause calls ProfileStore.save() each time the
 * fragment leaves the foreground.
 */
package com.zalterex.resumemaker.manageProfile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState.ProfileStore;

public class ManageProfileFragment extends Fragment  {

  ImageButton           addButton;
  DragListView          listView;
  /**
   * Index of the entry being edited. It is set just before the editor opens, and the editor's OK
   * button overwrites this slot. It is static because the static nested dialog cannot reach
   * instance fields.
   */
  static int            selectedPosition;
  /**
   * Static so the static EducationDetailDialog can refresh the list after OK. Each initViews call
   * replaces it, so only the most recently created list is refreshed.
   */
  static EducationAdapter   adapter;
  /**
   * Screen width minus 50 pixels, set in onCreateView; a 1080-pixel-wide screen gives 1030.
   * HelpDialog reads this value, while EducationDetailDialog uses its own field of the same name.
   */
  static int            dialogWidth;

  /**
   * Builds one row per array entry, showing its Degree with edit and delete icons; the row
   * position doubles as the index into educationDetails.
   */
  class EducationAdapter extends BaseAdapter {

    /**
     * Kept as the row's tag, and getView fills all three fields from the row each time it binds.
     */
    class ViewHolder {
      TextView    titleText;
      ImageView   editIcon;
      ImageView   deleteIcon;
    }

    @Override
    public int getCount() {
      // The count is read from the live array, so changes elsewhere appear after
      // notifyDataSetChanged.
      return ProfileStore.educationDetails.length();
    }

    @Override public Object getItem(int index) {
      // JSONArray.get throws for an index outside the array, and in that case this method returns
      // null.
      try {
        return ProfileStore.educationDetails.get(index);
      } catch (JSONException e) {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    public long getItemId(int index) {
      // Ids are positions, so they change whenever entries are deleted or dragged.
      return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      ViewHolder viewHolder;

      // A recycled row is reused as is; only a fresh row is inflated and tagged.
      if (view == null) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_list_item, parent, false);

        viewHolder = new ViewHolder();
        view.setTag(viewHolder);

      } else {
        viewHolder = (ViewHolder) view.getTag();

      }
      viewHolder.titleText  = view.findViewById(R.id.lstText);
      viewHolder.editIcon   = view.findViewById(R.id.imgEdit);
      viewHolder.deleteIcon = view.findViewById(R.id.imgDel);


      try {
        // If the entry has no "Degree" key, getString throws and the title keeps whatever text the
        // recycled row last showed.
        JSONObject data = (JSONObject) ProfileStore.educationDetails.get(position);

        viewHolder.titleText.setText(data.getString("Degree"));
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // Listeners are replaced on every bind, so a recycled row always acts on its current
      // position.
      viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          try {
            JSONObject data = (JSONObject) ProfileStore.educationDetails.get(position);
            if(null != data){
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            // The prompt is built from two string resources with the entry's degree between them.
            alertDialog.setMessage(getResources().getString(R.string.delete_field) + data.get("Degree").toString() + getResources().getString(R.string.del_confirmation_end) );

            // requestFeature only works before the dialog is shown, which is why it comes before
            // show().
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes by index, then redraws so the rows below shift up by one.
                ProfileStore.educationDetails.remove(position);
                EducationAdapter.this.notifyDataSetChanged();
              }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
            alertDialog.show();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });

      // Does the same as tapping the row: opens the editor prefilled with this entry.
      viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          JSONObject data = null;
          try {
            data = (JSONObject) ProfileStore.educationDetails.get(position);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          if(null != data){
            selectedPosition = position;
            Bundle arg = new Bundle();
            // The key spelling must match the one EducationDetailDialog reads exactly, or the
            // prefill finds nothing.
            arg.putString("EductaionInfo", data.toString());
            EducationDetailDialog dialog = new EducationDetailDialog();
            dialog.setArguments(arg);
            dialog.show(getFragmentManager(), "EducationDetail");
          }
        }
      });


      return view;
    }

  }

  /**
   * Binds the list to the shared array and wires the add, tap, long-press, drop and help actions.
   */
  void initViews(View view){

    listView    = view.findViewById(R.id.lst);
    addButton   = view.findViewById(R.id.addNew);
    ImageView helpTip = view.findViewById(R.id.helpTip);
    TextView header          = view.findViewById(R.id.txt1);
    EditText title           = view.findViewById(R.id.edtTitle);


    // The header uses the fourth entry, index 3, of profile_detail_arr.
    header.setText(getResources().getStringArray(R.array.profile_detail_arr)[3]);

    adapter     = new EducationAdapter();
    listView.setAdapter(adapter);

    // The refresh runs only when the array exists; its exceptions are printed and then ignored.
    if (ProfileStore.educationDetails != null) {
      try {
        adapter.notifyDataSetChanged();
      }catch(Exception e){
        e.printStackTrace();
      }
    }

    // Tapping a row records its index and opens the editor with the entry serialized as an
    // argument, so the editor works in edit mode.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View child, int position, long id) {
        JSONObject data = null;
        try {
          data = (JSONObject) ProfileStore.educationDetails.get(position);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if(null != data){
          selectedPosition = position;
          Bundle arg = new Bundle();
          arg.putString("EductaionInfo", data.toString());
          EducationDetailDialog dialog = new EducationDetailDialog();
          dialog.setArguments(arg);
          dialog.show(getFragmentManager(), "EducationDetail");
        }
      }
    });


    // No arguments are set, so the editor treats OK as a new entry and appends it.
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EducationDetailDialog dialog = new EducationDetailDialog();
        dialog.show(getFragmentManager(), "EducationDetail");
      }
    });


    // A long press starts a platform drag with the position as plain clip text. Returning true
    // consumes the press, so no tap fires afterwards.
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        ClipData data = ClipData.newPlainText("holder string", String.valueOf(position));
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

        // The row is tinted while startDrag is called and set back to white right after.
        view.setBackgroundColor(Color.parseColor("#57454444"));
        view.startDrag(data, myShadow, null, 0);
        view.setBackgroundColor(Color.WHITE);


        return true;
      }
    });

    // Moves an entry by removing it at fromIndex and placing it at toIndex. With [A,B,C,D], moving
    // 0 to 2 removes A to give [B,C,D]; since 2 < 3, insertItem gives [B,C,A,D]. Moving 1 to 3
    // removes B to give [A,C,D]; since 3 >= 3, the entry is appended: [A,C,D,B].
    listView.setDragDropListner(new DragDropListener() {
      @Override
      public void onDrop(int fromIndex, int toIndex) {

        // Exits before removal, so a drop outside any row leaves the array untouched.
        if(toIndex == AdapterView.INVALID_POSITION){
          return;
        }

        try {
          JSONObject item = (JSONObject) ProfileStore.educationDetails.remove(fromIndex);
          if(toIndex >= ProfileStore.educationDetails.length()){
              ProfileStore.educationDetails.put(item);
          }else{
            insertItem(toIndex, item, ProfileStore.educationDetails);
          }
          adapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    helpTip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HelpDialog dialog = new HelpDialog();
        dialog.show(getFragmentManager(),"Help");
      }
    });

  }

  /**
   * Has an empty body; onPause and onSaveInstanceState both call it.
   */
  public void save(){};

  // Shifts the elements after index one place to the right and puts item at index
  public void insertItem(int index, JSONObject item, JSONArray jsArray){

    try{
      // Walks down from the end so no element is overwritten before it is copied. With [B,C,D] and
      // index 1: i=3 puts D at 3, which grows the array; i=2 puts C at 2; then X goes in at 1,
      // giving [B,X,C,D].
      for (int i =  jsArray.length();i > index ; i--) {
          jsArray.put(i, jsArray.get(i - 1));
      }
      jsArray.put(index, item);
    }catch(JSONException e){
      e.printStackTrace();
    }
  }

  /*************************************** Fragment Override Methods ******************************************/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // The layout must contain the list, add button, help icon, header and title views that
    // initViews looks up.
    View fragmentView = inflater.inflate(R.layout.fragment_drag_drop_list, container, false);

    DisplayMetrics displaymetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    // Must be set before initViews, because dialogs opened from there size themselves from it.
    dialogWidth = displaymetrics.widthPixels -50;

    initViews(fragmentView);

    return fragmentView;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onPause() {
    super.onPause();
    // The fragment's own save runs first, then the shared store is persisted.
    save();
    ProfileStore.save();
  }

  @Override
  public void onSaveInstanceState(Bundle saveState) {
    super.onSaveInstanceState(saveState);
    // Unlike onPause, this only calls the fragment's save and not ProfileStore.save().
    save();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Editor for one entry. With arguments it prefills the fields and OK replaces the entry at
   * selectedPosition; without arguments OK appends a new entry.
   */
  @SuppressLint("ValidFragment")
  public static class EducationDetailDialog extends DialogFragment {


    EditText degreeEdit;
    EditText instEdit;
    EditText univEdit;
    EditText yrOfPassEdit;
    EditText percentEdit;

    RadioGroup isPassedRdgGrp;
    RadioGroup percentageRdgGrp;
    RadioButton isPassedYesRdb;
    RadioButton isInPursureRdb;
    RadioButton percentageRdb;
    RadioButton cgpaRdb;

    ImageView removePercent;
    ImageView removeYearOfPassing;

    /**
     * Each holds the checked button's label, the stored value, "" after clearing, or null if never
     * set. Android's JSONObject.put drops the key for null, so such entries store no IsPassed or
     * PercentFormat.
     */
    String isPassedStr;
    String percentageStr;

    /**
     * Shadows the outer static field; it is set in onCreateView.
     */
    int dialogWidth;

    void initViews(View view){

      degreeEdit 					 = view.findViewById(R.id.degree);
      instEdit 						 = view.findViewById(R.id.institute);
      univEdit 						 = view.findViewById(R.id.university);
      yrOfPassEdit 				 = view.findViewById(R.id.yrOfPassing);
      percentEdit 				 = view.findViewById(R.id.percentage);
      isPassedRdgGrp       = view.findViewById(R.id.rdgPassed);
      percentageRdgGrp     = view.findViewById(R.id.rdgPercentage);
      cgpaRdb              = view.findViewById(R.id.rdbNo);
      percentageRdb        = view.findViewById(R.id.rdbYes);
      isPassedYesRdb       = view.findViewById(R.id.rdbPassedYes);
      isInPursureRdb       = view.findViewById(R.id.rdbPassedNo);
      removePercent        = view.findViewById(R.id.removePer);
      removeYearOfPassing  = view.findViewById(R.id.removeYrOfPassing);

      // Prefill runs only in edit mode. A missing text key makes getString throw, which skips
      // every later field and the radio restore.
      if(null != getArguments()){
        try {
          JSONObject arg = new JSONObject(getArguments().getString("EductaionInfo"));
          degreeEdit.setText(arg.getString("Degree"));
          instEdit.setText(arg.getString("Institute"));
          percentEdit.setText(arg.getString("Percentage"));
          yrOfPassEdit.setText(arg.getString("YearOfPassing"));
          univEdit.setText(arg.getString("University"));

          // optString returns "" for a missing key, so absent values leave both radios unchecked.
          // The check-change listeners are attached later, so the string is copied here directly.
          if(!arg.optString("IsPassed").isEmpty()) {
            isPassedStr = arg.getString("IsPassed");
            // Matching ignores case. A value other than these two is kept in isPassedStr but
            // checks no button.
            if (arg.getString("IsPassed").equalsIgnoreCase("Graduated")) {
              isPassedYesRdb.setChecked(true);
            } else if (arg.getString("IsPassed").equalsIgnoreCase("Pursuing")) {
              isInPursureRdb.setChecked(true);
            }
          }

          if(!arg.optString("PercentFormat").isEmpty()) {
            percentageStr = arg.getString("PercentFormat");
            if (arg.getString("PercentFormat").equalsIgnoreCase("CGPA")) {
              cgpaRdb.setChecked(true);
            } else if (arg.getString("PercentFormat").equalsIgnoreCase("Percentage")) {
              percentageRdb.setChecked(true);
            }
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }



      isPassedRdgGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {

          // Stores the button's label, so the labels must read Graduated/Pursuing and
          // CGPA/Percentage for a later prefill to check them again. clearCheck reports id -1,
          // which finds no view and is ignored.
          RadioButton radioButton = group.findViewById(checkedId);
          if(null != radioButton && radioButton.isChecked()){
            isPassedStr = radioButton.getText().toString();
          }
        }
      });

      percentageRdgGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          RadioButton radioButton = group.findViewById(checkedId);
          if(null != radioButton && radioButton.isChecked()) {
            percentageStr = radioButton.getText().toString();
          }
        }
      });

      // Tapping the year field opens a picker instead of free typing.
      yrOfPassEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showYearPicker();
        }
      });

      Button cancelBtn = view.findViewById(R.id.cancel);
      Button okBtn = view.findViewById(R.id.ok);

      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          getDialog().dismiss();
        }
      });

      okBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          // A blank degree shows an error on the field and keeps the dialog open.
          if (degreeEdit.getText().toString().trim().isEmpty()) {
            degreeEdit.setError(getString(R.string.error_msg_educ_no_degree));
            return;
          }

          JSONObject newItem = new JSONObject();
          try {
            newItem.put("Degree", degreeEdit.getText().toString().trim());
            newItem.put("Institute", instEdit.getText().toString().trim());
            newItem.put("University", univEdit.getText().toString().trim());
            newItem.put("YearOfPassing", yrOfPassEdit.getText().toString().trim());
            newItem.put("Percentage", percentEdit.getText().toString().trim());
            newItem.put("IsPassed", isPassedStr);
            newItem.put("PercentFormat", percentageStr);

            // The absence of arguments marks add mode; edit mode overwrites the slot recorded when
            // the editor was opened.
            if (null == getArguments()) {
              ProfileStore.educationDetails.put(newItem);
            } else {
              ProfileStore.educationDetails.put(selectedPosition, newItem);
            }
            // Goes through the fragment's static adapter, since this class has no reference to the
            // list.
            adapter.notifyDataSetChanged();
            getDialog().dismiss();
          } catch (JSONException e) {
            e.printStackTrace();
          }

         }
      });

      // Clears only the format choice; the percentage text stays.
      removePercent.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          percentageRdgGrp.clearCheck();
          percentageStr = "";
        }
      });

      // Clears the graduation-status choice and isPassedStr; the year text is left as is.
      removeYearOfPassing.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          isPassedRdgGrp.clearCheck();
          isPassedStr = "";
        }
      });

    }

    /**
     * Plain dialog with a year wheel. If the current year is Y, the range is 1900 to Y+10 and it
     * starts at Y; Done writes the chosen year into the year field.
     */
    public void showYearPicker(){

      final Dialog dialog = new Dialog(getActivity());
      dialog.setTitle(getString(R.string.select_passing_yr));
      dialog.setContentView(R.layout.view_year_list_dialog);

      Button btnDone = dialog.findViewById(R.id.ok);
      Button btnCancel = dialog.findViewById(R.id.cancel);
      final NumberPicker yearPicker = dialog.findViewById(R.id.year);

      yearPicker.setMinValue(1900);
      // With wrapping off, scrolling stops at 1900 and at Y+10 instead of looping.
      yearPicker.setWrapSelectorWheel(false);
      Calendar calendar = Calendar.getInstance();
      yearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 10);
      yearPicker.setValue(calendar.get(Calendar.YEAR));
      yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        }
      });
      btnDone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          yrOfPassEdit.setText(String.valueOf(yearPicker.getValue()));
          dialog.dismiss();
        }
      });

      btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });

      // Made 10 pixels narrower than this dialog's own width.
      dialog.getWindow().setLayout(dialogWidth-10, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.show();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // The title bar is dropped before any content is attached, as requestFeature requires.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);

      View view = inflater.inflate(R.layout.view_education_detail, container, false);
      DisplayMetrics displaymetrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
      // Same formula as the fragment, but kept in this dialog's own field.
      dialogWidth = displaymetrics.widthPixels -50;
      initViews(view);


      return view;
    }

    @Override
    public void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      if (dialog != null) {
        // Window size can only be applied once the dialog exists, hence onStart rather than
        // onCreateView.
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
      }
    }
  }


  /**
   * Shows fixed help text for the education section.
   */
  @SuppressLint("ValidFragment")
  public static class HelpDialog extends DialogFragment {
    void initViews(View view){
      TextView header = view.findViewById(R.id.title);
      TextView help   = view.findViewById(R.id.help);

      header.setText(getString(R.string.education_detail));
      help.setText(getString(R.string.helpEducation));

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

      View view = inflater.inflate(R.layout.dialog_section_help, container, false);
      initViews(view);
      return view;
    }

    @Override
    public void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      if (dialog != null) {
        // Reads the enclosing fragment's static dialogWidth, so it depends on that fragment's
        // onCreateView having run.
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
      }
    }
  }


}
