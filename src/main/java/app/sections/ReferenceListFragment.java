/*
 * Lists the reference entries held in ProfileStore.references in a ListView and edits them through
 * dialogs. Adding opens ReferenceDetailDialog without arguments; editing passes the entry as a
 * JSON string and records its index in the static editIndex, and the dialog's OK button either
 * appends or replaces at that index, then refreshes the static adapter. Deleting asks for
 * confirmation and removes from the same array, and the detail dialog saves ProfileStore when it
 * pauses. The adapter, edit index and dialog width are static because the static nested dialogs
 * have no fragment instance to reach them through.
 */
package app.sections;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import ui.styleable.AppState.ProfileStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceListFragment extends Fragment {
	ImageButton btnAddNew;
	ListView lst;
	/**
	 * Static so the static ReferenceDetailDialog can call notifyDataSetChanged after an add or
	 * edit; it holds the adapter made by the latest setupViews call.
	 */
	static ReferenceAdapter adapter;
	/**
	 * Index of the entry opened for editing; the dialog reads it only when it has arguments, and
	 * an add leaves it unchanged.
	 */
	static int editIndex;
	/**
	 * Dialog width in pixels, the display width less 50, set in onCreateView and read by both
	 * dialogs in onStart; a 1080 pixel wide display gives 1030.
	 */
	static int screenWidth;
	public void refresh() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);


	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		setupViews(view);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		  getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		  screenWidth = displaymetrics.widthPixels-50;
		return view;
	}

	void setupViews(View view) {
		lst = view.findViewById(R.id.lst);
		btnAddNew = view.findViewById(R.id.addNew);
		ImageView helpTip = view.findViewById(R.id.helpTip);

		TextView txt1 = view.findViewById(R.id.txt1);

		String[] sectionTitles = getResources().getStringArray(R.array.profile_detail_arr);
		// The heading text is the ninth entry of the profile_detail_arr string array.
		txt1.setText(sectionTitles[8]);
		
		adapter = new ReferenceAdapter();
		lst.setAdapter(adapter);

		// The adapter reads the static array directly, so this only asks the list to redraw from
		// the array's current contents.
		if (ProfileStore.references != null) { 
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		btnAddNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferenceDetailDialog dialog = new ReferenceDetailDialog();
				// No arguments are set, which the dialog takes as add mode.
				dialog.show(getFragmentManager(), "referenceDetail");
			}
		});
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject referenceObj = null;
				try {
					// The clicked row's position is used directly as the array index, since
					// getCount and getItem follow the array.
					referenceObj = (JSONObject) ProfileStore.references.get(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (referenceObj != null) {
					editIndex = position;
					Bundle b = new Bundle();
					// The entry reaches the dialog as a JSON string and is parsed again there, so
					// the dialog works on a copy and only its OK button changes the array.
					b.putString("referenceDetail",referenceObj.toString());
					ReferenceDetailDialog dialog = new ReferenceDetailDialog();
					dialog.setArguments(b);
					dialog.show(getFragmentManager(), "referenceDetail");
				}
				
			}
		});
		
		helpTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferenceHelpDialog dialog = new ReferenceHelpDialog();
				dialog.show(getFragmentManager(), "Help");
			}
		});
	}

	/****************************************************** Adapter for ListView ******************************************************/
	class ReferenceAdapter extends BaseAdapter{

		/**
		 * Count, items and ids all come straight from ProfileStore.references, so any change to
		 * that array shows after notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return ProfileStore.references.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return ProfileStore.references.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets a fresh holder stored as its tag, and a reused row
			// gets its holder back from the tag.
			View row=convertView;
			final ReferenceRowHolder holder;
			if(row==null){
				LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row=inflater.inflate(R.layout.view_list_item,parent,false);
				holder=new ReferenceRowHolder();
				row.setTag(holder);
			}else{
				holder=(ReferenceRowHolder)row.getTag();
			}

			// The holder's views are looked up on every call, whether or not the row was recycled.
			holder.nameText=row.findViewById(R.id.lstText);
			holder.editButton=row.findViewById(R.id.imgEdit);
			holder.deleteButton=row.findViewById(R.id.imgDel);

		
			try {
				JSONObject referenceObj = (JSONObject) ProfileStore.references.get(position);
				// getString throws if the entry has no ReferenceName, leaving the row's previous
				// text in place.
				holder.nameText.setText(referenceObj.getString("ReferenceName"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Listeners are set anew on each call, so the captured position always matches the
			// entry currently shown in this row.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						final JSONObject obj =(JSONObject) ProfileStore.references.get(position);
						if (obj == null) {
							return;
						}
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					    // The message is the delete_field string, the reference name and the
					    // del_confirmation_end string joined in that order.
					    String msg=getResources().getString(R.string.delete_field);
					    msg+=obj.get("ReferenceName").toString();
					    msg+=getResources().getString(R.string.del_confirmation_end);
					    alertDialog.setMessage(msg);
					    // The title feature is requested before the dialog is shown, since a
					    // window cannot change its features once its content is set.
					    alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					    
					    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
		                            // Removal happens only on the positive button; later entries
		                            // move up one index and the list is redrawn, while saving is
		                            // left to the detail dialog's onPause.
		                            ProfileStore.references.remove(position);
		                            ReferenceAdapter.this.notifyDataSetChanged();
							}
					    });
					    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					            dialog.dismiss();
					        }
					    });
					    
					    // Showing Alert Message
					    alertDialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Same as clicking the row itself: opens the dialog in edit mode for this position.
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject referenceObj = null;
					try {
						referenceObj = (JSONObject) ProfileStore.references.get(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (referenceObj != null) {
						editIndex = position;
						Bundle b = new Bundle();
						b.putString("referenceDetail",referenceObj.toString());
						ReferenceDetailDialog dialog = new ReferenceDetailDialog();
						dialog.setArguments(b);
						dialog.show(getFragmentManager(), "referenceDetail");
					}
				}
			});
			
			return row;
		}
		
		/************************************** LIST ROW CLASS ************************************************/
		class ReferenceRowHolder {
			TextView nameText;
			ImageView editButton;
			ImageView deleteButton;
		}
 	}

	/******************************************** Reference Detail Dialog ********************************************/
	@SuppressLint("ValidFragment")
	public static class ReferenceDetailDialog extends DialogFragment {

		/**
		 * Form fields, filled from the arguments in edit mode and read back by the OK button.
		 */
		EditText referenceName;
		EditText designation;
		EditText organization;
		EditText email;
		EditText contactNo;
		
		public ReferenceDetailDialog() {
			
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Dialog dialog = super.onCreateDialog(savedInstanceState);
			// requestFeature must run before the content view is set, and onCreateDialog returns
			// before the fragment's view is attached.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View view = inflater.inflate(R.layout.fragment_reference_detail, container, false);

			bindViews(view);
			return view;
		}
		
		void bindViews(View view) {
			referenceName = view.findViewById(R.id.referenceName);
			designation = view.findViewById(R.id.designation);
			organization = view.findViewById(R.id.organization);
			email = view.findViewById(R.id.email);
			contactNo = view.findViewById(R.id.contactNo);
			final Button cancelBtn = view.findViewById(R.id.cancel);
			final Button okBtn = view.findViewById(R.id.ok);


			//if arguments are passed ==> edit mode
			if (getArguments() != null) {
				try {
					// Each getString throws on a missing key, so any field after the first missing
					// one stays empty.
					final JSONObject referenceObj = new JSONObject(getArguments().getString("referenceDetail"));
					
					referenceName.setText(referenceObj.getString("ReferenceName"));
					designation.setText(referenceObj.getString("ReferenceDesignation"));
					organization.setText(referenceObj.getString("ReferenceOrganization"));
					email.setText(referenceObj.getString("ReferenceEmail"));
					contactNo.setText(referenceObj.getString("ReferenceContactNo"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});

			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A name that is empty after trimming, such as "  ", shows an error on the
					// field and keeps the dialog open.
					if(referenceName.getText().toString().trim().isEmpty()) {
						referenceName.setError(getString(R.string.error_msg_ref_no_name));
						return;
					}

					// All five values are trimmed before storing, so a designation typed as " Lead
					// " is stored as "Lead".
					JSONObject referenceObj = new JSONObject();
					try {
						referenceObj.put("ReferenceName", referenceName.getText().toString().trim());
						referenceObj.put("ReferenceDesignation", designation.getText().toString().trim());
						referenceObj.put("ReferenceOrganization", organization.getText().toString().trim());
						referenceObj.put("ReferenceEmail", email.getText().toString().trim());
						referenceObj.put("ReferenceContactNo", contactNo.getText().toString().trim());
					
						// Without arguments the entry is appended; with them it replaces the entry
						// at editIndex, since put with an index overwrites.
						if (getArguments() == null) {
							ProfileStore.references.put(referenceObj);
						} else {
							ProfileStore.references.put(editIndex, referenceObj);
						}
						
						// Refreshes the list through the static adapter before the dialog closes.
						adapter.notifyDataSetChanged();
						getDialog().dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});

	    	
		}
		

		/**
		 * ProfileStore is saved each time this dialog pauses, whether it closes by OK, by cancel
		 * or because the app leaves the screen.
		 */
		@Override
		public void onPause() {
		    super.onPause();
		    ProfileStore.save();
		}

		@Override
		public void onStart() {
			super.onStart();

			// The size is set here because the dialog's window exists by onStart; width is
			// screenWidth and height wraps the content.
			Dialog dialog = getDialog();
			if (dialog != null) {
				dialog.getWindow().setLayout(ReferenceListFragment.screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}
		}
	}
	/**
	 * Shows the references help text in an untitled dialog, sized the same way as the detail
	 * dialog.
	 */
	@SuppressLint("ValidFragment")
	public static class ReferenceHelpDialog extends DialogFragment {
		
		public ReferenceHelpDialog() {
			
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View view = inflater.inflate(R.layout.dialog_section_help, container, false);
			bindViews(view);
			return view;
		}

		void bindViews(View view) {
			TextView title = view.findViewById(R.id.title);
			TextView help = view.findViewById(R.id.help);

			title.setText(getString(R.string.references));
			help.setText(getString(R.string.helpReference));
		}


		@Override
		public void onStart() {
			super.onStart();

			Dialog dialog = getDialog();
			if (dialog != null) {
				dialog.getWindow().setLayout(ReferenceListFragment.screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}
		}
	}
}
