/*
 * Renders a saved or sample resume into one of eight on-screen layouts and wires that view to
 * export actions. onCreateView reads the ProfileName, FormatNo and CallFrom arguments into fields
 * and loads the matching profile into AppState.ProfileStore. It then inflates the layout for the
 * chosen format and calls bindResumeData. bindResumeData reads the store's JSON objects and
 * arrays, fills or hides each section, inflates one row view per list entry and applies optional
 * theme colours. It also loads the signature and profile photo and attaches click handlers that
 * pass the root layout to PdfExporter. The store must be loaded before binding, and the fields set
 * in onCreateView are read later by the binding code and by every click handler.
 */
package app.resume.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;
import com.zalterex.resumemaker.MainActivity;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState;
import app.resume.util.FileUtils;

/**
 * The fragment keeps the arguments it was opened with in plain fields, so the click handlers
 * created during binding can still build file names from them after onCreateView returns.
 */
public class ResumeFormatFragment extends Fragment {

    /**
     * Set from the ProfileName argument; in sample mode the text after the last dot is cut off
     * once the sample is loaded. It is reused to find the signature and photo files and to name
     * exported files.
     */
    String profileName;
    String fragmentTag = "FirstResumeFormatFragment";
    /**
     * Values 1 through 8 each pick one layout in onCreateView, and the same number decides which
     * optional divider and title-container views bindResumeData looks up, hides or colours.
     */
    int formatNo = 0;
    /**
     * Compared case-insensitively with ResumeFormatFragment2.sampleMode and
     * ResumeFormatFragment2.resumeMode; sample mode also hides the mail and share buttons and
     * shows placeholder images.
     */
    String callFrom = "";
    /**
     * Holds the inflated resume layout; bindResumeData and the click handlers read every view
     * through it, so it must be set before either runs.
     */
    View rootView;
    public static boolean enabled = true;

