/*
 * Stores resume documents as JSON text files in one resume directory and keeps one of them in
 * memory for editing. A single shared instance holds the open document in resumeData and its file
 * name in currentFileName. loadResume fills both, the getters and setters read and change the
 * document, and save writes it back under that name. Every loaded, listed or renamed file goes
 * through parseResume, which turns older-format data into the version 2 layout through
 * convertLegacyFormat. Static helpers create blank version 2 profiles and migrate older files in
 * place, and listResumes builds newest-first summaries of every file in the directory.
 */
package app.sections;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.resume.util.FileUtils;

public class ResumeStore {

    /**
     * The one shared object. The constructor is private, so every caller, including the static
     * migrateFiles, reaches the open document through this field.
     */
    public static ResumeStore instance = new ResumeStore();
    /**
     * Name of the open file, relative to the resume directory, and the file save writes to. An
     * empty string means nothing is loaded, and loadResume compares against it case-insensitively
     * to skip rereading the same file.
     */
    private String currentFileName = "";
    /**
     * The open resume in version 2 layout. getArray and getObject hand out containers that live
     * inside this object, so edits made through them are what save writes out.
     */
    private JSONObject resumeData = new JSONObject();

    private ResumeStore() {
        super();
    }

    /**
     * Writes a new blank version 2 resume to its own file without loading it; call loadResume with
     * that file name to edit it. The name is not returned, but the new file is normally the newest
     * one, so it comes first in listResumes. Both an IOException from the write and any JSON
     * failure are printed, and the caller is not told.
     */
    public static void createProfile(String name) {
        try {
            JSONObject blankProfile = new JSONObject();
            // The version marker "2" is what makes parseResume return this data as it is instead
            // of converting it.
            blankProfile.putOpt("KEY_RESUME_DATA_VERSION", "2");
            // A null or empty name leaves KEY_RESUME_NAME out, and readSummary then shows the
            // person's name from basic info instead.
            if (name != null && !name.isEmpty()) {
                blankProfile.putOpt("KEY_RESUME_NAME", name);
            }
            // Each section is described twice: a header (type, id, label) in this ordered list,
            // whose position sets the order sections appear in, and a data entry stored at the top
            // level under the same key as the header's KEY_SECTION_ID.
            JSONArray orderedList = new JSONArray();
            blankProfile.putOpt("KEY_SECTION_ORDERED_LIST", orderedList);


            // Eight headers are appended in this method, with declaration and sign last;
            // addSection relies on that last position to insert new sections just before it.
            JSONObject basicPersonal = new JSONObject();
            basicPersonal.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_BASIC_PERSONAL_INFO");
            basicPersonal.putOpt("KEY_SECTION_ID", "KEY_BASIC_PERSONAL_INFO");
            basicPersonal.putOpt("KEY_SECTION_LABEL", "Basic personal info");
            orderedList.put(basicPersonal);

            JSONObject mBasicObj = new JSONObject();
            // Basic info, additional personal info and declaration data start as empty objects;
            // objective, skills, experience, projects and education data start as empty arrays.
            blankProfile.putOpt("KEY_BASIC_PERSONAL_INFO", mBasicObj);


            JSONObject objectiveSection = new JSONObject();
            objectiveSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SINGLE_INPUT");
            objectiveSection.putOpt("KEY_SECTION_ID", "KEY_CAREER_OBJECTIVE");
            objectiveSection.putOpt("KEY_SECTION_LABEL", "Objective");
            orderedList.put(objectiveSection);

            JSONArray objectiveItems = new JSONArray();
            blankProfile.putOpt("KEY_CAREER_OBJECTIVE", objectiveItems);


            JSONObject skillsSection = new JSONObject();
            skillsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SKILLS");
            skillsSection.putOpt("KEY_SECTION_ID", "KEY_SKILLS");
            skillsSection.putOpt("KEY_SECTION_LABEL", "Skills");
            orderedList.put(skillsSection);

            JSONArray skillsDetail = new JSONArray();
            blankProfile.putOpt("KEY_SKILLS", skillsDetail);


            JSONObject workExperienceSection = new JSONObject();
            workExperienceSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_EXPERIENCE");
            workExperienceSection.putOpt("KEY_SECTION_ID", "KEY_EXPERIENCE");
            workExperienceSection.putOpt("KEY_SECTION_LABEL", "Experience");
            orderedList.put(workExperienceSection);

            JSONArray experienceObj = new JSONArray();
            blankProfile.putOpt("KEY_EXPERIENCE", experienceObj);


            JSONObject projectsSection = new JSONObject();
            projectsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_PROJECTS");
            projectsSection.putOpt("KEY_SECTION_ID", "KEY_PROJECTS");
            projectsSection.putOpt("KEY_SECTION_LABEL", "Projects");
            orderedList.put(projectsSection);

            JSONArray projectsObj = new JSONArray();
            blankProfile.putOpt("KEY_PROJECTS", projectsObj);


            JSONObject eduDetailInfo = new JSONObject();
            eduDetailInfo.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_EDUCATION");
            eduDetailInfo.putOpt("KEY_SECTION_ID", "KEY_EDUCATION");
            eduDetailInfo.putOpt("KEY_SECTION_LABEL", "Education");
            orderedList.put(eduDetailInfo);

            JSONArray educationObj = new JSONArray();
            blankProfile.putOpt("KEY_EDUCATION", educationObj);


            JSONObject additionalPersonal = new JSONObject();
            additionalPersonal.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ADDITIONAL_PERSONAL_INFO");
            additionalPersonal.putOpt("KEY_SECTION_ID", "KEY_ADDITIONAL_PERSONAL_INFO");
            additionalPersonal.putOpt("KEY_SECTION_LABEL", "Additional personal info");
            orderedList.put(additionalPersonal);

            JSONObject mAdditionalObj = new JSONObject();
            blankProfile.putOpt("KEY_ADDITIONAL_PERSONAL_INFO", mAdditionalObj);


            JSONObject declarationSign = new JSONObject();
            declarationSign.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SIGN_DECLARATION");
            declarationSign.putOpt("KEY_SECTION_ID", "KEY_DECLARATION_AND_SIGN");
            declarationSign.putOpt("KEY_SECTION_LABEL", "Declaration & Sign");
            orderedList.put(declarationSign);

            JSONObject declaration = new JSONObject();
            blankProfile.putOpt("KEY_DECLARATION_AND_SIGN", declaration);


            File fileDir = FileUtils.instance.getResumeDir();
            try {
                // The name is built from the current time in milliseconds, for example
                // Profile_12345.v2. Two calls in the same millisecond would produce the same name.
                String fileName = "Profile_" + System.currentTimeMillis() + ".v2";
                File file = new File(fileDir, fileName);
                FileUtils.writeText(file, blankProfile.toString());
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }

        } catch (Exception ex) {
            // This outer catch covers building the JSON; like the inner one, it only prints.
            ex.printStackTrace();
        }
    }

