/*
 * Edits the contact section of a resume profile: text fields, gender and marital-status radio
 * groups, a profile photo and a signature. The data is kept in the shared
 * ProfileStore.contactDetails JSON object and in image files named after the profile in the resume
 * directory. bindViews wires every view and fills it from the stored JSON and any existing image
 * files. saveProfile copies the fields back before ProfileStore.save runs on the save menu action.
 * A photo or image signature goes from the picker chooser to the result launcher, then the
 * cropper, then onCropImageComplete and saveCroppedImage, which scales, rotates and writes the
 * file; pendingRequestCode must be set before each launch because every later step reads it to
 * pick the file name and target view.
 */
package app.sections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import ui.styleable.AppState.ProfileStore;
import app.resume.util.FileUtils;
import app.resume.ui.PdfExporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SignatureDialog.SignatureListener so the drawing dialog can call onSaved, and the
 * crop listener so cropView can report through onCropImageComplete; handleActivityResult also
 * calls that method directly with the crop result.
 */
public class ContactInfoFragment extends Fragment implements SignatureDialog.SignatureListener, CropImageView.OnCropImageCompleteListener {
    String logTag = "ContactInfoFragment";
    /**
     * gender, maritalStatus and sign hold the checked radio button's text, or an empty string
     * after a remove button clears them. They stay null until one of those fires, and saveProfile
     * stores them unchanged.
     */
    public String gender;
    public String maritalStatus;
    public String sign;
    /**
     * Static, so this reference is shared by all instances of the fragment and points at whichever
     * view bindViews bound last; saveProfile reads the date of birth from it.
     */
    static EditText dob;
    final int defaultRequestCode = 100;
    final int fallbackRequestCode = 1;
    /**
     * signRequestCode and photoRequestCode are compared against pendingRequestCode to choose the
     * saved file name and the view that shows the cropped image.
     */
    final int signRequestCode = 201;
    final int photoRequestCode = 200;
    /**
     * Request code of the picker flow in progress, 0 until a photo or image-signature pick starts.
     * The launcher carries no request code of its own, so its callback forwards this value.
     */
    int pendingRequestCode = 0;
    String profileName;
    EditText name, email, contactNo, address, city, state, pincode, nationality, passport;
    /**
     * Registered in a field initializer so registration happens while the fragment is being
     * created, before it is started, which the activity result API requires.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    handleActivityResult(pendingRequestCode, resultCode, data);
                }
            });
    RadioGroup genderGroup, maritalStatusGroup, signGroup;
    RadioButton maleButton, femaleButton, singleButton, marriedButton;
    ImageView photoView, removePhotoView, removeSignView, signatureView, removeGenderView, removeMaritalView;
    CropImageView cropView;

    /**
     * Appends to list one copy of appsIntent for each activity that can handle it, each pinned to
     * that activity's package and granted read access to the URIs it carries. Returns the same
     * list so calls can be chained, and adds nothing when no activity matches.
     */
    private static List addIntentActivities(Context context, List list, Intent appsIntent) {
        PackageManager packageManager = context.getPackageManager();
        List resInfoList = packageManager.queryIntentActivities(appsIntent, 0);
        for (Object object : resInfoList) {
            ResolveInfo resolveInfo = (ResolveInfo) object;
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent(appsIntent);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(packageName);
            list.add(intent);
        }
        return list;
    }

    /**
     * Content URI for one fixed cache file, so the camera output written through EXTRA_OUTPUT and
     * the later read in getImageUri name the same image; each capture overwrites the previous one.
     */
    private Uri createTempImageUri() {
        File path = new File(getContext().getCacheDir(), "pickImage.png");
        return FileProvider.getUriForFile(getContext(), "com.zalterex.resume.fileprovider",
                path);
    }