    /**
     * Only delegates to the superclass; the fragment takes part in menu callbacks because
     * onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Asks the host activity to route options menu callbacks to this fragment.
        setHasOptionsMenu(true);

        // The argument bundle must be present. CallFrom must hold a string, because it is
        // dereferenced right below with equalsIgnoreCase.
        profileName = getArguments().getString("ProfileName");
        formatNo = getArguments().getInt("FormatNo");
        callFrom = getArguments().getString("CallFrom");
        // Sample mode loads the profile through the activity and then strips the extension for the
        // title. For example, "sample.json" has its last dot at index 6, which gives "sample". The
        // index > 0 test leaves a name like ".cv" unchanged, because its only dot is at index 0.
        if (callFrom.equalsIgnoreCase(ResumeFormatFragment2.sampleMode)) {
            AppState.ProfileStore.loadSampleProfile(profileName, getActivity());
            int index = profileName.lastIndexOf(".");
            if (index > 0) {
                profileName = profileName.substring(0, index);
            }
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(profileName);
        } else if (callFrom.equalsIgnoreCase(ResumeFormatFragment2.resumeMode)) {
            // Resume mode loads the saved profile by its full name. If neither mode matches, the
            // store keeps whatever it already holds and the title is not changed.
            AppState.ProfileStore.loadProfile(profileName);
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(profileName);
        }

        // Each format number maps to its own layout resource. Passing attachToRoot false leaves
        // attaching the returned view to the fragment machinery.
        switch (formatNo) {
            case 1:
                rootView = inflater.inflate(R.layout.fragment_resume_format1,
                        container, false);
                break;

            case 2:
                rootView = inflater.inflate(R.layout.fragment_resume_format2,
                        container, false);
                break;
            case 3:
                rootView = inflater.inflate(R.layout.fragment_resume_format3,
                        container, false);
                break;
            case 4:
                rootView = inflater.inflate(R.layout.fragment_resume_format4,
                        container, false);
                break;
            case 5:
                rootView = inflater.inflate(R.layout.fragment_resume_format5,
                        container, false);
                break;
            case 6:
                rootView = inflater.inflate(R.layout.fragment_resume_format6,
                        container, false);
                break;
            case 7:
                rootView = inflater.inflate(R.layout.fragment_resume_format7,
                        container, false);
                break;
            case 8:
                rootView = inflater.inflate(R.layout.fragment_resume_format8,
                        container, false);
                break;

        }

        // Turns on the drawing cache for the whole inflated resume view.
        rootView.setDrawingCacheEnabled(true);
        // Binding inflates row views through getActivity(), so it runs only while the fragment is
        // attached to an activity.
        if (getActivity() != null && isAdded()) {
            bindResumeData();

        }
        // The view is returned whether or not binding ran, so a detached fragment still shows the
        // unfilled layout.
        return rootView;
    }

    /**
     * Fills every resume section from AppState.ProfileStore into rootView, in order: theme
     * colours, images, contact details, summary, objective, declaration, heading, education, work,
     * projects, other details, personal-detail visibility, references, user-defined sections and
     * finally the button handlers. Most sections have their own try/catch, so a broken section is
     * logged and the next one still runs.
     */
    private void bindResumeData() {

        LinearLayout llReference, llUserDefineField;
        TextView txtPersonalDetail, txtCareerObjective, txtSummary, txtAddress, txtDOB, txtPassport, txtGender, txtNationality, txtMarriageStatus, txtName, txtEmail, txtPhone, txtLanguages, txtHobbies, txtAreaOfIntrest, txtStrength;
        LinearLayout llSkills, llAchievements;
        TextView txtHobbyTitle, txtAreaOfIntrestTitle, txtStrengthTitle, txtSkillsTitle, txtAchievementTitle, txtProjectDetail, txtWorkDetail, txtCareerTitle, txtSummaryTitle, txtEducationDetail, txtDeclarationTitle,
                txtDeclaration, txtSignName;
        ImageView imgSign, ivProfilePic;
        LinearLayout llPrjDetail, llWorkDetail;
        View viewEducationDetail, vHobby, vAreaInterest, vStrength, vSkills, vAchievements, vProject, vWork, vCareerObj, vBriefSummary, vEducation, vReference, vDeclaration, educationLLView, vPersonalDetail;
        LinearLayout llEducationDetail, llHobbyTitle, llAreaInterestTitle, llStrengthTitle, llSkillAchievementTitle, llAchievementTitle, llProjectTitle, llWorkTitle, llReferenceTitle, llCareerTitle, llSummaryTitle, llEducationTitle, llDeclarationTitle, llPersonalDetail;
        Button btnMail, btnShare, btnPdf, btnPreview;
        TextView txtBannerHeading;
        View verticalLine;
        LinearLayout llResumeBanner;
        TextView txtReference;
        // These ids are looked up in every format, so each of the eight layouts is expected to
        // define them; later code calls methods on the results without null checks.
        txtName = rootView.findViewById(R.id.name);
        txtEmail = rootView.findViewById(R.id.email);
        txtPhone = rootView.findViewById(R.id.phno);
        txtCareerObjective = rootView.findViewById(R.id.careerObjective);
        txtSummary = rootView.findViewById(R.id.briefSummary);
        txtAddress = rootView.findViewById(R.id.address);
        txtPassport = rootView.findViewById(R.id.passportDetail);
        txtDOB = rootView.findViewById(R.id.dob);
        txtGender = rootView.findViewById(R.id.gender);
        txtNationality = rootView.findViewById(R.id.nationality);
        txtMarriageStatus = rootView.findViewById(R.id.maritalStatus);
        txtLanguages = rootView.findViewById(R.id.langKnown);
        txtHobbies = rootView.findViewById(R.id.hobby);
        txtAreaOfIntrest = rootView.findViewById(R.id.areaInterest);
        txtStrength = rootView.findViewById(R.id.strength);
        llSkills = rootView.findViewById(R.id.skills);
        llAchievements = rootView.findViewById(R.id.achievements);
        txtHobbyTitle = rootView.findViewById(R.id.hobbyTitle);
        txtAreaOfIntrestTitle = rootView.findViewById(R.id.areaInterestTitle);
        txtStrengthTitle = rootView.findViewById(R.id.strengthTitle);
        txtSkillsTitle = rootView.findViewById(R.id.skillsTitle);
        txtAchievementTitle = rootView.findViewById(R.id.achievementsTitle);
        txtProjectDetail = rootView.findViewById(R.id.projectDetailTitle);
        txtWorkDetail = rootView.findViewById(R.id.workDetailTitle);
        txtCareerTitle = rootView.findViewById(R.id.careerObjectiveTitle);
        txtSummaryTitle = rootView.findViewById(R.id.briefSummaryTitle);
        txtPersonalDetail = rootView.findViewById(R.id.txtPersonalDetail);
        txtEducationDetail = rootView.findViewById(R.id.educationDetailTitle);
        txtDeclarationTitle = rootView.findViewById(R.id.declarationTitle);
        llPrjDetail = rootView.findViewById(R.id.llProjectDetail);
        llWorkDetail = rootView.findViewById(R.id.workDetail);
        educationLLView = rootView.findViewById(R.id.educationDetailLL);
        viewEducationDetail = rootView.findViewById(R.id.educationDetailInnerView);
        llEducationDetail = rootView.findViewById(R.id.educationDetail);
        btnMail = rootView.findViewById(R.id.btnMail);
        btnShare = rootView.findViewById(R.id.btnShare);
        btnPreview = rootView.findViewById(R.id.btnPreview);
        btnPdf = rootView.findViewById(R.id.btnDownloadPdf);
        txtDeclaration = rootView.findViewById(R.id.declaration);
        txtSignName = rootView.findViewById(R.id.signName);
        imgSign = rootView.findViewById(R.id.sign);
        ivProfilePic = rootView.findViewById(R.id.ivProfilePic);
        // The signature starts hidden. It is shown later only when a signature file exists in
        // resume mode, or always in sample mode.
        imgSign.setVisibility(View.GONE);

        // In sample mode only the PDF and preview buttons stay visible, because mail and share are
        // hidden here.
        if (callFrom.equalsIgnoreCase(ResumeFormatFragment2.sampleMode)) {
            btnMail.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
        LinearLayout llAddress, llPassportDetail, llDOB, llGender, llMaritalStatus, llLanguage, llNationality;
        llAddress = rootView.findViewById(R.id.llAddress);
        llPassportDetail = rootView.findViewById(R.id.llPassportDetail);
        llDOB = rootView.findViewById(R.id.llDOB);
        llGender = rootView.findViewById(R.id.llGender);
        llMaritalStatus = rootView.findViewById(R.id.llMaritalStatus);
        llLanguage = rootView.findViewById(R.id.llLangs);
        llNationality = rootView.findViewById(R.id.llNationality);
        txtReference = rootView.findViewById(R.id.referenceTitle);
        llReference = rootView.findViewById(R.id.LLReference);
        txtBannerHeading = rootView.findViewById(R.id.resume_heading);
        verticalLine = rootView.findViewById(R.id.vertical_bar);
        llResumeBanner = rootView.findViewById(R.id.llBanner);
        txtPersonalDetail = rootView.findViewById(R.id.txtPersonalDetail);
        llUserDefineField = rootView.findViewById(R.id.llUserDefineField);

        // Divider views exist only in formats 1, 4 and 5. Other formats get null, and each later
        // use of these variables is guarded by the same format test. Format 4 has no
        // personal-detail divider, so only formats 1 and 5 look it up.
        if (formatNo == 1 || formatNo == 5 || formatNo == 4) {
            vHobby = rootView.findViewById(R.id.hobbyView);
            vAreaInterest = rootView.findViewById(R.id.areaInterestView);
            vStrength = rootView.findViewById(R.id.strengthView);
            vSkills = rootView.findViewById(R.id.skillsView);
            vAchievements = rootView.findViewById(R.id.achievementsView);
            vProject = rootView.findViewById(R.id.projectDetailView);
            vWork = rootView.findViewById(R.id.workDetailView);
            vReference = rootView.findViewById(R.id.referenceView);
            vCareerObj = rootView.findViewById(R.id.careerObjectiveView);
            vBriefSummary = rootView.findViewById(R.id.briefSummaryView);
            vEducation = rootView.findViewById(R.id.educationDetailView);
            if (formatNo == 1 || formatNo == 5) {
                vPersonalDetail = rootView.findViewById(R.id.viewPersonalDetail);
            } else {
                vPersonalDetail = null;
            }

        } else {
            vHobby = null;
            vAreaInterest = null;
            vStrength = null;
            vSkills = null;
            vAchievements = null;
            vProject = null;
            vWork = null;
            vReference = null;
            vCareerObj = null;
            vBriefSummary = null;
            vEducation = null;
            vPersonalDetail = null;

        }

        // The declaration divider is found only in format 1, and the only later use of it is also
        // limited to format 1.
        if (formatNo == 1) {
            vDeclaration = rootView.findViewById(R.id.declarationView);
        } else {
            vDeclaration = null;
        }

        // Formats 3 and 7 wrap each section title in its own container, which is hidden together
        // with the title when a section is empty. Every other format gets null here.
        if (formatNo == 3 || formatNo == 7) {
            llHobbyTitle = rootView.findViewById(R.id.hobbyLL);
            llAreaInterestTitle = rootView.findViewById(R.id.areaInterestLL);
            llStrengthTitle = rootView.findViewById(R.id.strengthLL);
            llSkillAchievementTitle = rootView.findViewById(R.id.skillsLL);
            llAchievementTitle = rootView.findViewById(R.id.achievementsLL);
            llProjectTitle = rootView.findViewById(R.id.projectDetailLL);
            llWorkTitle = rootView.findViewById(R.id.workDetailLL);
            llReferenceTitle = rootView.findViewById(R.id.referenceLL);
            llCareerTitle = rootView.findViewById(R.id.careerObjectiveLL);
            llSummaryTitle = rootView.findViewById(R.id.briefSummaryLL);
            llDeclarationTitle = rootView.findViewById(R.id.declarationLL);
            llEducationTitle = rootView.findViewById(R.id.educationTitleLL);
            llPersonalDetail = rootView.findViewById(R.id.llPersonalDetail);

        } else {
            llHobbyTitle = null;
            llAreaInterestTitle = null;
            llStrengthTitle = null;
            llSkillAchievementTitle = null;
            llAchievementTitle = null;
            llProjectTitle = null;
            llWorkTitle = null;
            llReferenceTitle = null;
            llCareerTitle = null;
            llSummaryTitle = null;
            llDeclarationTitle = null;
            llEducationTitle = null;
            llPersonalDetail = null;

        }
        ViewGroup parentTemp = (ViewGroup) rootView;
        int index2 = parentTemp.indexOfChild(llPrjDetail);
        index2 = parentTemp.indexOfChild(llWorkDetail);
        index2 = parentTemp.indexOfChild(llEducationDetail);

        // The outer try catches only JSONException, mainly from getString on contact and text
        // fields. Such a failure skips the rest of the binding, but the button handlers below are
        // still attached because they sit after this block.
        try {
            // Theme colours are optional: nothing is recoloured unless the theme object exists and
            // its changeColor flag is true.
            JSONObject profileStyle = AppState.ProfileStore.themeJson;
            if (profileStyle != null) {
                try {
                    if (profileStyle.has("changeColor") && profileStyle.getBoolean("changeColor")) {
                       // Format 4 skips banner colouring entirely. Format 5 recolours the name,
                       // email and phone but leaves the banner heading untouched.
                       if(formatNo!=4) {
                           if (profileStyle.has("bannerBgColor"))
                               llResumeBanner.setBackgroundColor(profileStyle.getInt("bannerBgColor"));
                           if (profileStyle.has("bannerFontColor")) {
                               if (formatNo != 5)
                                   txtBannerHeading.setTextColor(profileStyle.getInt("bannerFontColor"));
                               txtName.setTextColor(profileStyle.getInt("bannerFontColor"));
                               txtEmail.setTextColor(profileStyle.getInt("bannerFontColor"));
                               txtPhone.setTextColor(profileStyle.getInt("bannerFontColor"));
                           }
                       }
                        // Only formats 2, 6 and 7 colour the section title bars. Each of
                        // sectionBgColor and sectionFontColor is applied only when its own key is
                        // present.
                        if (formatNo == 2 || formatNo == 6 || formatNo == 7) {
                            if (profileStyle.has("sectionBgColor")) {
                                txtSummaryTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtCareerTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtSkillsTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtWorkDetail.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtProjectDetail.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtEducationDetail.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtAchievementTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtStrengthTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtAreaOfIntrestTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtHobbyTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtPersonalDetail.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtReference.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                                txtDeclarationTitle.setBackgroundColor(profileStyle.getInt("sectionBgColor"));
                            }
                            if (profileStyle.has("sectionFontColor")) {
                                txtSummaryTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtCareerTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtSkillsTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtWorkDetail.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtProjectDetail.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtEducationDetail.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtAchievementTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtStrengthTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtAreaOfIntrestTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtHobbyTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtPersonalDetail.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtReference.setTextColor(profileStyle.getInt("sectionFontColor"));
                                txtDeclarationTitle.setTextColor(profileStyle.getInt("sectionFontColor"));
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed theme value stops only the remaining colour steps; binding
                    // continues with the images.
                    e.printStackTrace();
                }
            }

            File photosDirectory;
            try {
                // In resume mode both images are plain files in the resume directory, named after
                // the profile. For profile "cv" these are "cv_sign.jpeg" for the signature and
                // "cv.png" for the photo.
                if (callFrom.equalsIgnoreCase(ResumeFormatFragment2.resumeMode)) {
                    photosDirectory = FileUtils.instance.getResumeDir();
                    String filename = profileName + "_sign.jpeg";
                    File signImageFile = new File(photosDirectory, filename);
                    if (!signImageFile.exists()) {

                        imgSign.setVisibility(View.GONE);
                    } else {
                        imgSign.setVisibility(View.VISIBLE);
                        // Decoding is posted so that it runs after layout, because setScaledBitmap
                        // does nothing while the target's width or height is still zero. The
                        // runnable is queued through ivProfilePic but scales against imgSign.
                        ivProfilePic.post(new Runnable() {
                            @Override
                            public void run() {

                                setScaledBitmap(imgSign, signImageFile);
                            }
                        });
                    }

                    photosDirectory = FileUtils.instance.getResumeDir();
                    filename = profileName + ".png";
                    final File profilePicImagefile = new File(photosDirectory, filename);
                    if (profilePicImagefile.exists()) {
                        // Format 5 is left out of this list, so its photo view keeps the
                        // visibility set in its layout whether or not the file exists.
                        if (formatNo == 1 || formatNo == 4 || formatNo == 2 || formatNo == 3 || formatNo == 6 || formatNo == 7 || formatNo == 8) {
                            ivProfilePic.setVisibility(View.VISIBLE);

                            ivProfilePic.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The file reference is final so the posted runnable can use
                                    // it after bindResumeData has returned.
                                    setScaledBitmap(ivProfilePic, profilePicImagefile);
                                }
                            });
                        }

                    } else {
                        if (formatNo == 1 || formatNo == 4 || formatNo == 2 || formatNo == 3 || formatNo == 6 || formatNo == 7 || formatNo == 8) {
                            ivProfilePic.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Sample mode shows a bundled placeholder as the photo background and makes
                    // the signature view visible without loading any image into it.
                    if (callFrom.equalsIgnoreCase(ResumeFormatFragment2.sampleMode)) {
                        if (formatNo == 1 || formatNo == 4 || formatNo == 2 || formatNo == 3 || formatNo == 6 || formatNo == 7 || formatNo == 8) {
                            ivProfilePic.setVisibility(View.VISIBLE);
                            ivProfilePic.setBackgroundResource(R.drawable.profile_pic);
                        }
                        imgSign.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Resources.NotFoundException e) {
                // Image problems are only logged; text binding continues below either way.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // contactDetails is dereferenced without a null check, so the store must hold a
            // contact object before binding.
            JSONObject profilePersonal = AppState.ProfileStore.contactDetails;
            String StrName = "";
            // optString returns an empty string for a missing key, so getString is reached only
            // when the key exists and cannot throw for absence.
            if (profilePersonal.optString("Name").isEmpty() == false && profilePersonal.getString("Name").isEmpty() == false) {
                StrName = profilePersonal.getString("Name");
            }
            txtName.setText(StrName);
            txtSignName.setText(StrName);

            String tempName = "";
            String emailId = "";
            // Email and phone are only filled when present. When absent, the view keeps its layout
            // text and, unlike date of birth or passport, is never hidden.
            if (!profilePersonal.optString("EmailId").isEmpty()) {
                emailId = profilePersonal.getString("EmailId");
                txtEmail.setText(emailId);

            }
            if (!profilePersonal.optString("ContactNo").isEmpty()) {
                txtPhone.setText(profilePersonal.getString("ContactNo"));
            }
            // Each optional personal field either fills its text or collapses its whole row, so no
            // label is left without a value.
            if (!profilePersonal.optString("DOB").isEmpty()) {
                txtDOB.setText(profilePersonal.getString("DOB"));
            } else {
                llDOB.setVisibility(View.GONE);
            }
            if (!profilePersonal.optString("Passport").isEmpty()) {
                txtPassport.setText(profilePersonal.getString("Passport"));
            } else {
                llPassportDetail.setVisibility(View.GONE);
            }
            tempName = "";
            // The four address parts default to empty strings, so the concatenation and the format
            // cases below never see null.
            String tempAddress = "", tempCity = "", tempState = "", tempPincode = "";
            if (profilePersonal.optString("Address").isEmpty() == false && profilePersonal.getString("Address").isEmpty() == false) {
                tempAddress = profilePersonal.getString("Address");
            }
            if (profilePersonal.optString("City").isEmpty() == false && profilePersonal.getString("City").isEmpty() == false) {
                tempCity = profilePersonal.getString("City");
            }
            if (profilePersonal.optString("State").isEmpty() == false) {
                if (profilePersonal.getString("State").isEmpty() == false) {
                    tempState = profilePersonal.getString("State");
                }
            }
            if (profilePersonal.optString("Pincode").isEmpty() == false) {
                tempPincode = profilePersonal.getString("Pincode");
            }
            // The joined string is used only to test whether any address part exists. It is also
            // reused below when deciding whether to hide the personal-detail section.
            String fullAddress = tempAddress + tempCity + tempState + tempPincode;

            if (fullAddress.isEmpty()) {
                llAddress.setVisibility(View.GONE);
            } else {
                // The layout depends on which of state and pincode are present. With address
                // "Street", city "Town", no state and pincode "100", the text is "Street\nTown,
                // 100". With all four parts present it becomes "Street\nTown, State, 100".
                if (tempState.isEmpty() == true && tempPincode.isEmpty() == false) {
                    txtAddress.setText(tempAddress + "\n" + tempCity + ", " + tempPincode);
                } else if (tempState.isEmpty() == false && tempPincode.isEmpty() ==
                        true) {
                    txtAddress.setText(tempAddress + "\n" + tempCity + ", " + tempState);
                } else if (tempState.isEmpty() && tempPincode.isEmpty()
                        ) {
                    txtAddress.setText(tempAddress + "\n" + tempCity);
                } else {
                    txtAddress.setText(tempAddress + "\n" + tempCity + ", " + tempState + ", " + tempPincode);
                }
            }

            // Gender, nationality and marital status follow the same rule: show the value if
            // present, otherwise hide the row.
            if (!profilePersonal.optString("Gender").isEmpty()) {
                txtGender.setText(profilePersonal.getString("Gender"));
            } else {
                llGender.setVisibility(View.GONE);
            }

            if (!profilePersonal.optString("Nationality").isEmpty()) {
                tempName = "";
                if (profilePersonal.getString("Nationality").isEmpty() == false) {
                    tempName = profilePersonal.getString("Nationality");
                }
                txtNationality.setText(tempName);

            } else {
                llNationality.setVisibility(View.GONE);
            }

            if (!profilePersonal.optString("MaritalStatus").isEmpty()) {
                txtMarriageStatus.setText(profilePersonal.getString("MaritalStatus"));
            } else {
                llMaritalStatus.setVisibility(View.GONE);
            }

            JSONObject profileBriefSummary = AppState.ProfileStore.briefSummary;
            // An empty or missing summary hides both title and text, plus the title container in
            // formats 3 and 7 or the divider in formats 1, 4 and 5.
            if (!profileBriefSummary.optString("briefSummary").isEmpty()) {
                txtSummary.setText(AppState.ProfileStore.briefSummary.getString("briefSummary"));
            } else {
                txtSummaryTitle.setVisibility(View.GONE);
                txtSummary.setVisibility(View.GONE);
                if (formatNo == 3 || formatNo == 7) {
                    llSummaryTitle.setVisibility(View.GONE);
                } else if (formatNo == 1 || formatNo == 4 || formatNo == 5) {
                    vBriefSummary.setVisibility(View.GONE);
                }
            }
            JSONObject profileCareerObjective = AppState.ProfileStore.careerObjective;
            // The career objective is handled the same way as the summary, with the same
            // per-format container and divider hiding.
            if (!profileCareerObjective.optString("CareerObjective").isEmpty()) {
                txtCareerObjective.setText(AppState.ProfileStore.careerObjective.getString("CareerObjective"));
            } else {
                txtCareerTitle.setVisibility(View.GONE);
                txtCareerObjective.setVisibility(View.GONE);
                if (formatNo == 3 || formatNo == 7) {
                    llCareerTitle.setVisibility(View.GONE);
                } else if (formatNo == 1 || formatNo == 4 || formatNo == 5) {
                    vCareerObj.setVisibility(View.GONE);
                }
            }
            JSONObject profileDeclaration = AppState.ProfileStore.declaration;
            // An empty declaration hides its text and title. The declaration divider exists only
            // in format 1, and formats 3 and 7 hide the title container instead.
            if (!profileDeclaration.optString("declaration").isEmpty()) {
                String tempSummary = "";
                if (profileDeclaration.getString("declaration").isEmpty() == false) {
                    tempSummary = profileDeclaration.getString("declaration");
                }

                txtDeclaration.setText(tempSummary);
            } else {
                txtDeclaration.setVisibility(View.GONE);
                txtDeclarationTitle.setVisibility(View.GONE);

                if (formatNo == 3 || formatNo == 7) {
                    llDeclarationTitle.setVisibility(View.GONE);
                } else if (formatNo == 1) {
                    vDeclaration.setVisibility(View.GONE);
                }
            }

            JSONObject resumeHeading = AppState.ProfileStore.heading;
            // Only these formats show a banner heading. It is shown in upper case, and when empty
            // it is hidden together with the vertical bar beside it. Formats 4 and 5 never touch
            // the heading text.
            if (formatNo == 1 || formatNo == 2 || formatNo == 3 || formatNo == 6 || formatNo == 7 || formatNo == 8) {
                if (resumeHeading.optString("resumeHeading") != null && !resumeHeading.optString("resumeHeading").isEmpty()) {
                    txtBannerHeading.setText(resumeHeading.getString("resumeHeading").toUpperCase());
                } else {
                    txtBannerHeading.setVisibility(View.GONE);
                    verticalLine.setVisibility(View.GONE);
                }
            }

            //Education Detail
            try {
                // A null education array leaves the section as laid out; an empty array hides the
                // title, the container and the format-specific divider or title wrapper.
                JSONArray jEducationArray = AppState.ProfileStore.educationDetails;
                JSONObject jEducation;
                if (jEducationArray != null) {
                    if (jEducationArray.length() == 0) {
                        txtEducationDetail.setVisibility(View.GONE);
                        educationLLView.setVisibility(View.GONE);
                        if (formatNo == 1 || formatNo == 5 || formatNo == 4) {
                            vEducation.setVisibility(View.GONE);
                        } else if (formatNo == 3 || formatNo == 7) {
                            llEducationTitle.setVisibility(View.GONE);
                        }

                        // Formats 4, 2, 5, 6 and 8 also have an inner education view that must be
                        // hidden when there are no entries.
                        if (formatNo == 4 || formatNo == 2 || formatNo == 5 || formatNo == 6 || formatNo == 8) {
                            viewEducationDetail.setVisibility(View.GONE);
                        }

                    } else {

                        // The first pass decides column visibility across all entries, so a column
                        // disappears only if every entry leaves it blank. With two entries whose
                        // Percentage values are "" and "80", isPercentAvailable becomes true and
                        // the column is shown for both rows.
                        boolean isDegreeAvailable = false,
                                isInstituteAvailable = false, isUniversityAvailable = false, isPercentAvailable = false, isYearAvailable = false;

                        // First pass: find out which columns have a value in at least one entry
                        for (int i = 0; i < jEducationArray.length(); i++) {

                            jEducation = jEducationArray.getJSONObject(i);

                            // getString throws JSONException for a missing key, which ends the
                            // whole education section at its catch. The length check itself
                            // returns the same string either way.
                            String degree = jEducation.getString("Degree").length() > 0 ? jEducation.getString("Degree") : "";

                            String institute = jEducation.getString("Institute").length() > 0 ? jEducation.getString("Institute") : "";

                            String organisation = jEducation.getString("University").length() > 0 ? jEducation.getString("University") : "";

                            String percentage = jEducation.getString("Percentage").length() > 0 ? jEducation.getString("Percentage") : "";

                            String yearOfPassing = jEducation.getString("YearOfPassing").length() > 0 ? jEducation.getString("YearOfPassing") : "";

                            if (degree.equalsIgnoreCase("") == false) {
                                isDegreeAvailable = true;
                            }
                            if (institute.equalsIgnoreCase("") == false) {
                                isInstituteAvailable = true;
                            }
                            if (organisation.equalsIgnoreCase("") == false) {
                                isUniversityAvailable = true;
                            }
                            if (percentage.equalsIgnoreCase("") == false) {
                                isPercentAvailable = true;
                            }
                            if (yearOfPassing.equalsIgnoreCase("") == false) {
                                isYearAvailable = true;
                            }
                        }

                        // The second pass inflates one row per entry. Formats 2, 5, 6 and 8 share
                        // one row layout, format 4 has its own, and formats 1, 3 and 7 use the
                        // default.
                        for (int i = 0; i < jEducationArray.length(); i++) {

                            jEducation = jEducationArray.getJSONObject(i);
                            View educationDetailView;
                            if (formatNo == 2 || formatNo == 5 || formatNo == 6 || formatNo == 8) {
                                educationDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_education_detail2, null);
                            } else {
                                if (formatNo == 4)
                                    educationDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_education_detail4, null);
                                else
                                    educationDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_education_detail, null);
                            }
                            TextView txtDegree = educationDetailView.findViewById(R.id.degree);
                            TextView txtInstitute = educationDetailView.findViewById(R.id.institute);
                            TextView txtUniversity = educationDetailView.findViewById(R.id.university);
                            TextView txtPercentage = educationDetailView.findViewById(R.id.percentage);
                            TextView txtYearOfPassing = educationDetailView.findViewById(R.id.yrOfPassing);

                            // The column titles are found in rootView, not in the row, so they are
                            // single shared headings. Hiding them on each pass has the same effect
                            // as hiding them once.
                            TextView txtDegreeTitle = rootView.findViewById(R.id.txtDegree);
                            TextView txtInstituteTitle = rootView.findViewById(R.id.txtInstitute);
                            TextView txtUniversityTitle = rootView.findViewById(R.id.txtUniversity);
                            TextView txtPercentageTitle = rootView.findViewById(R.id.txtPercentage);
                            TextView txtYearOfPassingTitle = rootView.findViewById(R.id.txtYrOfPassing);


                            String degree = jEducation.getString("Degree").length() > 0 ? jEducation.getString("Degree") : "";

                            txtDegree.setText(degree);

                            String institute = jEducation.getString("Institute").length() > 0 ? jEducation.getString("Institute") : "";

                            String organisation = jEducation.getString("University").length() > 0 ? jEducation.getString("University") : "";

                            String percentage = jEducation.getString("Percentage").length() > 0 ? jEducation.getString("Percentage") : "";

                            String yearOfPassing = jEducation.getString("YearOfPassing").length() > 0 ? jEducation.getString("YearOfPassing") : "";

                            //Check whether visibility is to be set for any heading
                            if (isDegreeAvailable == false) {
                                txtDegree.setVisibility(View.GONE);
                                txtDegreeTitle.setVisibility(View.GONE);
                            }
                            // The university column is hidden only in formats 1, 3 and 7. The
                            // other formats merge the university into the institute text, so their
                            // institute view must stay.
                            if (isUniversityAvailable == false) {
                                if (formatNo == 1 || formatNo == 3 || formatNo == 7) {
                                    txtUniversity.setVisibility(View.GONE);
                                    txtUniversityTitle.setVisibility(View.GONE);
                                }
                            }
                            // Without any institute the institute view is hidden, but merged
                            // formats show it again when some entry has a university, because that
                            // view then carries the university name.
                            if (isInstituteAvailable == false) {
                                txtInstitute.setVisibility(View.GONE);
                                if ((isUniversityAvailable == true) && (formatNo == 2 || formatNo == 4 || formatNo == 5 || formatNo == 6 || formatNo == 8))
                                    txtInstitute.setVisibility(View.VISIBLE);
                                if (formatNo == 1 || formatNo == 3 || formatNo == 7) {
                                    txtInstituteTitle.setVisibility(View.GONE);
                                }

                            }
                            if (isPercentAvailable == false) {
                                txtPercentage.setVisibility(View.GONE);
                                txtPercentageTitle.setVisibility(View.GONE);
                            }
                            if (isYearAvailable == false) {
                                txtYearOfPassing.setVisibility(View.GONE);
                                txtYearOfPassingTitle.setVisibility(View.GONE);
                            }

                            // Merged formats put both names on one line. Institute "Inst" with
                            // university "Uni" gives "Inst , Uni", and an empty institute gives
                            // just "Uni".
                            if (formatNo == 2 || formatNo == 5 || formatNo == 4 || formatNo == 6 || formatNo == 8) {
                                if (institute.equalsIgnoreCase(""))
                                    txtInstitute.setText(organisation);
                                else
                                    txtInstitute.setText(institute + " , " + organisation);


                            } else {
                                txtInstitute.setText(institute);
                                txtUniversity.setText(organisation);
                            }
                            // If PercentFormat equals "Percentage" (ignoring case), a percent sign
                            // is appended, so "80" becomes "80 %". Any other format, or none,
                            // shows the raw value.
                            txtPercentage.setText(jEducation.optString("PercentFormat").isEmpty() == false ? (jEducation.getString("PercentFormat").equalsIgnoreCase("Percentage") ? (jEducation.getString("Percentage") + " %") : jEducation.getString("Percentage")) : jEducation.getString("Percentage"));
                            // A non-empty IsPassed value other than "Graduated" replaces the year
                            // with "Pursuing". "Graduated", or a missing IsPassed, shows
                            // YearOfPassing.
                            txtYearOfPassing.setText(jEducation.optString("IsPassed").isEmpty() == false ? (jEducation.getString("IsPassed").equalsIgnoreCase("Graduated") ?
                                    jEducation.getString("YearOfPassing") : "Pursuing") : jEducation.getString("YearOfPassing"));

                            // Rows are appended in array order without clearing the container
                            // first; the container is empty because rootView is inflated anew in
                            // each onCreateView.
                            llEducationDetail.addView(educationDetailView);

                        }  //end for
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Work Detail
            try {
                // Work experience follows the same null, empty and filled pattern as education. An
                // empty list hides the title plus the divider in formats 1, 4 and 5, or the title
                // container in formats 3 and 7.
                JSONArray jWorkDetailArray = AppState.ProfileStore.workExperiences;
                if (jWorkDetailArray != null) {
                    if (jWorkDetailArray.length() == 0) {
                        txtWorkDetail.setVisibility(View.GONE);

                        if (formatNo == 1 || formatNo == 5 || formatNo == 4)

                            vWork.setVisibility(View.GONE);
                        else if (formatNo == 3 || formatNo == 7)
                            llWorkTitle.setVisibility(View.GONE);

                    } else {

                        for (int i = 0; i < jWorkDetailArray.length(); i++) {
                            JSONObject jWorkDetail = jWorkDetailArray.getJSONObject(i);
                            String designation = "", company = "";
                            View workDetailView;
                            // Formats 4 and 5 each have their own work-row layout, formats 6 and 7
                            // share one, and the rest use the default.
                            if (formatNo == 4)
                                workDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_work_detail4, null);
                            else if (formatNo == 5)
                                workDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_work_experience5, null);
                            else if (formatNo == 6 || formatNo == 7)
                                workDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_work_experience6_7, null);
                            else
                                workDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_work_experience, null);

                            TextView txtDesignation = workDetailView.findViewById(R.id.designation);
                            TextView txtCompany = workDetailView.findViewById(R.id.company);
                            TextView txtTimePeriod = workDetailView.findViewById(R.id.timePeriod);
                            TextView txtResponsibility = workDetailView.findViewById(R.id.responsibility);
                            // Designation, Company, From and To are read with getString, so a
                            // missing key ends the work section at its catch. Rows already added
                            // stay on screen.
                            designation = jWorkDetail.getString("Designation").isEmpty() ? "" : jWorkDetail.getString("Designation");

                            company = jWorkDetail.getString("Company").isEmpty() ? "" : jWorkDetail.getString("Company");


                            // A missing designation keeps its space (INVISIBLE) so the row stays
                            // aligned, while a missing company collapses (GONE).
                            if (designation.isEmpty()) {
                                txtDesignation.setVisibility(View.INVISIBLE);
                            } else {
                                txtDesignation.setText(designation);
                            }

                            if (company.isEmpty()) {
                                txtCompany.setVisibility(View.GONE);
                            } else {
                                txtCompany.setText(company);
                            }

                            // Responsibility is read with optString first, so it is the one
                            // optional work field whose key may be absent without ending the
                            // section.
                            if (!jWorkDetail.optString("responsibility").isEmpty()) {
                                txtResponsibility.setText(jWorkDetail.getString("responsibility"));
                                txtResponsibility.setVisibility(View.VISIBLE);
                            } else {
                                txtResponsibility.setVisibility(View.GONE);
                            }


                            // The time period has four cases. From "2019" and To "2021" gives
                            // "2019 - 2021". Only From gives the localized "from" label plus ":
                            // 2019", only To gives the "to" label plus the date, and neither hides
                            // the text while keeping its space.
                            if ((jWorkDetail.getString("From").isEmpty() == false) && (jWorkDetail.getString("To").isEmpty() == false)) {
                                String tempTO = jWorkDetail.getString("From") + " - " + jWorkDetail.getString("To");
                                txtTimePeriod.setText(tempTO);

                            } else if ((jWorkDetail.getString("From").isEmpty() == false) && (jWorkDetail.getString("To").isEmpty() == true)) {
                                String tempTO = getString(R.string.from) + ": " + jWorkDetail.getString("From");
                                txtTimePeriod.setText(tempTO);

                            } else if ((jWorkDetail.getString("From").isEmpty() == true) && (jWorkDetail.getString("To").isEmpty() == false)) {
                                String tempTO = getString(R.string.to) + ": " + jWorkDetail.getString("To");
                                txtTimePeriod.setText(tempTO);

                            } else if ((jWorkDetail.getString("From").isEmpty() && jWorkDetail.getString("To").isEmpty())) {
                                txtTimePeriod.setVisibility(View.INVISIBLE);
                            }
                            llWorkDetail.addView(workDetailView);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Project Details
            try {
                // Projects use the same empty-list hiding as work, with their own row layouts for
                // format 5 and for formats 6 and 7.
                JSONArray jprjDetailArray = AppState.ProfileStore.projectDetails;
                if (jprjDetailArray != null) {
                    if (jprjDetailArray.length() == 0) {
                        txtProjectDetail.setVisibility(View.GONE);

                        if (formatNo == 1 || formatNo == 5 || formatNo == 4)

                            vProject.setVisibility(View.GONE);
                        else if (formatNo == 3 || formatNo == 7)
                            llProjectTitle.setVisibility(View.GONE);

                    } else {
                        for (int i = 0; i < jprjDetailArray.length(); i++) {

                            JSONObject jProjectDetail = jprjDetailArray.getJSONObject(i);

                            String projectName = "", role = "", details = "", projectDuration = "", teamSize = "";
                            View projectDetailView;
                            if (formatNo == 5)
                                projectDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_project_detail5, null);
                            else if (formatNo == 6 || formatNo == 7)
                                projectDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_project_detail6_7, null);
                            else
                                projectDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_project_detail, null);

                            TextView txtProjectName = projectDetailView.findViewById(R.id.projectName);
                            TextView txtRole = projectDetailView.findViewById(R.id.role);
                            TextView txtPrjDuration = projectDetailView.findViewById(R.id.prjDuration);
                            TextView txtTeamSize = projectDetailView.findViewById(R.id.teamSize);
                            TextView txtPrjDetail = projectDetailView.findViewById(R.id.projectDetail);
                            LinearLayout llProjDetail = projectDetailView.findViewById(R.id.llProjDetail);
                            LinearLayout llPrjSecondLine = projectDetailView.findViewById(R.id.llPrjSecondLine);

                            // Each label comes from a string resource and is joined with user text
                            // before Html.fromHtml, so markup in either the label or the user's
                            // text is rendered as HTML.
                            projectName = getResources().getString(R.string.format_prj_name) + jProjectDetail.getString("ProjectName");

                            role = jProjectDetail.getString("Role").isEmpty() ? "" : jProjectDetail.getString("Role");

                            details = jProjectDetail.getString("ProjectDetail").isEmpty() ? "" : jProjectDetail.getString("ProjectDetail");

                            projectDuration = jProjectDetail.getString("ProjectDuration").isEmpty() ? "" : jProjectDetail.getString("ProjectDuration");
                            teamSize = jProjectDetail.getString("TeamSize").isEmpty() ? "" : jProjectDetail.getString("TeamSize");


                            // The raw ProjectName is tested here, because projectName already
                            // starts with the label prefix and so is never empty.
                            if (jProjectDetail.getString("ProjectName").isEmpty()) {
                                txtProjectName.setVisibility(View.GONE);
                            } else {
                                txtProjectName.setText(Html.fromHtml(projectName));
                            }

                            if (role.isEmpty()) {
                                txtRole.setVisibility(View.INVISIBLE);
                            } else {
                                String prjRole = getResources().getString(R.string.format_prj_role) + role;
                                txtRole.setText(Html.fromHtml(prjRole));
                            }

                            // Empty details collapse both the detail text and its surrounding
                            // container.
                            if (details.isEmpty()) {
                                llProjDetail.setVisibility(View.GONE);
                                txtPrjDetail.setVisibility(View.GONE);
                            } else {
                                txtPrjDetail.setText(Html.fromHtml(details));

                            }

                            if (projectDuration.isEmpty()) {
                                txtPrjDuration.setVisibility(View.INVISIBLE);
                            } else {
                                String duration = getResources().getString(R.string.format_prj_duration) + projectDuration;
                                txtPrjDuration.setText(Html.fromHtml(duration));
                            }

                            if (teamSize.isEmpty()) {
                                txtTeamSize.setVisibility(View.INVISIBLE);
                            } else {
                                String team = getResources().getString(R.string.format_prj_team_size) + teamSize;
                                txtTeamSize.setText(Html.fromHtml(team));
                            }

                            // The second line holds role, duration and team size. It collapses
                            // only when all three are empty; otherwise blank items stay INVISIBLE
                            // to keep their places.
                            if ((role.isEmpty()) && (teamSize.isEmpty()) && (projectDuration.isEmpty()))
                                llPrjSecondLine.setVisibility(View.GONE);
                            llPrjDetail.addView(projectDetailView);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // tempArray is reused in turn by strengths, interests, hobbies, languages, the
            // personal-detail check and user-defined sections, so each use reassigns it before
            // reading.
            JSONArray tempArray = null;
            //Skills and Achievements
            JSONObject profileOtherDetail = AppState.ProfileStore.otherDetails;
            // If otherDetails is null, none of the sections below are touched and they keep their
            // layout defaults.
            if (profileOtherDetail != null) {
                // An object with no keys serialises as "{}". In that case every title, divider or
                // wrapper for skills, achievements, hobbies, strengths and interests is hidden,
                // along with the language row.
                if (profileOtherDetail.toString().isEmpty() || profileOtherDetail.toString().equalsIgnoreCase("{}")) {
                    //hide skills and achievements section
                    txtSkillsTitle.setVisibility(View.GONE);
                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                        vSkills.setVisibility(View.GONE);
                    else if (formatNo == 3 || formatNo == 7)
                        llSkillAchievementTitle.setVisibility(View.GONE);

                    txtAchievementTitle.setVisibility(View.GONE);
                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                        vAchievements.setVisibility(View.GONE);
                    else if (formatNo == 3 || formatNo == 7)
                        llAchievementTitle.setVisibility(View.GONE);

                    txtHobbyTitle.setVisibility(View.GONE);
                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                        vHobby.setVisibility(View.GONE);
                    else if (formatNo == 3 || formatNo == 7)
                        llHobbyTitle.setVisibility(View.GONE);

                    txtStrengthTitle.setVisibility(View.GONE);
                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                        vStrength.setVisibility(View.GONE);
                    else if (formatNo == 3 || formatNo == 7)
                        llStrengthTitle.setVisibility(View.GONE);

                    txtAreaOfIntrestTitle.setVisibility(View.GONE);
                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                        vAreaInterest.setVisibility(View.GONE);
                    else if (formatNo == 3 || formatNo == 7)
                        llAreaInterestTitle.setVisibility(View.GONE);
                    llLanguage.setVisibility(View.GONE);
                } else {
                    //Skills
                    View skillsView;
                    JSONArray skillDetailArray;
                    try {
                        // A missing key gives an empty optString and isNull true, so the block is
                        // skipped and the section stays as laid out. A present key enters the
                        // block, where getJSONArray throws if the value is not an array.
                        if (profileOtherDetail.optString("SkillDetail").isEmpty() == false || profileOtherDetail.isNull("SkillDetail") == false) {
                            skillDetailArray = profileOtherDetail.getJSONArray("SkillDetail");
                            if (skillDetailArray != null) {
                                if (skillDetailArray.length() == 0) {
                                    txtSkillsTitle.setVisibility(View.GONE);
                                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)

                                        vSkills.setVisibility(View.GONE);
                                    else if (formatNo == 3 || formatNo == 7)
                                        llSkillAchievementTitle.setVisibility(View.GONE);

                                } else {

                                    // Each skill becomes its own row, with a separate layout for
                                    // format 4. The title is always set and the detail line
                                    // collapses when empty.
                                    for (int i = 0; i < skillDetailArray.length(); i++) {
                                        JSONObject jSkill = skillDetailArray.getJSONObject(i);

                                        String title = "", detail = "";

                                        if (formatNo == 4)
                                            skillsView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_skill_achievement4, null);
                                        else
                                            skillsView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_skill_achievement, null);
                                        TextView txtTitle = skillsView.findViewById(R.id.title);
                                        TextView txtDetail = skillsView.findViewById(R.id.detail);

                                        title = jSkill.getString("Title").length() > 0 ? jSkill.getString("Title") : "";

                                        detail = jSkill.getString("Detail").length() > 0 ? jSkill.getString("Detail") : "";

                                        txtTitle.setText(title);


                                        if (!("".equalsIgnoreCase(detail))) {
                                            txtDetail.setText(detail);
                                        } else {
                                            txtDetail.setVisibility(View.GONE);
                                        }

                                        llSkills.addView(skillsView);


                                    } //end for loop

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Achievements
                    View achievementView;
                    JSONArray achievementDetailArray;
                    try {
                        // The test is written in inverted form but matches the skills test: only a
                        // missing or null AchievementDetail skips the block.
                        if (profileOtherDetail.optString("AchievementDetail").isEmpty() == true && profileOtherDetail.isNull("AchievementDetail") == true) {

                        } else {
                            achievementDetailArray = profileOtherDetail.getJSONArray("AchievementDetail");
                            if (achievementDetailArray != null) {
                                if (achievementDetailArray.length() == 0) {
                                    txtAchievementTitle.setVisibility(View.GONE);
                                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)

                                        vAchievements.setVisibility(View.GONE);
                                    else if (formatNo == 3 || formatNo == 7)
                                        llAchievementTitle.setVisibility(View.GONE);

                                } else {

                                    // Achievement rows reuse the skill row layout. Unlike skills,
                                    // the detail text is set even when empty and is never hidden.
                                    for (int i = 0; i < achievementDetailArray.length(); i++) {
                                        JSONObject jachievement = achievementDetailArray.getJSONObject(i);
                                        String title = "", detail = "";
                                        if (formatNo == 4)
                                            achievementView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_skill_achievement4, null);
                                        else
                                            achievementView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_skill_achievement, null);
                                        TextView txtTitle = achievementView.findViewById(R.id.title);
                                        TextView txtDetail = achievementView.findViewById(R.id.detail);

                                        title = jachievement.getString("Title").length() > 0 ? jachievement.getString("Title") : "";

                                        detail = jachievement.getString("Detail").length() > 0 ? jachievement.getString("Detail") : "";
                                        txtTitle.setText(title);

                                        txtDetail.setText(detail);


                                        llAchievements.addView(achievementView);
                                    } //end for loop

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Strength
                    try {
                        // Strengths are not given rows. Their titles are joined into one line with
                        // ", ", so titles "A", "B" and "C" become "A, B, C".
                        if (((profileOtherDetail.optString("StrengthDetail").isEmpty()) == false) || (profileOtherDetail.isNull("StrengthDetail") == false)) {
                            tempArray = profileOtherDetail.getJSONArray("StrengthDetail");
                            if (tempArray != null) {
                                if (tempArray.length() == 0) {
                                    txtStrengthTitle.setVisibility(View.GONE);
                                    txtStrength.setVisibility(View.GONE);
                                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                                        vStrength.setVisibility(View.GONE);
                                    else if (formatNo == 3 || formatNo == 7)
                                        llStrengthTitle.setVisibility(View.GONE);

                                } else {
                                    String tempStrength = "";
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        JSONObject jStrength = tempArray.getJSONObject(i);

                                        if (i == 0) {
                                            tempStrength = jStrength.getString("Title").length() > 0 ? jStrength.getString("Title") : "";

                                        } else {
                                            tempStrength += ", " + (jStrength.getString("Title").length() > 0 ? jStrength.getString("Title") : "");

                                        }

                                    }
                                    txtStrength.setText(tempStrength);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //AreaInterst
                    try {
                        // Areas of interest follow the strength pattern: an empty array hides the
                        // title, the text and the format-specific divider or wrapper.
                        if (((profileOtherDetail.optString("AreaInterestDetail").isEmpty()) == false) || (profileOtherDetail.isNull("AreaInterestDetail") == false)) {
                            tempArray = profileOtherDetail.getJSONArray("AreaInterestDetail");

                            if (tempArray != null) {
                                if (tempArray.length() == 0) {
                                    txtAreaOfIntrestTitle.setVisibility(View.GONE);
                                    txtAreaOfIntrest.setVisibility(View.GONE);
                                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                                        vAreaInterest.setVisibility(View.GONE);
                                    else if (formatNo == 3 || formatNo == 7)
                                        llAreaInterestTitle.setVisibility(View.GONE);


                                } else {

                                    String tempAreaIntrest = "";
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        JSONObject jAreaInterest = tempArray.getJSONObject(i);
                                        if (i == 0) {
                                            tempAreaIntrest = jAreaInterest.getString("Title").length() > 0 ? jAreaInterest.getString("Title") : "";
                                        } else {
                                            tempAreaIntrest += ", " + (jAreaInterest.getString("Title").length() > 0 ? jAreaInterest.getString("Title") : "");
                                        }

                                    }
                                    txtAreaOfIntrest.setText(tempAreaIntrest);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Hobby
                    try {
                        // Hobbies are joined the same way as strengths and hidden the same way
                        // when the array is empty.
                        if (((profileOtherDetail.optString("HobbyDetail").isEmpty()) == false) || (profileOtherDetail.isNull("HobbyDetail") == false)) {
                            tempArray = profileOtherDetail.getJSONArray("HobbyDetail");
                            if (tempArray != null) {
                                if (tempArray.length() == 0) {
                                    txtHobbyTitle.setVisibility(View.GONE);
                                    txtHobbies.setVisibility(View.GONE);
                                    if (formatNo == 1 || formatNo == 5 || formatNo == 4)
                                        vHobby.setVisibility(View.GONE);
                                    else if (formatNo == 3 || formatNo == 7)
                                        llHobbyTitle.setVisibility(View.GONE);

                                } else {

                                    String tempHobby = "";
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        JSONObject jHobby = tempArray.getJSONObject(i);
                                        if (i == 0)
                                            tempHobby = jHobby.getString("Title").length() > 0 ? jHobby.getString("Title") : "";
                                        else
                                            tempHobby += ", " + (jHobby.getString("Title").length() > 0 ? jHobby.getString("Title") : "");


                                    }
                                    txtHobbies.setText(tempHobby);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Language
                    try {
                        // Languages go into a row of the personal-detail block. Unlike the
                        // sections above, a missing key also hides that row.
                        if (((profileOtherDetail.optString("LanguageDetail").isEmpty()) == false) || (profileOtherDetail.isNull("LanguageDetail") == false)) {
                            tempArray = profileOtherDetail.getJSONArray("LanguageDetail");
                            if (tempArray != null) {

                                if (tempArray.length() > 0) {
                                    String tempLaguage = "";
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        JSONObject jLanguage = tempArray.getJSONObject(i);
                                        if (i == 0)
                                            tempLaguage = jLanguage.getString("Title").length() > 0 ? jLanguage.getString("Title") : "";
                                        else
                                            tempLaguage += ", " + (jLanguage.getString("Title").length() > 0 ? jLanguage.getString("Title") : "");
                                    }
                                    txtLanguages.setText(tempLaguage);
                                } else {
                                    llLanguage.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            llLanguage.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //Personal Detail
            int languageDetailLength = 0;
            // The language count is worked out again here for the personal-detail test. This
            // getJSONArray is directly inside the outer try, so a non-array value ends the binding
            // at the outer catch.
            if (profileOtherDetail != null && ((profileOtherDetail.optString("LanguageDetail").isEmpty() == false) || (profileOtherDetail.isNull("LanguageDetail") == false))) {
                tempArray = profileOtherDetail.getJSONArray("LanguageDetail");

                if (tempArray != null) {
                    languageDetailLength = tempArray.length();
                }
            }
            // The personal-detail heading is hidden only when date of birth, address, gender,
            // nationality, marital status and languages are all empty. The passport field is not
            // part of this test.
            if (profilePersonal.optString("DOB").isEmpty() && fullAddress.isEmpty() && profilePersonal.optString("Gender").isEmpty() &&
                    profilePersonal.optString("Nationality").isEmpty() && profilePersonal.optString("MaritalStatus").isEmpty()

                    && languageDetailLength == 0) {
                if (formatNo == 2 || formatNo == 6 || formatNo == 8)
                    txtPersonalDetail.setVisibility(View.GONE);

                else if (formatNo == 3 || formatNo == 7) {
                    txtPersonalDetail.setVisibility(View.GONE);
                    // Formats 3 and 7 have no personal-detail divider, so the variable is pointed
                    // at the title container and that container is hidden instead.
                    vPersonalDetail = llPersonalDetail;
                    vPersonalDetail.setVisibility(View.GONE);
                } else if (formatNo == 1 || formatNo == 5) {
                    txtPersonalDetail.setVisibility(View.GONE);
                    vPersonalDetail.setVisibility(View.GONE);
                }
            }

            //Reference Detail
            try {
                JSONArray referenceArray = AppState.ProfileStore.references;
                if (referenceArray != null) {
                    // References use the same empty-list hiding as work, with their own row layout
                    // for format 4.
                    if (referenceArray.length() == 0) {
                        txtReference.setVisibility(View.GONE);
                        if (formatNo == 1 || formatNo == 5 || formatNo == 4)

                            vReference.setVisibility(View.GONE);
                        else if (formatNo == 3 || formatNo == 7)
                            llReferenceTitle.setVisibility(View.GONE);

                    } else {
                        for (int i = 0; i < referenceArray.length(); i++) {
                            JSONObject referenceObj = referenceArray.getJSONObject(i);

                            View referenceDetailView;
                            if (formatNo == 4)
                                referenceDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_reference4, null);
                            else
                                referenceDetailView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_reference, null);
                            TextView txtReferenceName = referenceDetailView.findViewById(R.id.referenceName);
                            TextView txtReferenceDesignation = referenceDetailView.findViewById(R.id.refDesignation);
                            TextView txtReferenceCompany = referenceDetailView.findViewById(R.id.refCompany);
                            TextView txtReferenceContactNo = referenceDetailView.findViewById(R.id.refContactNo);
                            TextView txtReferenceEmail = referenceDetailView.findViewById(R.id.refEmail);
                            LinearLayout llRefDesigComp = referenceDetailView.findViewById(R.id.llRefDesigComp);
                            LinearLayout llRefContact = referenceDetailView.findViewById(R.id.llRefContact);
                            String referenceName = "", referenceCompany = "";

                            // ReferenceName and ReferenceOrganization are read with getString, so
                            // a missing key ends the reference section at its catch.
                            referenceName = referenceObj.getString("ReferenceName").isEmpty() ? "" : referenceObj.getString("ReferenceName");

                            referenceCompany = referenceObj.getString("ReferenceOrganization").isEmpty() ? "" : referenceObj.getString("ReferenceOrganization");

                            if (referenceName.isEmpty()) {
                                txtReferenceName.setVisibility(View.GONE);
                            } else {
                                txtReferenceName.setText(referenceName);
                            }

                            // The designation and company line collapses only when both are empty,
                            // and the contact line only when both phone and email are empty.
                            // Otherwise each non-empty value is filled in separately.
                            if (referenceCompany.isEmpty() && (referenceObj.getString("ReferenceDesignation").isEmpty())) {
                                llRefDesigComp.setVisibility(View.GONE);
                            } else {
                                if (referenceObj.getString("ReferenceDesignation").isEmpty() == false) {
                                    txtReferenceDesignation.setText(referenceObj.getString("ReferenceDesignation").isEmpty() ? "" : referenceObj.getString("ReferenceDesignation"));
                                }
                                if (referenceCompany.isEmpty() == false) {
                                    txtReferenceCompany.setText(referenceCompany);
                                }
                            }

                            if ((referenceObj.getString("ReferenceContactNo").isEmpty() == true) && (referenceObj.getString("ReferenceEmail").isEmpty() == true)) {
                                llRefContact.setVisibility(View.GONE);
                            } else {
                                if ((referenceObj.getString("ReferenceContactNo").isEmpty() == false)) {
                                    txtReferenceContactNo.setText(referenceObj.getString("ReferenceContactNo").isEmpty() ? "" : referenceObj.getString("ReferenceContactNo"));
                                }
                                if ((referenceObj.getString("ReferenceEmail").isEmpty() == false)) {
                                    txtReferenceEmail.setText(referenceObj.getString("ReferenceEmail").isEmpty() ? "" : referenceObj.getString("ReferenceEmail"));
                                }
                            }

                            // Reference rows are appended in array order to the reference
                            // container.
                            llReference.addView(referenceDetailView);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //User Defined Field
            JSONObject jProfileUserDefinedField = AppState.ProfileStore.userDefinedFields;
            if (jProfileUserDefinedField != null) {
                // Each key of the user-defined object becomes its own titled section, and its
                // value is an array of Title and Detail objects. Sections follow the object's key
                // iteration order.
                if (jProfileUserDefinedField.toString().isEmpty() == false && jProfileUserDefinedField.toString().equalsIgnoreCase("{}") == false) {
                    llUserDefineField.setVisibility(View.VISIBLE);
                    // The container is cleared first, so only the sections built in this pass
                    // remain.
                    llUserDefineField.removeAllViews();
                    Iterator<String> keys = jProfileUserDefinedField.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            tempArray = jProfileUserDefinedField.getJSONArray(key);
                            View userDefineSectionView;
                            // Each format picks its own section layout, except that formats 2 and
                            // 8 share one and formats 4 and 5 share another. Any other number
                            // yields null.
                            if (formatNo == 1) {
                                userDefineSectionView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_user_define_field_1, null);
                            } else if (formatNo == 2 || formatNo == 8) {
                                userDefineSectionView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_user_define_field_2, null);
                            } else if (formatNo == 3) {
                                userDefineSectionView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_user_define_field_3, null);
                            } else if (formatNo == 4 || formatNo == 5) {
                                userDefineSectionView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_user_define_field_4_5, null);
                            } else if (formatNo == 6) {
                                userDefineSectionView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_user_define_field_6, null);
                            } else if (formatNo == 7) {
                                userDefineSectionView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_pdf_format_user_define_field_7, null);
                            } else {
                                userDefineSectionView = null;
                            }
                            TextView txtUserDefineFieldHeading = userDefineSectionView.findViewById(R.id.userDefineFieldHeading);
                            LinearLayout llUserDefineFieldDetail = userDefineSectionView.findViewById(R.id.userDefineFields);

                            // The key itself becomes the heading, in upper case.
                            txtUserDefineFieldHeading.setText(key.toUpperCase());

                            JSONObject profile2Style = AppState.ProfileStore.themeJson;
                            if (profile2Style != null) {
                                try {
                                    if (profile2Style.has("changeColor") && profile2Style.getBoolean("changeColor")) {
                                        // The section heading gets the same section colours as
                                        // built-in titles, here in formats 2, 6, 7 and 8.
                                        if (formatNo == 2 || formatNo == 6 || formatNo == 7 || formatNo == 8) {
                                            if (profile2Style.has("sectionBgColor"))
                                                txtUserDefineFieldHeading.setBackgroundColor(profile2Style.getInt("sectionBgColor"));
                                            if (profile2Style.has("sectionFontColor"))
                                                txtUserDefineFieldHeading.setTextColor(profile2Style.getInt("sectionFontColor"));
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The section is attached before its rows are filled; rows added
                            // afterwards still show because the parent view is the same object.
                            llUserDefineField.addView(userDefineSectionView);
                            llUserDefineFieldDetail.removeAllViews();
                            if (tempArray != null) {
                                for (int i = 0; i < tempArray.length(); i++) {
                                    JSONObject jField = tempArray.getJSONObject(i);

                                    String title = "", detail = "";

                                    // Every format uses the default skill row layout for
                                    // user-defined entries, and an empty detail collapses its
                                    // line.
                                    View userDefineFieldView = getActivity().getLayoutInflater().inflate(R.layout.view_resume_format_skill_achievement, null);
                                    TextView txtTitle = userDefineFieldView.findViewById(R.id.title);
                                    TextView txtDetail = userDefineFieldView.findViewById(R.id.detail);

                                    title = jField.getString("Title").length() > 0 ? jField.getString("Title") : "";

                                    detail = jField.getString("Detail").length() > 0 ? jField.getString("Detail") : "";

                                    txtTitle.setText(title);


                                    if (!("".equalsIgnoreCase(detail))) {
                                        txtDetail.setText(detail);
                                    } else {
                                        txtDetail.setVisibility(View.GONE);
                                    }

                                    llUserDefineFieldDetail.addView(userDefineFieldView);

                                } //end for loop
                            }
                        } catch (JSONException e) {
                            // a field that cannot be read is skipped silently
                        }
                    } //end while
                } else {
                    llUserDefineField.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each handler looks up rootLayout at click time and names the output "Resume_" +
        // profileName + "_Format" + formatNo. For example, profile "cv" in format 3 gives
        // "Resume_cv_Format3".
        btnMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup rl = rootView.findViewById(R.id.rootLayout);
                try {
                    // Mail passes the "Email" tag to shareResume; export failures are only logged.
                    PdfExporter.instance.shareResume(rl, getActivity(),
                            getResources().getString(R.string.app_name),
                            "Resume_" + profileName + "_Format" + formatNo, "Email");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup rl = rootView.findViewById(R.id.rootLayout);
                try {
                    // Share calls shareApp with the same name and the "Share" tag.
                    PdfExporter.instance.shareApp(rl, getActivity(),
                            getResources().getString(R.string.app_name),
                            "Resume_" + profileName + "_Format" + formatNo, "Share");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ViewGroup rl = rootView.findViewById(R.id.rootLayout);
                    // The PDF button passes the root layout and export name to sharePdf.
                    PdfExporter.instance.sharePdf(getActivity(), rl, "Resume_" + profileName + "_Format" + formatNo);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup rl = rootView.findViewById(R.id.rootLayout);
                try {
                    // Preview calls openPdf with the same root layout and name as the PDF button.
                    PdfExporter.instance.openPdf(getActivity(), rl, "Resume_" + profileName + "_Format" + formatNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Decodes the file at full size and scales it by the ratio of view width to bitmap width,
     * keeping the aspect ratio. For a 200-pixel-wide view, an 800x600 image scales by 0.25 to
     * 200x150, and a 100x50 image scales by 2 to 200x100. It returns without changes when the view
     * has zero width or height, the file is null or decoding fails.
     */
    private void setScaledBitmap(ImageView imageView, File file) {
        float imageViewHeight = imageView.getHeight();
        float imageViewWidth = imageView.getWidth();
        if (imageViewWidth != 0 && imageViewHeight != 0 && file != null) {
            Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (originalBitmap == null)
                return;
            float bitmapWidth = originalBitmap.getWidth();
            float bitmapHeight = originalBitmap.getHeight();

            float scaleRatioWidth = 1;
            if (imageViewWidth < bitmapWidth)
                scaleRatioWidth = imageViewWidth / bitmapWidth;
            else
                scaleRatioWidth = imageViewWidth / bitmapWidth;
            // The same width ratio is applied to both sides, and the products are truncated to
            // whole pixels by the int casts.
            Bitmap resized = Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scaleRatioWidth), (int) (originalBitmap.getHeight() * scaleRatioWidth), true);

            imageView.setImageBitmap(resized);
        }
    }
}
