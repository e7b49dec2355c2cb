/*
 * Edits one resume section that holds a declaration text and a signature image, both kept in the
 * JSON object ResumeStore.instance returns for the section id. newInstance puts the id and label
 * in arguments. onCreate loads the section object and registers the gallery and crop launchers,
 * and onCreateView prefills the text and image and wires the buttons. A signature comes either
 * from SignatureDialog or from the gallery-then-crop path. Both paths end in applySignature, which
 * stores the encoded image and sets the dirty flag. The flag gates saveSection, which runs from
 * the save menu item, the remove button and onPause.
 */
package app.sections;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class SignatureFragment extends Fragment {
    // Views
    private EditText inputField;
    private ImageView signatureImage;
    private View removeButton;
    // Data
    private Bitmap signatureBitmap;
    /**
     * Used as the activity title while this fragment's view is created.
     */
    String sectionLabel;
    // Launchers
    ActivityResultLauncher galleryLauncher;
    /**
     * Both launchers are registered in onCreate, since registerForActivityResult has to be called
     * before the fragment is started.
     */
    ActivityResultLauncher cropLauncher;
    /**
     * Starts empty so the view code can read from it when no arguments were passed; onCreate
     * replaces it with the store's object for the section id.
     */
    JSONObject sectionData=new JSONObject();
    // State
    private boolean dirty = false;

    /* ------------------------------------------------------------------ */
    /* Signature / image handling                                          */
    /* ------------------------------------------------------------------ */

    private void applySignature(Bitmap bitmap) {
        signatureBitmap = bitmap;
        // A null bitmap only clears signatureBitmap; the view and JSON keep the previous image.
        if (bitmap != null) {
            signatureImage.setImageBitmap(bitmap);
            signatureImage.setBackground(null);
            try {
                String imgBase64 = FileUtils.encodeBitmap(signatureBitmap);
                sectionData.putOpt("KEY_SIGNATURE_IMAGE", imgBase64);
                dirty = true;
                // The remove button is shown only when encoding produced a non-empty string. If
                // encoding throws, the exception is printed and dirty is not set.
                if(imgBase64==null || imgBase64.isEmpty())
                    removeButton.setVisibility(View.GONE);
                else
                    removeButton.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void startCrop(Uri imageUri) {
        // The picker delivers null when it is closed without a choice.
        if (imageUri != null) {
            CropImageOptions options = new CropImageOptions();
            options.imageSourceIncludeGallery = true;
            options.imageSourceIncludeCamera = true;
            // The request box is 100 by 200 dp in pixels from the system display metrics, e.g. 200
            // by 400 px at density 2.0. RESIZE_INSIDE scales the crop down to fit inside that box,
            // keeping its aspect ratio.
            options.outputRequestWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 100,
                    Resources.getSystem().getDisplayMetrics()
            );
            options.outputRequestHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 200,
                    Resources.getSystem().getDisplayMetrics()
            );
            options.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE;
            options.outputCompressFormat=Bitmap.CompressFormat.JPEG;
            // JPEG quality on the 0 to 100 scale.
            options.outputCompressQuality=30;
            cropLauncher.launch(new CropImageContractOptions(imageUri,options));
        } else {
            Toast.makeText(getContext(), "No photo selected!", Toast.LENGTH_SHORT).show();
        }
    }

    private void applyCroppedImage(CropImageView.CropResult croppedImage) {
        if (croppedImage != null) {
            // decodeFile returns null when the file can't be decoded, which then leaves the shown
            // signature unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(croppedImage.getUriFilePath(getContext(), true));
            applySignature(bitmap);
        } else {
            Toast.makeText(getContext(), "No photo selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /* ------------------------------------------------------------------ */
    /* Fragment lifecycle                                                  */
    /* ------------------------------------------------------------------ */

    public static SignatureFragment newInstance(JSONObject section) {
        SignatureFragment fragment = new SignatureFragment();
        Bundle args = new Bundle();
        // optString yields "" for missing keys, so the arguments always hold strings.
        args.putString("ARG_SECTION_ID", section.optString("KEY_SECTION_ID"));
        args.putString("ARG_SECTION_LABEL",section.optString("KEY_SECTION_LABEL"));
        fragment.setArguments(args);
        return fragment;
    }


    private void saveSection() {
        // Returns early when nothing changed, so onPause neither writes the store nor shows a
        // toast.
        if (!dirty) return;

        String title = inputField.getText().toString();

        if(title!=null)
            try {
                sectionData.putOpt("KEY_TITLE",title);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            catch (Exception e )    {
                e.printStackTrace();
            }
        // The title is put into sectionData before the store save; dirty is cleared only if save
        // returns without throwing.
        ResumeStore.instance.save();
        dirty = false;
        UiUtils.showToast(getActivity(), "Data saved!");
    }

    private void showDeclarationPicker() {
        String[] items = getResources().getStringArray(R.array.arrDeclaration);

        // A pick replaces the text field and marks the section unsaved; it is written on the next
        // saveSection.
        ListDialogFragment picker = new ListDialogFragment(
                items,
                new ListDialogFragment.ItemPickedListener() {
                    @Override
                    public void onItemPicked(String value) {
                        inputField.setText(value);
                        dirty=true;
                    }
                }
        );

        // getTag() is null before the fragment is added, so the picker is shown with no tag.
        picker.show(getChildFragmentManager(), picker.getTag());
    }


    private void showHelp() {
        HelpBottomSheet sheet =
                HelpBottomSheet.newInstance(R.string.helpDeclaration);

        sheet.show(getChildFragmentManager(), sheet.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // read args
        if(args!=null){
            String id=args.getString("ARG_SECTION_ID");
            sectionData=ResumeStore.instance.getObject(id);
            sectionLabel=args.getString("ARG_SECTION_LABEL");
        }


        // The chosen image URI goes to startCrop, and the crop result goes to applyCroppedImage.
        galleryLauncher = registerForActivityResult(new PickVisualMedia(), uri -> startCrop(uri));
        cropLauncher = registerForActivityResult(new CropImageContract(), result -> applyCroppedImage(result));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(sectionLabel);
        // Needed for this fragment's onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_declaration_sign, container, false);
        String textData = sectionData.optString("KEY_TITLE");
        inputField = view.findViewById(R.id.sectionInput);
        // The text is set before the watcher is attached, so the prefill does not mark the section
        // dirty.
        inputField.setText(textData);
        inputField.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(android.text.Editable s) {
                dirty = true;
            }
        });


        View.OnClickListener signatureClick =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog for each click; its callback sends the drawn bitmap to
                        // applySignature.
                        SignatureDialog signaturePad = new SignatureDialog();
                        signaturePad.bitmapCallback = new SignatureDialog.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                applySignature(bitmap);
                            }
                        };
                        signaturePad.show(getParentFragmentManager(), signaturePad.getTag());
                    }
                };
        // Signature image
        signatureImage = view.findViewById(R.id.signaturePic);
        // Prefill image
        String imgBase64 = sectionData.optString("KEY_SIGNATURE_IMAGE");
        // optString never returns null; an empty string means no saved image, and the same string
        // decides the remove button's visibility below.
        if (imgBase64 != null && !imgBase64.isEmpty()) {
            Bitmap bitmap = FileUtils.decodeBitmap(imgBase64);
            signatureImage.setImageBitmap(bitmap);
            signatureImage.setBackground(null);
        }

        View.OnClickListener galleryClick =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            galleryLauncher.launch(
                                    new PickVisualMediaRequest.Builder()
                                            .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                                            .build()
                            );
                        }catch (Exception e ){
                            e.printStackTrace();
                        }
                    }
                };

        signatureImage.setOnClickListener(signatureClick);

        // Gallery button
        View galleryButton = view.findViewById(R.id.selectFromGallery);
        galleryButton.setOnClickListener(galleryClick);

        // Remove button
        removeButton = view.findViewById(R.id.remove);
        if (imgBase64 == null || imgBase64.isEmpty())
            removeButton.setVisibility(View.GONE);
        else
            removeButton.setVisibility(View.VISIBLE);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dirty is set before saveSection so the removal is written at once instead of
                // being skipped by the early return.
                sectionData.remove("KEY_SIGNATURE_IMAGE");
                signatureImage.setImageBitmap(null);
                signatureImage.setBackground(getActivity().getDrawable(R.drawable.rounded_rectangle));
                dirty=true;
                removeButton.setVisibility(View.GONE);
                saveSection();
            }
        });

        // Sign button
        view.findViewById(R.id.sign).setOnClickListener(signatureClick);

        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeclarationPicker();
                    }
                }
        );

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops menu items added before this one so only this fragment's menu shows.
        menu.clear();                         // allow custom menu
        inflater.inflate(R.menu.menu_resume_section, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            showHelp();
            return true;
        }

        // Save from the menu writes only when something changed; otherwise it does nothing and
        // shows no toast.
        if (id == R.id.action_save) {
            saveSection();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveSection(); // saved when the screen is left or the app goes to the background
    }
}