    /**
     * Shared by the launcher callback and onActivityResult, and results other than RESULT_OK are
     * ignored. A photo or signature pick hands its image URI to the cropper, which is started
     * against this fragment, so the cropped result comes back through onActivityResult and is
     * handled by the third branch.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == photoRequestCode) {
                // Both pick branches crop the same way; which file the crop becomes is decided
                // later from pendingRequestCode, not by this branch.
                CropImage.activity(getImageUri(data))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getContext(), this);
            }
            if (requestCode == signRequestCode) {
                CropImage.activity(getImageUri(data))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getContext(), this);
            }
            // result of the crop activity
            if (requestCode == 203) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    onCropImageComplete(cropView, result);

                } else if (resultCode == 204) {
                    result.getError();
                }
            }
        }
    }

    @Override
    public void onSaved() {

        File sign = new File(FileUtils.instance.getResumeDir(), profileName + "_sign.jpeg");
        if (sign.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(sign.getAbsolutePath());
            signatureView.setImageBitmap(myBitmap);
            removeSignView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        Uri path = result.getUri();
        cropView.setImageUriAsync(path);
        String filename = saveCroppedImage(result);

        File file = new File(filename);
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
            if (pendingRequestCode == photoRequestCode)
                photoView.setImageBitmap(myBitmap);
            else if (pendingRequestCode == signRequestCode)
                signatureView.setImageBitmap(myBitmap);
        }

    }

    /**
     * Marks name, email and contact number with an error when they are blank after trimming; it
     * returns nothing and does not block saving. It is skipped while detached because getString
     * needs a context.
     */
    public void validateFields() {

        if (getActivity() != null && isAdded()) {
            if (name.getText().toString().trim().isEmpty())
                name.setError(getString(R.string.error_msg_enter_name));

            if (email.getText().toString().trim().isEmpty())
                email.setError(getString(R.string.error_msg_enter_emailid));

            if (contactNo.getText().toString().trim().isEmpty())
                contactNo.setError(getString(R.string.error_msg_enter_contact_no));


        }
    }

