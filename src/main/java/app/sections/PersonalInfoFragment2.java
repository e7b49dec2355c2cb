/*
 * Edits the basic personal-info section of a resume. The section's JSON object is fetched from the
 * resume store by the id in the arguments, and its name, phone, email, headline and LinkedIn
 * values fill the inputs. A photo goes through the image picker, then the cropper, then
 * onCropResult, which encodes the bitmap into the JSON and saves. A dirty flag gates saveData. The
 * flag is set by a text watcher that is attached only to the focused field, and by photo changes
 * or removal. saveData runs on pause, from the save menu item, and right after any photo change.
 */
package app.sections;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImageView;
import com.zalterex.resume.R;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import app.resume.util.FileUtils;
import app.resume.util.UiUtils;

public class PersonalInfoFragment2 extends Fragment {
	/**
	 * Replaced in onCreate by the store's object for the section id. It stays a new empty object
	 * when the fragment has no arguments.
	 */
	JSONObject data = new JSONObject();
	private EditText nameInput;
	private EditText phoneInput;
	private EditText emailInput;
	private EditText headlineInput;
	private EditText linkedinInput;
	private ImageView photoView;

	private Bitmap photoBitmap;

	private View removeButton;

	// Launchers for picking and cropping the profile photo
	ActivityResultLauncher<PickVisualMediaRequest> photoPicker;
	ActivityResultLauncher<CropImageContractOptions> cropLauncher;

	String sectionLabel;

	// Required empty public constructor
	public PersonalInfoFragment2() {

	}

	/**
	 * Only the section id and label are copied into the arguments, and missing keys become empty
	 * strings via optString. The passed object itself is not kept, because onCreate reloads the
	 * section from the store by id.
	 */
	public static PersonalInfoFragment2 newInstance(JSONObject data) {
		PersonalInfoFragment2 fragment = new PersonalInfoFragment2();

		String sectionId = data.optString("KEY_SECTION_ID");
		String label = data.optString("KEY_SECTION_LABEL");

		Bundle bundle = new Bundle();
		bundle.putString("ARG_SECTION_ID", sectionId);
		bundle.putString("ARG_SECTION_LABEL", label);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			data = ResumeStore.instance.getObject(bundle.getString("ARG_SECTION_ID"));
			sectionLabel = bundle.getString("ARG_SECTION_LABEL");
		}

