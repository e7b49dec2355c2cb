package ui.styleable;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.resume.util.FileUtils;

public class AppState {

    public static class ProfileStore {
        public static JSONObject contactDetails, heading, briefSummary, careerObjective, declaration, otherDetails, userDefinedFields, themeJson;
        public static JSONArray educationDetails, workExperiences, projectDetails, references;
        static File file;

        public static void loadProfile(String name) {
            file = new File(FileUtils.instance.getResumeDir(), name + ".js");
            String text = "{}";
            try {
                if (file.exists()) {
                    text = FileUtils.readFile(file);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                file = null; // what could not be read is not saved over
            }
            read(text);
        }

        public static void loadSampleProfile(String name, Context ctx) {
            file = null;
            String text = "{}";
            try {
                text = FileUtils.readAsset(ctx, name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            read(text);
        }

        static void read(String text) {
            JSONObject root;
            try {
                root = new JSONObject(text);
            } catch (Exception ex) {
                root = new JSONObject();
                file = null; // what could not be read is not saved over
            }
            contactDetails = object(root, "contactInfo");
            heading = object(root, "resumeHeading");
            briefSummary = object(root, "briefSummary");
            careerObjective = object(root, root.has("CareerObjective") ? "CareerObjective" : "careerObjective");
            declaration = object(root, "declaration");
            otherDetails = object(root, "otherDetail");
            userDefinedFields = object(root, "UserDefineSections");
            themeJson = object(root, "theme");
            educationDetails = array(root, "educationDetail");
            workExperiences = array(root, "workExperience");
            projectDetails = array(root, "projectDetail");
            references = array(root, "referenceDetail");
            try {
                for (String key : new String[]{"Name", "EmailId", "ContactNo", "Address", "City", "State", "Pincode",
                        "Nationality", "DOB", "Gender", "MaritalStatus", "Passport", "Sign"}) {
                    contactDetails.put(key, contactDetails.optString(key));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        static JSONObject object(JSONObject root, String key) {
            JSONObject obj = root.optJSONObject(key);
            return obj != null ? obj : new JSONObject();
        }

        static JSONArray array(JSONObject root, String key) {
            JSONArray arr = root.optJSONArray(key);
            return arr != null ? arr : new JSONArray();
        }

        public static void save() {
            if (file == null) {
                return;
            }
            try {
                JSONObject root = new JSONObject();
                root.put("contactInfo", contactDetails);
                root.put("resumeHeading", heading);
                root.put("briefSummary", briefSummary);
                root.put("CareerObjective", careerObjective);
                root.put("declaration", declaration);
                root.put("otherDetail", otherDetails);
                root.put("UserDefineSections", userDefinedFields);
                root.put("theme", themeJson);
                root.put("educationDetail", educationDetails);
                root.put("workExperience", workExperiences);
                root.put("projectDetail", projectDetails);
                root.put("referenceDetail", references);
                FileUtils.writeText(file, root.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public static void saveTheme() {
            save();
        }
    }
}