    /**
     * Ids that isDefaultSection treats as default: six of the eight sections createProfile adds,
     * leaving out the objective and declaration and sign. A new array is built on each call.
     */
    private JSONArray getDefaultSectionIds() {
        JSONArray defaultSectionIds = new JSONArray();
        defaultSectionIds.put("KEY_BASIC_PERSONAL_INFO");
        defaultSectionIds.put("KEY_SKILLS");
        defaultSectionIds.put("KEY_EXPERIENCE");
        defaultSectionIds.put("KEY_PROJECTS");
        defaultSectionIds.put("KEY_EDUCATION");
        defaultSectionIds.put("KEY_ADDITIONAL_PERSONAL_INFO");

        return defaultSectionIds;
    }

    /**
     * Builds the record listResumes shows for one file: file name, person name, phone, email,
     * headline, photo, resume name and last-modified time. The file passes through parseResume, so
     * a legacy file is summarised from its converted form without being rewritten. If the parsed
     * data has no basic personal info object, as when parseResume returns an empty object for
     * invalid JSON, optJSONObject gives null and the next optString call throws. The catch then
     * returns null, and the file is left out of the list.
     */
    private JSONObject readSummary(File file) {
        try {
            JSONObject summary = new JSONObject();
            String fileName = file.getName();
            String data = FileUtils.readStream(new FileInputStream(file));
            JSONObject resume = parseResume(data);
            JSONObject basicPersonalInfo = resume.optJSONObject("KEY_BASIC_PERSONAL_INFO");
            String personName = basicPersonalInfo.optString("KEY_NAME");
            String phone = basicPersonalInfo.optString("KEY_PHONE");
            String email = basicPersonalInfo.optString("KEY_EMAIL");
            String resumeHeadline = basicPersonalInfo.optString("KEY_RESUME_HEADLINE");
            String profilePhoto = basicPersonalInfo.optString("KEY_PROFILE_PHOTO");

            // optString yields an empty string for a missing key, so the empty check is what
            // selects the person's name as the fallback.
            String resumeName = resume.optString("KEY_RESUME_NAME");
            if (resumeName == null || resumeName.isEmpty()) {
                resumeName = personName;
            }
            summary.putOpt("KEY_FILE_NAME", fileName);
            summary.putOpt("KEY_NAME", personName);
            summary.putOpt("KEY_RESUME_NAME", resumeName);
            summary.putOpt("KEY_PHONE", phone);
            summary.putOpt("KEY_EMAIL", email);
            summary.putOpt("KEY_RESUME_HEADLINE", resumeHeadline);
            summary.putOpt("KEY_PROFILE_PHOTO", profilePhoto);
            // File.lastModified gives zero when the time can't be read; the summary is still
            // built.
            summary.putOpt("KEY_LAST_MODIFIED_TIME", file.lastModified());
            return summary;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Maps one legacy resume object to the version 2 layout in a new object and leaves legacyData
     * unchanged. Missing blocks read as empty, so even an empty legacy object yields basic info,
     * additional info, objective, skills, experience, projects, education and references entries
     * plus an ordered list. Any exception, including one from an array entry that is not an
     * object, is rethrown as IllegalArgumentException; parseResume catches it. The version marker
     * is added by parseResume, not here.
     */
    private JSONObject convertLegacyFormat(JSONObject legacyData) {
        JSONObject v2Format = new JSONObject();
        try {

            JSONObject otherDetailObj = legacyData.optJSONObject("otherDetail");
            if (otherDetailObj == null) otherDetailObj = new JSONObject(); // a block not filled in is empty
            JSONObject resumeHeadingObj = legacyData.optJSONObject("resumeHeading");
            // A missing heading block gives an empty headline.
            String resumeHeading = resumeHeadingObj == null ? "" : resumeHeadingObj.optString("resumeHeading");
            JSONArray dataJsonArray = null;
            JSONObject dataObj = null;

            // Basic details
            String mName="", mAddress="", mCity="", mState="", mZipCode="", mPhone="", mEmail="",
                   mDob="", mNationality="", mPassport="";
            // contactInfo feeds both the basic info and the additional info objects, so name,
            // phone and email end up in both.
            JSONObject mBasicInfoObj = legacyData.optJSONObject("contactInfo");
            if (mBasicInfoObj == null) mBasicInfoObj = new JSONObject();
            mName = mBasicInfoObj.optString("Name");
            mPhone = mBasicInfoObj.optString("ContactNo");
            mEmail = mBasicInfoObj.optString("EmailId");
            mDob = mBasicInfoObj.optString("DOB");
            mAddress = mBasicInfoObj.optString("Address");
            mCity = mBasicInfoObj.optString("City");
            mState = mBasicInfoObj.optString("State");
            mZipCode = mBasicInfoObj.optString("Pincode");
            // The street part is taken as is, and each later part is added with ", " only when
            // non-empty. Address "A", City "B", State "" and Pincode "C" give "A, B, C"; an empty
            // Address with City "B" gives ", B".
            String fullAddress = "";
            fullAddress += mAddress != null ? mAddress : "";
            fullAddress += (mCity != null && !mCity.isEmpty()) ? ", " + mCity : "";
            fullAddress += (mState != null && !mState.isEmpty()) ? ", " + mState : "";
            fullAddress += (mZipCode != null && !mZipCode.isEmpty()) ? ", " + mZipCode : "";
            mNationality = mBasicInfoObj.optString("Nationality");
            mPassport = mBasicInfoObj.optString("Passport");

            // Only name, phone, email and headline go into basic info; address, birth date,
            // nationality and passport are kept in additional info only.
            JSONObject basicPersonalInfo = new JSONObject();
            basicPersonalInfo.putOpt("KEY_NAME", mName);
            basicPersonalInfo.putOpt("KEY_PHONE", mPhone);
            basicPersonalInfo.putOpt("KEY_EMAIL", mEmail);
            basicPersonalInfo.putOpt("KEY_RESUME_HEADLINE", resumeHeading);
            v2Format.putOpt("KEY_BASIC_PERSONAL_INFO", basicPersonalInfo);

            JSONObject addInfo = new JSONObject();
            addInfo.putOpt("KEY_NAME", mName);
            addInfo.putOpt("KEY_PHONE", mPhone);
            addInfo.putOpt("KEY_EMAIL", mEmail);
            addInfo.putOpt("KEY_ADDRESS", fullAddress);
            addInfo.putOpt("KEY_DOB", mDob);
            addInfo.putOpt("KEY_NATIONALITY", mNationality);
            addInfo.putOpt("KEY_PASSPORT", mPassport);
            // Deal with languages
            dataJsonArray = otherDetailObj.optJSONArray("LanguageDetail");
            // Each entry becomes Title, or "Title - Detail" when Detail is non-empty, and entries
            // are joined by ", ". For example, [{Title "English", Detail "Fluent"}, {Title
            // "French"}] gives "English - Fluent, French". KEY_LANGUAGES is written only when
            // there is at least one entry.
            if (dataJsonArray != null && (dataJsonArray.length() > 0)) {
                int len = dataJsonArray.length();
                String langs = "";
                for (int i=0; i<len; ++i) {
                    // optJSONObject returns null for an entry that is not an object; the optString
                    // call then throws, and the whole conversion ends in the catch below. The same
                    // holds in every loop of this method.
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("Title");
                    String detail = dataObj.optString("Detail");
                    if(detail!=null && !detail.isEmpty()) {
                        title += " - " + detail;
                    }
                    langs += title;
                    if (i < (len-1)) {
                        langs += ", ";
                    }
                }
                addInfo.putOpt("KEY_LANGUAGES", langs);
            }
            v2Format.putOpt("KEY_ADDITIONAL_PERSONAL_INFO", addInfo);

            // Objective
            String careerObjective = "";
            // The objective block is looked up under two spellings, capitalised first. Inside
            // either block, the text is read from the CareerObjective key.
            JSONObject objectiveInfo = legacyData.optJSONObject("CareerObjective");
            if(objectiveInfo==null) {
                objectiveInfo = legacyData.optJSONObject("careerObjective");
            }
            careerObjective = objectiveInfo == null ? "" : objectiveInfo.optString("CareerObjective");
            // Here the objective is stored as an object holding the text under KEY_TITLE, while
            // createProfile stores an empty array under the same key.
            JSONObject careerObjectiveObj = new JSONObject();
            careerObjectiveObj.putOpt("KEY_TITLE",careerObjective);
            v2Format.putOpt("KEY_CAREER_OBJECTIVE",careerObjectiveObj);

            // Skills
            dataJsonArray = otherDetailObj.optJSONArray("SkillDetail");
            // Skills always get an array, empty when the legacy data has none; each entry folds
            // Detail into the title the same way as the languages.
            JSONArray keySkills = new JSONArray();
            if (dataJsonArray != null) {
                int len = dataJsonArray.length();
                for (int i=0; i<len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("Title");
                    String detail = dataObj.optString("Detail");
                    if(detail!=null && !detail.isEmpty()) {
                        title += " - " + detail;
                    }
                    JSONObject skillObj = new JSONObject();
                    skillObj.putOpt("KEY_TITLE", title);
                    keySkills.put(skillObj);
                }
            }
            v2Format.putOpt("KEY_SKILLS", keySkills);

            // Experience
            JSONArray experienceArray = new JSONArray();
            // The array is stored before it is filled. Later puts go into the same JSONArray, so
            // they show through v2Format.
            v2Format.putOpt("KEY_EXPERIENCE", experienceArray);
            // Experience, projects, education, references and user sections come from top-level
            // legacy keys. Languages, skills, achievements, hobbies, interests and strengths come
            // from inside otherDetail.
            dataJsonArray = legacyData.optJSONArray("workExperience");
            if (dataJsonArray != null) {
                int len = dataJsonArray.length();
                for (int i=0; i<len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String company = dataObj.optString("Company");
                    String designation = dataObj.optString("Designation");
                    String startDate = dataObj.optString("From");
                    String endDate = dataObj.optString("To");
                    String resp = dataObj.optString("responsibility");

                    JSONObject exp = new JSONObject();
                    // Each of the five keys is always written, because optString gives an empty
                    // string rather than null for a missing field.
                    exp.put("KEY_ORGANIZATION", company);
                    exp.put("KEY_DESIGNATION", designation);
                    exp.put("KEY_START_DATE", startDate);
                    exp.put("KEY_END_DATE", endDate);
                    exp.put("KEY_RESPONSIBILITY", resp);
                    experienceArray.put(exp);
                }
            }

            // Projects
            JSONArray projectsArray = new JSONArray();
            v2Format.putOpt("KEY_PROJECTS", projectsArray);
            dataJsonArray = legacyData.optJSONArray("projectDetail");
            if (dataJsonArray != null) {
                int len = dataJsonArray.length();
                for (int i=0; i<len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("ProjectName");
                    String role = dataObj.optString("Role");
                    String duration = dataObj.optString("ProjectDuration");
                    String teamSize = dataObj.optString("TeamSize");
                    String details = dataObj.optString("ProjectDetail");

                    JSONObject proj = new JSONObject();
                    proj.put("KEY_PROJECT_TITLE", title);
                    proj.put("KEY_ROLE", role);
                    proj.put("KEY_DURATION", duration);
                    proj.put("KEY_TEAM_SIZE", teamSize);
                    proj.put("KEY_PROJECT_DETAIL", details);
                    projectsArray.put(proj);
                }
            }


            // Education
            JSONArray educationArray = new JSONArray();
            v2Format.putOpt("KEY_EDUCATION", educationArray);
            dataJsonArray = legacyData.optJSONArray("educationDetail");
            if (dataJsonArray != null) {
                int len = dataJsonArray.length();
                for (int i=0; i<len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String degree = dataObj.optString("Degree");
                    String school = dataObj.optString("Institute");
                    String uni = dataObj.optString("University");
                    // A non-empty University replaces Institute: Institute "X" with University "Y"
                    // stores "Y", and with University "" stores "X".
                    if(uni != null && !uni.isEmpty()) {
                        school = uni;
                    }
                    String grade = dataObj.optString("Percentage");
                    String year = dataObj.optString("YearOfPassing");

                    JSONObject education = new JSONObject();
                    education.put("KEY_COURSE_OR_DEGREE", degree);
                    education.put("KEY_UNI_OR_SCHOOL", school);
                    education.put("KEY_GRADE_OR_SCORE", grade);
                    education.put("KEY_COMPLETION_YEAR", year);
                    educationArray.put(education);
                }
            }


            // Achievements
            JSONArray achievementsArray = new JSONArray();
            // Achievements, hobbies, interests and strengths are stored only when they have at
            // least one entry. The same non-empty test later decides whether each one's header
            // enters the ordered list, so data and header stay paired.
            dataJsonArray = otherDetailObj.optJSONArray("AchievementDetail");
            if(dataJsonArray != null && (dataJsonArray.length() > 0)) {
                int len = dataJsonArray.length();
                for (int i = 0; i < len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("Title");
                    String detail = dataObj.optString("Detail");
                    if (detail != null && !detail.isEmpty()) {
                        title += " - " + detail;
                    }
                    JSONObject achievementsObj = new JSONObject();
                    achievementsObj.putOpt("KEY_TITLE", title);
                    achievementsArray.put(achievementsObj);
                }
                v2Format.putOpt("KEY_ACHIEVEMENTS", achievementsArray);
            }


            // Hobbies
            dataJsonArray = otherDetailObj.optJSONArray("HobbyDetail");
            JSONArray hobbiesArray = new JSONArray();
            if(dataJsonArray != null && (dataJsonArray.length() > 0)) {
                int len = dataJsonArray.length();
                for (int i = 0; i < len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("Title");
                    String detail = dataObj.optString("Detail");
                    if (detail != null && !detail.isEmpty()) {
                        title += " - " + detail;
                    }
                    JSONObject hobbyObj = new JSONObject();
                    hobbyObj.putOpt("KEY_TITLE", title);
                    hobbiesArray.put(hobbyObj);
                }
                v2Format.putOpt("KEY_HOBBIES", hobbiesArray);
            }


            // Interests
            dataJsonArray = otherDetailObj.optJSONArray("AreaInterestDetail");
            JSONArray interestsArray = new JSONArray();
            if(dataJsonArray != null && (dataJsonArray.length() > 0)) {
                int len = dataJsonArray.length();
                for (int i = 0; i < len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("Title");
                    String detail = dataObj.optString("Detail");
                    if (detail != null && !detail.isEmpty()) {
                        title += " - " + detail;
                    }
                    JSONObject interestObj = new JSONObject();
                    interestObj.putOpt("KEY_TITLE", title);
                    interestsArray.put(interestObj);
                }
                v2Format.putOpt("KEY_INTERESTS", interestsArray);
            }


            // Strengths
            dataJsonArray = otherDetailObj.optJSONArray("StrengthDetail");
            JSONArray strengthsArray = new JSONArray();
            if(dataJsonArray != null && (dataJsonArray.length() > 0)) {
                int len = dataJsonArray.length();
                for (int i = 0; i < len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String title = dataObj.optString("Title");
                    String detail = dataObj.optString("Detail");
                    if (detail != null && !detail.isEmpty()) {
                        title += " - " + detail;
                    }
                    JSONObject strengthObj = new JSONObject();
                    strengthObj.putOpt("KEY_TITLE", title);
                    strengthsArray.put(strengthObj);
                }
                v2Format.putOpt("KEY_STRENGTHS", strengthsArray);
            }


            // References
            JSONArray referencesArray = new JSONArray();
            // References always get an array, but their header is added to the ordered list only
            // when it has entries.
            v2Format.putOpt("KEY_REFERENCES", referencesArray);
            dataJsonArray = legacyData.optJSONArray("referenceDetail");
            if(dataJsonArray != null && (dataJsonArray.length() > 0)) {
                int len = dataJsonArray.length();
                for (int i = 0; i < len; ++i) {
                    dataObj = dataJsonArray.optJSONObject(i);
                    String name = dataObj.optString("ReferenceName");
                    String designation = dataObj.optString("ReferenceDesignation");
                    String org = dataObj.optString("ReferenceOrganization");
                    String phone = dataObj.optString("ReferenceContactNo");
                    String email = dataObj.optString("ReferenceEmail");

                    JSONObject reference = new JSONObject();
                    reference.put("KEY_NAME", name);
                    reference.put("KEY_DESIGNATION", designation);
                    reference.put("KEY_ORGANIZATION", org);
                    reference.put("KEY_PHONE", phone);
                    reference.put("KEY_EMAIL", email);
                    referencesArray.put(reference);
                }
            }


            // User defined sections
            JSONObject userSectionsObj = legacyData.optJSONObject("UserDefineSections");
            JSONArray userSectionsList = new JSONArray();
            if (userSectionsObj != null) {
                // Each key of UserDefineSections becomes its own array-input section whose id and
                // label are both the legacy key, with its data stored at the top level under that
                // key. Headers follow the iteration order of keys().
                Iterator<String> userSectionKeys = userSectionsObj.keys();

                while (userSectionKeys.hasNext()) {
                    String sectionName = userSectionKeys.next();

                    JSONObject userSectionHeaderObj = new JSONObject();
                    userSectionHeaderObj.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
                    userSectionHeaderObj.putOpt("KEY_SECTION_ID", sectionName);
                    userSectionHeaderObj.putOpt("KEY_SECTION_LABEL", sectionName);
                    // The header is kept even when the section has no entries, while the data
                    // array below is stored only when it is non-empty; getArray creates the
                    // missing array when it is first asked for.
                    userSectionsList.put(userSectionHeaderObj);

                    // getJSONArray throws a JSONException when the value is not an array, which
                    // ends the conversion through the catch below.
                    JSONArray sectionDataArray = userSectionsObj.getJSONArray(sectionName);
                    if (sectionDataArray != null && (sectionDataArray.length() > 0)) {
                        JSONArray userSectionDetails = new JSONArray();
                        int len = sectionDataArray.length();
                        for (int i = 0; i < len; ++i) {
                            dataObj = sectionDataArray.optJSONObject(i);
                            String title = dataObj.optString("Title");
                            String detail = dataObj.optString("Detail");
                            if (detail != null && !detail.isEmpty()) {
                                title += " - " + detail;
                            }
                            JSONObject sectionObj = new JSONObject();
                            sectionObj.putOpt("KEY_TITLE", title);
                            userSectionDetails.put(sectionObj);
                        }
                        v2Format.putOpt(sectionName, userSectionDetails);
                    }
                }
            }


            // Now update the section headings list
            JSONArray orderedList = new JSONArray();
            // Resulting header order: basic info; objective if its text is non-empty; skills,
            // experience, projects and education; then achievements, interests, hobbies and
            // strengths, each only if filled; additional personal info; user sections; references
            // if filled; and declaration and sign last.
            v2Format.putOpt("KEY_SECTION_ORDERED_LIST", orderedList);

            JSONObject basicPersonal = new JSONObject();
            basicPersonal.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_BASIC_PERSONAL_INFO");
            basicPersonal.putOpt("KEY_SECTION_ID", "KEY_BASIC_PERSONAL_INFO");
            basicPersonal.putOpt("KEY_SECTION_LABEL", "Basic personal info");
            orderedList.put(basicPersonal);

            JSONObject objectiveSection = new JSONObject();
            objectiveSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SINGLE_INPUT");
            objectiveSection.putOpt("KEY_SECTION_ID", "KEY_CAREER_OBJECTIVE");
            objectiveSection.putOpt("KEY_SECTION_LABEL", "Objective");
            if (careerObjective != null && !careerObjective.isEmpty()) {
                orderedList.put(objectiveSection);
            }

            JSONObject skillsSection = new JSONObject();
            skillsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SKILLS");
            skillsSection.putOpt("KEY_SECTION_ID", "KEY_SKILLS");
            skillsSection.putOpt("KEY_SECTION_LABEL", "Skills");
            orderedList.put(skillsSection);

            JSONObject workExperienceSection = new JSONObject();
            workExperienceSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_EXPERIENCE");
            workExperienceSection.putOpt("KEY_SECTION_ID", "KEY_EXPERIENCE");
            workExperienceSection.putOpt("KEY_SECTION_LABEL", "Experience");
            orderedList.put(workExperienceSection);

            JSONObject projectsSection = new JSONObject();
            projectsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_PROJECTS");
            projectsSection.putOpt("KEY_SECTION_ID", "KEY_PROJECTS");
            projectsSection.putOpt("KEY_SECTION_LABEL", "Projects");
            orderedList.put(projectsSection);

            JSONObject educationSection = new JSONObject();
            educationSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_EDUCATION");
            educationSection.putOpt("KEY_SECTION_ID", "KEY_EDUCATION");
            educationSection.putOpt("KEY_SECTION_LABEL", "Education");
            orderedList.put(educationSection);

            JSONObject achievementsSection = new JSONObject();
            achievementsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            achievementsSection.putOpt("KEY_SECTION_ID", "KEY_ACHIEVEMENTS");
            achievementsSection.putOpt("KEY_SECTION_LABEL", "Achievements");
            if(achievementsArray != null && (achievementsArray.length() > 0)) {
                orderedList.put(achievementsSection);
            }

            JSONObject interestsSection = new JSONObject();
            interestsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            interestsSection.putOpt("KEY_SECTION_ID", "KEY_INTERESTS");
            interestsSection.putOpt("KEY_SECTION_LABEL", "Interests");
            if(interestsArray != null && (interestsArray.length() > 0)) {
                orderedList.put(interestsSection);
            }

            JSONObject hobbiesSection = new JSONObject();
            hobbiesSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            hobbiesSection.putOpt("KEY_SECTION_ID", "KEY_HOBBIES");
            hobbiesSection.putOpt("KEY_SECTION_LABEL", "Hobbies");
            if(hobbiesArray != null && (hobbiesArray.length() > 0)) {
                orderedList.put(hobbiesSection);
            }

            JSONObject strengthsSection = new JSONObject();
            strengthsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            strengthsSection.putOpt("KEY_SECTION_ID", "KEY_STRENGTHS");
            strengthsSection.putOpt("KEY_SECTION_LABEL", "Strengths");
            if(strengthsArray != null && (strengthsArray.length() > 0)) {
                orderedList.put(strengthsSection);
            }

            JSONObject addInfoSection = new JSONObject();
            addInfoSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ADDITIONAL_PERSONAL_INFO");
            addInfoSection.putOpt("KEY_SECTION_ID", "KEY_ADDITIONAL_PERSONAL_INFO");
            addInfoSection.putOpt("KEY_SECTION_LABEL", "Additional personal info");
            orderedList.put(addInfoSection);

            if(userSectionsList.length() > 0) {
                int len = userSectionsList.length();
                for (int i=0; i<len; ++i) {
                    orderedList.put(userSectionsList.optJSONObject(i));
                }
            }

            JSONObject refsSection = new JSONObject();
            refsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_REFERENCES");
            refsSection.putOpt("KEY_SECTION_ID", "KEY_REFERENCES");
            refsSection.putOpt("KEY_SECTION_LABEL", "References");
            if(referencesArray != null && (referencesArray.length() > 0)) {
                orderedList.put(refsSection);
            }

            JSONObject declSignSection = new JSONObject();
            declSignSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SIGN_DECLARATION");
            declSignSection.putOpt("KEY_SECTION_ID", "KEY_DECLARATION_AND_SIGN");
            declSignSection.putOpt("KEY_SECTION_LABEL", "Declaration & Sign");
            orderedList.put(declSignSection);
        } catch(JSONException jex) {
            // Both catches wrap the cause in IllegalArgumentException; parseResume turns that into
            // an empty result.
            throw new IllegalArgumentException(jex);
        } catch(Exception ex) {
            throw new IllegalArgumentException(ex);
        }
        return v2Format;
    }

    // for migrating old format resumes to v2
    public static void migrateFiles() {
        // Converts each file in the resume directory whose name doesn't end in .v2 into a version
        // 2 file beside it, then deletes the original. For notes.js, the resume name becomes notes
        // and the new file is notes.js.v2. The original is deleted only after the write has
        // succeeded. A read or write IOException, including trying to open a subdirectory, keeps
        // the file and moves on to the next one. A second run skips the .v2 files the first run
        // wrote.
        File fileDir = FileUtils.instance.getResumeDir();
        File[] list = fileDir.listFiles();
        // listFiles returns null when the directory can't be listed, and then nothing is migrated.
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                String name = file.getName();
                if (name.endsWith(".v2")) {
                    continue;
                }
                try {
                    String data = FileUtils.readStream(new FileInputStream(file));
                    JSONObject resObj = ResumeStore.instance.parseResume(data);
                    if (resObj.length() == 0) continue; // not a resume, or one that can't be converted: kept as it is
                    try {
                        String resumeName = name;
                        if (name.endsWith(".js")) {
                            resumeName = name.substring(0, name.length()-3);
                        }
                        // This replaces any KEY_RESUME_NAME the data already had, as in a file
                        // that is already in version 2 layout but lacks the .v2 extension.
                        resObj.putOpt("KEY_RESUME_NAME", resumeName);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    name += ".v2";
                    FileUtils.writeText(new File(fileDir, name), resObj.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    // File.delete reports failure by returning false rather than throwing. In that
                    // case both files remain in the directory, and listResumes lists both.
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // newest files first
    private List sortByModified(File[] files) {
        // The file array is copied into a new list, so the caller's array is not reordered.
        List list = new ArrayList<>(Arrays.asList(files));
        // -ve value if object1 should come before object2
        Collections.sort(list, new Comparator<File>() {
            public int compareByLastModified(File fileA, File fileB) {
                return Long.compare(fileA.lastModified(), fileB.lastModified());
            }

            @Override
            public int compare(File a, File b) {
                return compareByLastModified(a, b);
            }
        });
        // The sort is ascending by lastModified, and reversing it puts the newest first: times
        // 100, 300, 200 become 100, 200, 300 and then 300, 200, 100. The sort is stable, so files
        // with equal times end up in the reverse of their listing order.
        Collections.reverse(list);
        return list;
    }

    /**
     * Appends a section header while keeping declaration and sign last when it is already last.
     * Adding X to [basic, skills, declaration] gives [basic, skills, X, declaration]; if
     * declaration is elsewhere or absent, X goes to the end. Only the header is added; getArray or
     * getObject creates the data entry on first use. Adding an id that is already listed gives two
     * entries.
     */
    public void addSection(JSONObject section) {
        try {
            JSONArray orderedListArray = getOrderedSectionList();
            // On an empty list the index is -1, optJSONObject returns null, and the else branch
            // appends.
            JSONObject declSign = orderedListArray.optJSONObject(orderedListArray.length() - 1);
            // The id match is case-insensitive.
            if (declSign != null && "KEY_DECLARATION_AND_SIGN".equalsIgnoreCase(declSign.optString("KEY_SECTION_ID"))) {
                Object declaration = orderedListArray.remove(orderedListArray.length() - 1);
                orderedListArray.put(section);
                orderedListArray.put(declaration);
            } else {
                orderedListArray.put(section);
            }
            // The list is stored back because getOrderedSectionList returns a new, unattached
            // array when the key is missing.
            resumeData.putOpt("KEY_SECTION_ORDERED_LIST", orderedListArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the raw text of a file in the resume directory, with no parsing or conversion and
     * without touching the open resume. A missing file ends in an IOException for the caller,
     * since FileInputStream throws FileNotFoundException.
     */
    public String readFile(String fname) throws IOException {
        File fileDir = FileUtils.instance.getResumeDir();
        File file = new File(fileDir, fname);
        return FileUtils.readStream(new FileInputStream(file));
    }

    /**
     * Returns summaries of every file in the resume directory, newest modification first, whatever
     * the file's extension. Files that can't be read or parsed, or have no basic personal info,
     * are left out, so the array can be shorter than the file count. A directory that can't be
     * listed gives an empty array.
     */
    public JSONArray listResumes() {
        JSONArray summary = new JSONArray();
        File fileDir = FileUtils.instance.getResumeDir();
        File[] list = fileDir.listFiles();
        if (list != null) {
            List sortedList = sortByModified(list);
            for (int i = 0; i < sortedList.size(); i++) {
                File file = (File) sortedList.get(i);
                JSONObject resumeSummary = readSummary(file);
                if (resumeSummary != null) {
                    summary.put(resumeSummary);
                }
            }
        }
        return summary;
    }

    /**
     * Returns the array stored under key. If the key is missing or holds something other than an
     * array, an empty array is created and stored in its place. The array returned lives inside
     * resumeData, so callers edit it in place and save persists the edit.
     */
    public JSONArray getArray(String key) {
        JSONArray obj = resumeData.optJSONArray(key);
        if (obj == null) {
            obj = new JSONArray();
            try {
                resumeData.put(key, obj);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Works like getArray but for objects: a missing key, or one holding a non-object value such
     * as an array, gets a new empty object stored in its place.
     */
    public JSONObject getObject(String key) {
        JSONObject obj = resumeData.optJSONObject(key);
        if (obj == null) {
            obj = new JSONObject();
            try {
                resumeData.put(key, obj);
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        return obj;
    }

    public String getThemeBgColor() {
        String bgColor = resumeData.optString("KEY_RESUME_THEME_BG_COLOR");
        // The default "#D0D0D0" is returned when the key is missing or holds an empty string;
        // setThemeColors stores the value.
        return (bgColor.isEmpty()) ? "#D0D0D0" : bgColor;
    }

    public String getThemeFontColor() {
        String fontColor = resumeData.optString("KEY_RESUME_THEME_FONT_COLOR");
        // Uses the same fallback rule as the background colour, with "#000000" as the default.
        return (fontColor.isEmpty()) ? "#000000" : fontColor;
    }

    public String getSectionHeaderAlignment() {
        String alignment = null;
        try {
            // optString returns an empty string when no alignment is stored, so callers get ""
            // rather than null.
            alignment = resumeData.optString("KEY_SECTION_HEADER_ALIGNMENT");
        } catch (Exception ex) {
            ex.printStackTrace();
            alignment = "";
        }
        return alignment;
    }

    public JSONArray getOrderedSectionList() {
        // When the key is present, the stored array itself is returned. When it is missing, the
        // new array is not stored, so changes to it are lost unless they are put back, as
        // addSection does.
        JSONArray obj = resumeData.optJSONArray("KEY_SECTION_ORDERED_LIST");
        if (obj == null) {
            obj = new JSONArray();
        }
        return obj;
    }

    /**
     * Builds eleven optional section headers, each with type, id and label, fresh on every call,
     * so callers may change them. Objective, declaration and sign, and references have their own
     * section types; the other eight are array-input sections.
     */
    public JSONArray getDefaultSections() {
        JSONArray defaultSections = new JSONArray();
        try {

            JSONObject objectiveSection = new JSONObject();
            objectiveSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SINGLE_INPUT");
            objectiveSection.putOpt("KEY_SECTION_ID", "KEY_CAREER_OBJECTIVE");
            objectiveSection.putOpt("KEY_SECTION_LABEL", "Objective");
            defaultSections.put(objectiveSection);

            JSONObject declSignSection = new JSONObject();
            declSignSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_SIGN_DECLARATION");
            declSignSection.putOpt("KEY_SECTION_ID", "KEY_DECLARATION_AND_SIGN");
            declSignSection.putOpt("KEY_SECTION_LABEL", "Declaration & Sign");
            defaultSections.put(declSignSection);

            JSONObject refsSection = new JSONObject();
            refsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_REFERENCES");
            refsSection.putOpt("KEY_SECTION_ID", "KEY_REFERENCES");
            refsSection.putOpt("KEY_SECTION_LABEL", "References");
            defaultSections.put(refsSection);

            JSONObject certsSection = new JSONObject();
            certsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            certsSection.putOpt("KEY_SECTION_ID", "KEY_CERTIFICATES");
            certsSection.putOpt("KEY_SECTION_LABEL", "Certifications");
            defaultSections.put(certsSection);

            JSONObject achievementsSection = new JSONObject();
            achievementsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            achievementsSection.putOpt("KEY_SECTION_ID", "KEY_ACHIEVEMENTS");
            achievementsSection.putOpt("KEY_SECTION_LABEL", "Achievements");
            defaultSections.put(achievementsSection);

            JSONObject hobbiesSection = new JSONObject();
            hobbiesSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            hobbiesSection.putOpt("KEY_SECTION_ID", "KEY_HOBBIES");
            hobbiesSection.putOpt("KEY_SECTION_LABEL", "Hobbies");
            defaultSections.put(hobbiesSection);

            JSONObject interestsSection = new JSONObject();
            interestsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            interestsSection.putOpt("KEY_SECTION_ID", "KEY_INTERESTS");
            interestsSection.putOpt("KEY_SECTION_LABEL", "Interests");
            defaultSections.put(interestsSection);

            JSONObject publicationsSection = new JSONObject();
            publicationsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            publicationsSection.putOpt("KEY_SECTION_ID", "KEY_PUBLICATIONS");
            publicationsSection.putOpt("KEY_SECTION_LABEL", "Publications");
            defaultSections.put(publicationsSection);

            JSONObject awardsSection = new JSONObject();
            awardsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            awardsSection.putOpt("KEY_SECTION_ID", "KEY_AWARDS");
            awardsSection.putOpt("KEY_SECTION_LABEL", "Awards");
            defaultSections.put(awardsSection);

            JSONObject addnInfoSection = new JSONObject();
            addnInfoSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            addnInfoSection.putOpt("KEY_SECTION_ID", "KEY_ADDITIONAL_INFO");
            addnInfoSection.putOpt("KEY_SECTION_LABEL", "Additional Info");
            defaultSections.put(addnInfoSection);

            JSONObject internsSection = new JSONObject();
            internsSection.putOpt("KEY_SECTION_TYPE", "SECTIONTYPE_ARRAY_INPUT");
            internsSection.putOpt("KEY_SECTION_ID", "KEY_INTERNSHIPS");
            internsSection.putOpt("KEY_SECTION_LABEL", "Internships");
            defaultSections.put(internsSection);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultSections;

    }

    // data without the v2 version marker is converted from the legacy format
    public JSONObject parseResume(String jsonData) {
        // Invalid JSON, or a conversion that throws, gives an empty JSONObject rather than an
        // exception. Callers detect that case: migrateFiles checks for length zero, and
        // readSummary fails on the missing basic info. Data marked version "2" is returned
        // untouched even if sections are missing. Anything else, including a missing marker, goes
        // through convertLegacyFormat and is then stamped "2". Nothing is written back to disk
        // here.
        try {
            JSONObject resObj = new JSONObject(jsonData);
            String version = resObj.optString("KEY_RESUME_DATA_VERSION");
            if (version != null && version.equalsIgnoreCase("2")) {
                return resObj;
            }
            try {
                JSONObject v2Format = convertLegacyFormat(resObj);
                v2Format.putOpt("KEY_RESUME_DATA_VERSION", "2");
                return v2Format;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Matches sectionId case-insensitively against getDefaultSectionIds. A null id matches
     * nothing, because equalsIgnoreCase(null) is false. The objective and declaration and sign
     * count as not default here even though createProfile adds them.
     */
    public boolean isDefaultSection(String sectionId) {
        JSONArray defaultIds = getDefaultSectionIds();
        for (int i=0; i<defaultIds.length(); ++i) {
            String id = defaultIds.optString(i);
            if (id != null && id.equalsIgnoreCase(sectionId)) {
                return true;
            }
        }
        return false;
    }

    public void loadResume(String fname) {
        // Loading the name already open, compared case-insensitively, returns at once and keeps
        // the in-memory data, unsaved edits included. renameResume clears currentFileName so that
        // the next load reads the file again.
        if (currentFileName != null && currentFileName.equalsIgnoreCase(fname)) {
            return;
        }
        // The name is set before reading, so when the file is missing it still becomes the target
        // of save.
        currentFileName = fname;
        try {
            File fileDir = FileUtils.instance.getResumeDir();
            File file = new File(fileDir, currentFileName);
            if (file.exists()) {
                String data = FileUtils.readFile(file);
                // A legacy file is converted only in memory here; the file itself changes when
                // save runs.
                resumeData = parseResume(data);
            } else {
                // no such resume (a sample is read from the assets): start empty, not with the one loaded last
                resumeData = new JSONObject();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // nothing of another resume is kept, or saved, under this name
            resumeData = new JSONObject();
            currentFileName = "";
        }
    }

    public void removeField(String key) {
        // Removes a top-level entry from the open resume; the file changes only at the next save.
        // Removing a section's data leaves its header in the ordered list.
        resumeData.remove(key);
    }

    /**
     * Writes the whole open resume over the file named by currentFileName, so loadResume must run
     * first because the name starts empty. Data read from a legacy file is written in version 2
     * layout, while the file keeps its old name. Failures are printed, not reported.
     */
    public void save() {
        try {
            File fileDir = FileUtils.instance.getResumeDir();
            FileUtils.writeText(new File(fileDir, currentFileName), resumeData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the resume name stored inside the file; the file name stays the same. The file
     * is parsed first, so a legacy file is rewritten in version 2 layout. This works on the disk
     * copy, not on resumeData, and it clears currentFileName so the next loadResume rereads the
     * file; any unsaved in-memory edits are replaced at that point. A missing file leaves
     * everything unchanged.
     */
    public void renameResume(String fileName, String newName) {
        try {
            File fileDir = FileUtils.instance.getResumeDir();
            File resumeFile = new File(fileDir, fileName);
            if (resumeFile.exists()) {
                JSONObject resObj = parseResume(FileUtils.readFile(resumeFile));
                resObj.putOpt("KEY_RESUME_NAME", newName);
                FileUtils.writeText(resumeFile, resObj.toString());
                currentFileName = "";
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * putOpt skips a null value, so passing null keeps the colour already stored, and the getters
     * fall back to their defaults only when no value was ever stored. The change reaches the file
     * at the next save.
     */
    public void setThemeColors(String bgColor, String fontColor) {
        try {
            resumeData.putOpt("KEY_RESUME_THEME_BG_COLOR", bgColor);
            resumeData.putOpt("KEY_RESUME_THEME_FONT_COLOR", fontColor);
        } catch(JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * As with setThemeColors, a null alignment leaves the stored one in place, and the change
     * reaches the file at the next save.
     */
    public void setSectionHeaderAlignment(String alignment) {
        try {
            resumeData.putOpt("KEY_SECTION_HEADER_ALIGNMENT", alignment);
        } catch(JSONException ex) {
            ex.printStackTrace();
        }
    }
}