		// registerForActivityResult has to be called before the fragment is started, so both
		// launchers are created here. The picker result is a Uri, or null when nothing was chosen,
		// and it is passed on to startCrop.
		photoPicker = registerForActivityResult(new PickVisualMedia(), result -> startCrop(result));
		cropLauncher = registerForActivityResult(new CropImageContract(), result -> onCropResult(result));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added earlier by the activity or other fragments, so only
		// this section's menu shows.
		menu.clear();
		inflater.inflate(R.menu.menu_resume_section, menu);
	}


	/**
	 * Checked at the start of saveData. Nothing here resets it after a save, so once it is set,
	 * every later saveData call writes and shows the toast.
	 */
	private boolean dirty = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setTitle(sectionLabel);
		setHasOptionsMenu(true);

		View root = inflater.inflate(R.layout.fragment_basic_personalinfo, container, false);

		String name = data.optString("KEY_NAME");
		String phone = data.optString("KEY_PHONE");
		String email = data.optString("KEY_EMAIL");
		String address = data.optString("KEY_ADDRESS");
		String dob = data.optString("KEY_DOB");
		String headline = data.optString("KEY_RESUME_HEADLINE");
		String linkedin = data.optString("KEY_LINKEDIN");

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only marks the section as changed. The text itself is read from the inputs in
				// saveData.
				dirty = true;
			}
		};

		// Edits are only tracked while a field has focus
		OnFocusChangeListener focusListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The setText calls below run before any watcher is attached, so filling the
				// fields from the JSON does not set dirty.
				if (hasFocus) {
					if (v instanceof EditText) {
						((EditText)v).addTextChangedListener(textWatcher);
					}
				}
				else {
					if (v instanceof EditText) {
						((EditText)v).removeTextChangedListener(textWatcher);
					}
				}
			}
		};

		nameInput = root.findViewById(R.id.name);
		phoneInput = root.findViewById(R.id.phone);
		emailInput = root.findViewById(R.id.email);
		headlineInput = root.findViewById(R.id.resume_headline);
		linkedinInput = root.findViewById(R.id.linkedin);

		nameInput.setText(name);
		phoneInput.setText(phone);
		emailInput.setText(email);
		headlineInput.setText(headline);
		linkedinInput.setText(linkedin);

		photoView = root.findViewById(R.id.profilePic);
		String encodedPhoto = data.optString("KEY_PROFILE_PHOTO");
		// optString returns an empty string, not null, for a missing key. An empty string means no
		// photo, so the placeholder and a hidden remove button stay.
		if (encodedPhoto != null && ! encodedPhoto.isEmpty()) {
			Bitmap bmp = FileUtils.decodeBitmap(encodedPhoto);
			photoView.setImageBitmap(bmp);
		}

		OnClickListener onSelectPhoto = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Limited to images. The selected Uri arrives in startCrop through the
					// launcher registered in onCreate.
					photoPicker.launch(new PickVisualMediaRequest.Builder()
							.setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
							.build());

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		photoView.setOnClickListener(onSelectPhoto);
		root.findViewById(R.id.selectFromGallery).setOnClickListener(onSelectPhoto);

		removeButton = root.findViewById(R.id.remove);
		if (encodedPhoto != null && ! encodedPhoto.isEmpty())
			removeButton.setVisibility(View.VISIBLE);
		else
			removeButton.setVisibility(View.GONE);

		removeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets dirty before calling saveData so the removal is persisted at once instead
				// of being skipped.
				data.remove("KEY_PROFILE_PHOTO");
				photoView.setImageResource(R.drawable.profile_pic);
				removeButton.setVisibility(View.GONE);
				dirty = true;
				saveData();
			}
		});

		nameInput.setOnFocusChangeListener(focusListener);
		phoneInput.setOnFocusChangeListener(focusListener);
		emailInput.setOnFocusChangeListener(focusListener);
		headlineInput.setOnFocusChangeListener(focusListener);
		linkedinInput.setOnFocusChangeListener(focusListener);


		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
		saveData(); // saved when the screen is left or the app goes to the background
	}

	/**
	 * A null Uri means the picker was closed without a choice, which only shows a toast. The
	 * requested output of 50 by 100 dp is converted to pixels using the system display metrics.
	 * For example, density 3.0 gives 150 by 300 pixels, and the cast truncates any fraction.
	 * RESIZE_FIT scales the crop to fit those bounds, and JPEG at quality 30 shrinks the file that
	 * gets encoded.
	 */
	private void startCrop(Uri uri) {
		if (uri != null) {
			CropImageOptions options = new CropImageOptions();
			options.imageSourceIncludeGallery = true;
			options.imageSourceIncludeCamera = true;
			options.outputRequestWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, Resources.getSystem().getDisplayMetrics());
			options.outputRequestHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, Resources.getSystem().getDisplayMetrics());
			options.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_FIT;
			options.outputCompressFormat = Bitmap.CompressFormat.JPEG;
			options.outputCompressQuality = 30;

			CropImageContractOptions request = new CropImageContractOptions(uri, options);
			cropLauncher.launch(request);
		}
		else {
			Toast.makeText(this.getContext(), "No photo selected!", Toast.LENGTH_SHORT).show();
		}
	}

	private void onCropResult(CropImageView.CropResult result) {
		if (result != null) {
			// Decodes the cropped file from its path. If decoding fails, the photo, JSON and
			// button all stay unchanged.
			photoBitmap = BitmapFactory.decodeFile(result.getUriFilePath(this.getContext(), true));
			if (photoBitmap != null) {
				photoView.setImageBitmap(photoBitmap);

				try {
					String encodedPhoto = FileUtils.encodeBitmap(photoBitmap);
					// putOpt does nothing for a null value, so a null encoding leaves any earlier
					// photo in the JSON while the remove button is hidden below.
					data.putOpt("KEY_PROFILE_PHOTO", encodedPhoto);
					if (encodedPhoto != null && ! encodedPhoto.isEmpty())
						removeButton.setVisibility(View.VISIBLE);
					else
						removeButton.setVisibility(View.GONE);
					dirty = true;
					saveData();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		else {
			Log.d("PhotoPicker", "No media selected");
		}
	}

	/**
	 * Reads all five visible inputs, writes them with putOpt, then saves the whole store and shows
	 * a toast. Keys that have no input here, such as address and date of birth, keep their stored
	 * values.
	 */
	private void saveData() {
		if (! dirty)
			return;

		String name = nameInput.getText().toString();
		String phone = phoneInput.getText().toString();
		String email = emailInput.getText().toString();
		String headline = headlineInput.getText().toString();
		String linkedin = linkedinInput.getText().toString();

		try {
			data.putOpt("KEY_NAME", name);
			data.putOpt("KEY_PHONE", phone);
			data.putOpt("KEY_EMAIL", email);
			data.putOpt("KEY_RESUME_HEADLINE", headline);
			data.putOpt("KEY_LINKEDIN", linkedin);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs even if writing to the JSON threw, since both catch blocks only print.
		ResumeStore.instance.save();

		UiUtils.showToast(getActivity(), "Data saved!");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_help:
				showHelp();
				return true;
			case R.id.action_save:
				View currentFocus = getActivity().getCurrentFocus();
				// force onFocusChange() of currently focused EditText (since focus is not removed)
				if (currentFocus instanceof EditText) {
					OnFocusChangeListener onFocusChangeListener = ((EditText) currentFocus).getOnFocusChangeListener();
					if (onFocusChangeListener != null) {
						onFocusChangeListener.onFocusChange(currentFocus, true);
					}
				}
				// saveData reads the inputs directly, so the focused field's current text is
				// included even though it never lost focus.
				saveData();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showHelp() {
		// Shown with the child fragment manager, so the sheet belongs to this fragment rather than
		// to the activity.
		HelpBottomSheet sheet = HelpBottomSheet.newInstance(R.string.basicPersonalInfo);
		sheet.show(getChildFragmentManager(), sheet.getTag());
	}
}