    /**
     * Returns an integer sample divisor, not limited to powers of two. It starts from the smaller
     * of the rounded height and width ratios, then adds one until the sampled pixel count is at
     * most twice the requested area. Example: a 1600×1200 source asked for 816×612 gives ratios
     * round(1.96)=2 and 2, so 2, and 1,920,000/4 = 480,000 is under the cap of 998,784, so 2 is
     * returned. Sources no larger than the request keep 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {


            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }


        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels will be scaled down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // totalPixels / (n × n) is the pixel count after sampling by n in both directions.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Turns the cropper's output file into the saved profile image. It reads the image bounds,
     * fits the image within 816×816 keeping its aspect ratio, decodes a sampled copy and draws it
     * scaled onto a bitmap of exactly the target size. It then applies the EXIF rotation and
     * writes the result into the resume directory. Returns the written path, or an empty string
     * when a step throws; any exception other than file-not-found also shows an error toast.
     */
    public String saveCroppedImage(CropImageView.CropResult cropResult) {

        String result = "";

        try {
            String sourcePath = cropResult.getUri().getPath();

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // bitmap returned here is null.
            options.inJustDecodeBounds = true;
            Bitmap preview_bitmap = BitmapFactory.decodeFile(sourcePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float imgRatio = (float) actualWidth / actualHeight;
            float maxHeight = 816.0f;
            float maxWidth = 816.0f;

            // Fits the image into the 816 box by its longer side. Example: 1600 wide by 1200 high
            // has a ratio of 1.33, so height becomes (int)(1200 × 816/1600) = 612 and width 816,
            // while a square source becomes 816×816. Images already within 816 on both sides keep
            // their size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < 1) {

                    actualWidth = (int) (actualWidth * (maxHeight / actualHeight));
                    actualHeight = (int) maxHeight;

                } else if (imgRatio > 1) {
                    actualHeight = (int) (actualHeight * (maxWidth / actualWidth));
                    actualWidth = (int) maxWidth;


                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
                // The sampled decode reads about 1/n of each dimension, so with the example's 2
                // the 1600×1200 file decodes to 800×600, and outWidth and outHeight now report
                // that decoded size.
                preview_bitmap = BitmapFactory.decodeFile(sourcePath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }

            // An out-of-memory error here or in the decode above leaves a null bitmap; the later
            // draw then throws, and the outer catch shows the toast and returns the empty result.
            Bitmap crop_bitmap = null;
            try {
                crop_bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }
            // Stretches the decoded bitmap to the exact target size about the canvas centre. In
            // the example the scale is 816/800 = 1.02 on both axes with centre (408, 306), and the
            // bitmap is drawn at (8, 6) so the scaled image fills the whole canvas.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();

            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(crop_bitmap);
            canvas.setMatrix(scaleMatrix);
            // FILTER_BITMAP_FLAG smooths the pixels while they are scaled.
            canvas.drawBitmap(preview_bitmap, middleX - preview_bitmap.getWidth() / 2, middleY - preview_bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            try {
                // Orientation is read from the cropper's output file, and only the three
                // right-angle cases rotate; any other tag leaves an identity matrix and the copy
                // unchanged. A 90 or 270 turn swaps the saved width and height, so 816×612 becomes
                // 612×816. If the tag cannot be read, rotation is skipped.
                ExifInterface exif = new ExifInterface(sourcePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Matrix mat = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    mat.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    mat.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    mat.postRotate(270);
                }
                crop_bitmap = Bitmap.createBitmap(crop_bitmap, 0, 0, crop_bitmap.getWidth(), crop_bitmap.getHeight(), mat, true); // rotating bitmap
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                String file_name = "";
                // The file name, and so which image is replaced, follows pendingRequestCode: the
                // photo goes to profileName.png and the signature to profileName_sign.jpeg, the
                // same names bindViews and the remove buttons use.
                if (pendingRequestCode == photoRequestCode) {
                    file_name = profileName + ".png";
                } else if (pendingRequestCode == signRequestCode) {
                    file_name = profileName + "_sign.jpeg";
                }
                File file = new File(FileUtils.instance.getResumeDir(), file_name);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                // Both names are written as JPEG at quality 80.
                crop_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                fOut.close();
                // The path is set only after the stream closes, so a throw before that point
                // leaves result empty.
                result = file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error_msg), Toast.LENGTH_LONG).show();

        }

        return result;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, so only this section's items are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_resume_section, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_contact_information, container, false);
        // Arguments must be present with ProfileName. It names this profile's image files and must
        // be set before bindViews reads it.
        profileName = getArguments().getString("ProfileName");
        bindViews(view);

        return view;
    }

    // bound again once the view state is restored, so a page shown again shows the profile as saved
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Because bindViews refills every field from ProfileStore.contactDetails, edits not yet
        // copied by saveProfile are replaced by the stored values.
        super.onViewStateRestored(savedInstanceState);
        bindViews(getView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Copies the fields into the store before ProfileStore.save runs, so the save sees the
        // current edits; returning true marks the item as handled.
        if (item.getItemId() == R.id.action_save) {
            saveProfile();
            ProfileStore.save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Offers a gallery pick, a camera capture into the temp URI, and any image content picker in
     * one chooser. The last collected intent becomes the chooser's main target and the rest are
     * passed as initial intents, so three matching apps give one target plus two extras. Returns
     * null when no app matches any of the three, which the callers report with a toast.
     */
    public Intent createPickerIntent(Context context) {

        Intent intent = null;

        List intentList = new ArrayList<>();
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", true);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, createTempImageUri());
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");
        intentList = addIntentActivities(context, intentList, pickIntent);
        intentList = addIntentActivities(context, intentList, takePhotoIntent);
        intentList = addIntentActivities(context, intentList, getContentIntent);

        if (intentList.size() > 0) {
            intent = Intent.createChooser((Intent) intentList.remove(intentList.size() - 1),
                    "Select");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intentList.toArray(new Parcelable[intentList.size()]));
        }
        return intent;
    }

    /**
     * Treats the result as a camera capture, and returns the temp file URI, when there is no data,
     * no data URI, or the action is image capture. Otherwise it returns the picked item's URI.
     */
    public Uri getImageUri(Intent data) {
        boolean isCamera = true;


        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? createTempImageUri() : data.getData();
    }

    /**
     * Writes every field into the shared contactDetails object, trimming the text fields. The
     * radio-derived strings go in untrimmed, and a null one removes its key. Nothing is written
     * while detached, and a JSONException stops at the failing key, leaving the earlier keys
     * updated.
     */
    public void saveProfile() {
        try {

            if (getActivity() != null && isAdded()) {

                ProfileStore.contactDetails.put("Name", name.getText().toString().trim());
                ProfileStore.contactDetails.put("EmailId", email.getText().toString().trim());
                ProfileStore.contactDetails.put("ContactNo", contactNo.getText().toString().trim());

                ProfileStore.contactDetails.put("Address", address.getText().toString().trim());
                ProfileStore.contactDetails.put("City", city.getText().toString().trim());
                ProfileStore.contactDetails.put("State", state.getText().toString().trim());
                ProfileStore.contactDetails.put("Pincode", pincode.getText().toString().trim());
                ProfileStore.contactDetails.put("Nationality", nationality.getText().toString().trim());
                ProfileStore.contactDetails.put("DOB", dob.getText().toString().trim());
                ProfileStore.contactDetails.put("Gender", gender);
                ProfileStore.contactDetails.put("MaritalStatus", maritalStatus);
                ProfileStore.contactDetails.put("Passport", passport.getText().toString().trim());
                ProfileStore.contactDetails.put("Sign", sign);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Looks up every view, shows any saved photo and signature files, attaches listeners and fills
     * the fields from ProfileStore.contactDetails. Called from onCreateView and again from
     * onViewStateRestored on the same view tree.
     */
    void bindViews(View view) {
        name = view.findViewById(R.id.name);
        email = view.findViewById(R.id.email);
        contactNo = view.findViewById(R.id.contactNo);
        address = view.findViewById(R.id.address);
        city = view.findViewById(R.id.city);
        state = view.findViewById(R.id.state);
        passport = view.findViewById(R.id.passportDetail);
        pincode = view.findViewById(R.id.pincode);
        nationality = view.findViewById(R.id.nationality);
        genderGroup = view.findViewById(R.id.gender);
        maleButton = view.findViewById(R.id.rdbMale);
        femaleButton = view.findViewById(R.id.rdbFemale);
        maritalStatusGroup = view.findViewById(R.id.maritalStatus);
        singleButton = view.findViewById(R.id.rdbSingle);

        marriedButton = view.findViewById(R.id.rdbMarried);
        dob = view.findViewById(R.id.txtDOB);
        photoView = view.findViewById(R.id.uploadPhoto);
        removePhotoView = view.findViewById(R.id.removePhoto);
        removeSignView = view.findViewById(R.id.removeSign);
        signatureView = view.findViewById(R.id.signature);
        removeGenderView = view.findViewById(R.id.removeGender);
        removeMaritalView = view.findViewById(R.id.removeMaritalStatus);
        cropView = view.findViewById(R.id.cropImageView);
        // Registers this fragment so cropView reports completions to onCropImageComplete.
        cropView.setOnCropImageCompleteListener(this);
        signGroup = view.findViewById(R.id.rdgSign);
        RadioButton drawSignButton = view.findViewById(R.id.rdbDrawSign);
        RadioButton imgSignButton = view.findViewById(R.id.rdbImgSign);


        // Image files are loaded before the JSON, so the photo and signature still show if a JSON
        // key is missing; a decode error only skips the rest of this block.
        try {
            File sign = new File(FileUtils.instance.getResumeDir(), profileName + "_sign.jpeg");
            if (sign.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(sign.getAbsolutePath());
                signatureView.setImageBitmap(myBitmap);
                removeSignView.setVisibility(View.VISIBLE);
            }
            File file = new File(FileUtils.instance.getResumeDir(), profileName + ".png");
            if (file.exists()) {
                removePhotoView.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                photoView.setImageBitmap(myBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns early, doing nothing, when PdfExporter.isShareAllowed reports false.
                if (!PdfExporter.isShareAllowed(getActivity()))
                    return;

                // Set before launching so the result and crop steps save and show the image as the
                // photo.
                pendingRequestCode = photoRequestCode;
                Intent folderIntent = createPickerIntent(getContext());
                if (folderIntent != null) {
                    pickImageLauncher.launch(folderIntent);
                } else {
                    Toast.makeText(getContext(), getString(R.string.image_selector_not_found), Toast.LENGTH_LONG).show();
                }

            }
        });


        // This listener and the marital one are attached before the stored values are applied
        // below, so checking a button during the restore also sets the field from that button's
        // text.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rdBtn = group.findViewById(checkedId);
                if (rdBtn != null && rdBtn.isChecked()) {
                    gender = rdBtn.getText().toString();
                }
            }
        });

        maritalStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rdBtn = group.findViewById(checkedId);
                if (rdBtn != null && rdBtn.isChecked()) {
                    maritalStatus = rdBtn.getText().toString();
                }
            }
        });


        removePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the photo file and restores the default picture; the stored contact
                // details are not touched.
                File file = new File(FileUtils.instance.getResumeDir(), profileName + ".png");
                if (file.exists()) {
                    file.delete();
                }
                photoView.setImageResource(R.drawable.profile_pic);
                removePhotoView.setVisibility(View.GONE);
            }
        });

        removeSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(FileUtils.instance.getResumeDir(), profileName + "_sign.jpeg");
                if (file.exists()) {
                    file.delete();
                }

                // Clearing sign means that after saveProfile the stored Sign is empty, so
                // bindViews restores no signature button.
                sign = "";
                signatureView.setImageDrawable(null);
                removeSignView.setVisibility(View.GONE);
            }
        });


        // getString throws on a missing key, and the catch below then leaves that field and all
        // later ones unfilled, including the radio groups.
        JSONObject info = ProfileStore.contactDetails;

        try {
            if (info != null) {
                name.setText(info.getString("Name"));
                email.setText(info.getString("EmailId"));

                contactNo.setText(info.getString("ContactNo"));

                address.setText(info.getString("Address"));
                city.setText(info.getString("City"));
                state.setText(info.getString("State"));
                pincode.setText(info.getString("Pincode"));
                nationality.setText(info.getString("Nationality"));
                dob.setText(info.getString("DOB"));
                passport.setText(info.getString("Passport"));

                // Only Male/Female and Single/Married are restored, ignoring case; any other
                // stored text leaves the group unchecked.
                if (!info.optString("Gender").isEmpty()) {
                    if (info.getString("Gender").equalsIgnoreCase("Male"))
                        maleButton.setChecked(true);
                    else if (info.getString("Gender").equalsIgnoreCase("Female"))
                        femaleButton.setChecked(true);
                }
                if (!info.optString("MaritalStatus").isEmpty()) {
                    if (info.getString("MaritalStatus").equalsIgnoreCase("Single"))
                        singleButton.setChecked(true);
                    else if (info.getString("MaritalStatus").equalsIgnoreCase("Married"))
                        marriedButton.setChecked(true);
                }
                if (!info.optString("Sign").isEmpty()) {
                    // Assigned here directly because the sign group's listener is attached only
                    // after this restore.
                    sign = info.getString("Sign");
                    // anything other than an image signature selects the drawn one
                    if (sign.equalsIgnoreCase(getString(R.string.signDraw))
                            || !sign.equalsIgnoreCase(getString(R.string.signImage)))
                        drawSignButton.setChecked(true);
                    else
                        imgSignButton.setChecked(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        removeGenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderGroup.clearCheck();
                gender = "";
            }
        });

        removeMaritalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maritalStatusGroup.clearCheck();
                maritalStatus = "";
            }
        });

        // Attached after the restore above, so checking the stored signature button does not open
        // the dialog or picker. sign is recorded before the PdfExporter check, so the choice is
        // kept even when that check stops the dialog or picker.
        signGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rdBtn = group.findViewById(checkedId);
                if (rdBtn != null && rdBtn.isChecked()) {
                    sign = rdBtn.getText().toString();

                    int id = rdBtn.getId();


                    if (!PdfExporter.isShareAllowed(getActivity()))
                        return;

                    if (id == R.id.rdbDrawSign) {
                        // The dialog receives ProfileName and this fragment as its listener, which
                        // brings its result back through onSaved.
                        SignatureDialog dialog = new SignatureDialog();
                        dialog.setListener(ContactInfoFragment.this);
                        Bundle args = new Bundle();
                        args.putString("ProfileName", profileName);
                        dialog.setArguments(args);
                        dialog.show(getFragmentManager(), "ContactInfo");
                    } else if (id == R.id.rdbImgSign) {
                        // Set before launching so the crop is saved as the signature file and
                        // shown in signatureView.
                        pendingRequestCode = signRequestCode;
                        Intent folderIntent = createPickerIntent(getContext());
                        if (folderIntent != null) {
                            pickImageLauncher.launch(folderIntent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.image_selector_not_found), Toast.LENGTH_LONG).show();
                        }


                    }
                }
            }
        });

        // Reopens whichever signature method is checked; with neither checked, a tap does nothing.
        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!PdfExporter.isShareAllowed(getActivity()))
                    return;

                if (drawSignButton.isChecked()) {
                    SignatureDialog dialog = new SignatureDialog();
                    dialog.setListener(ContactInfoFragment.this);
                    Bundle args = new Bundle();
                    args.putString("ProfileName", profileName);
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "ContactInfo");
                } else if (imgSignButton.isChecked()) {
                    pendingRequestCode = signRequestCode;
                    Intent folderIntent = createPickerIntent(getContext());
                    if (folderIntent != null) {
                        pickImageLauncher.launch(folderIntent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.image_selector_not_found), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

}
