/*
 * Shows six editable lists of profile extras (skills, achievements, hobbies, languages, areas of
 * interest and strengths), each backed by a JSONArray inside the shared
 * AppState.ProfileStore.otherDetails object. The fragment inflates its layout and binds each
 * ListView to a DetailAdapter over the stored array. It sizes every list to the full height of its
 * rows. Tapping a row, its edit icon or an add button opens DetailEditDialog with a topic and the
 * row's JSON, or an empty string for a new entry. On OK the dialog writes into the stored array,
 * appending or replacing at selectedIndex, then refreshes and resizes the lists through static
 * fields. Pausing the fragment calls save on the store.
 */
package app.sections;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalterex.resume.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.styleable.AppState;

/**
 * Owns the views for the six lists. The lists, adapters, selectedIndex and screenWidth are static
 * so the static nested dialogs can reach them without a reference to this fragment.
 */
public class OtherDetailFragment extends Fragment {
    /**
     * Add buttons, one per list; each opens DetailEditDialog in add mode for its topic.
     */
    ImageView addSkillButton;
    ImageView addAchievementButton;
    ImageView addHobbyButton;
    ImageView addLanguageButton;
    ImageView addInterestButton;
    private ImageView addStrengthButton;

    /**
     * Held statically so DetailEditDialog's OK handler can invalidate and resize them; they point
     * at the views built by the most recent onCreateView.
     */
    static ListView skillList;
    static ListView achievementList;
    static ListView hobbyList;
    static ListView languageList;
    static ListView interestList;
    static ListView strengthList;

    /**
     * One adapter per list; the dialog re-points their items at the stored arrays and notifies
     * them after each save.
     */
    static DetailAdapter skillAdapter;
    static DetailAdapter achievementAdapter;
    static DetailAdapter hobbyAdapter;
    static DetailAdapter languageAdapter;
    static DetailAdapter interestAdapter;
    static DetailAdapter strengthAdapter;

    static RelativeLayout skillLayout;
    static RelativeLayout achievementLayout;
    static RelativeLayout hobbyLayout;
    static RelativeLayout languageLayout;

    /**
     * Position of the row last opened for editing, written by the row and edit-icon handlers and
     * read by the dialog's OK handler to pick which element to replace. One value is shared by all
     * six lists, so it refers to whichever list opened the dialog most recently.
     */
    static int selectedIndex;

    /**
     * Dialog window width in pixels, set in onCreateView as the display width minus 50, so 1080
     * becomes 1030. Both dialogs read it in onStart, so it stays 0 until this fragment has built
     * its view.
     */
    static int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_other_detail, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getActivity() must be non-null here, which holds while the view is being created;
        // getMetrics fills displayMetrics with the current display size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels-50;

        // Wires all click handlers and attaches the adapters before the view is returned, so the
        // lists are populated on first display.
        initViews(view);

        return view;
    }

    public void reset() {
    }

    @Override
    public void onPause() {
        super.onPause();
        reset();
        // Called on every pause, so edits made in the dialogs are handed to the store's save
        // whenever the user leaves this screen.
        AppState.ProfileStore.save();
    }

    // Sizes the list so that every row is shown without scrolling.
    public static void setListHeight(ListView listView){
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null){
            // pre-condition
            return;
        }

        // Each row is built through the adapter and measured with an unspecified spec (0, 0), and
        // its natural height is summed; three 60 px rows give 180.
        int totalHeight = 0;
        for(int i = 0; i < listAdapter.getCount(); i++){
            // getView is called with no convertView, so each row is inflated fresh just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. Three rows with a 2 px divider
        // give 180 + 2 * 2 = 184. An empty adapter gives max(0, -1) = 0 dividers and a height of
        // 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() -1));
        // Setting the params again requests a new layout with the fixed height.
        listView.setLayoutParams(params);
    }
    /**
     * Presents one JSONArray of objects with Title and Detail keys as list rows. When built from
     * the store, items is the same array object the store holds, so changes to it show after
     * notifyDataSetChanged. topic is forwarded to the edit dialog.
     */
    class DetailAdapter extends BaseAdapter {
        JSONArray items;
        String topic;
        DetailAdapter(JSONArray array,String topic) {
            items = array;
            this.topic=topic;
        }
        /**
         * Gives code that holds only the adapter access to the enclosing fragment instance.
         */
        OtherDetailFragment getFragment() {
            return OtherDetailFragment.this;
        }
        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            // JSONArray.get throws JSONException for an index outside 0 to length - 1; in that
            // case the trace is printed and null is returned.
            try {
                return items.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids shift when rows before it are added or
            // removed.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // A null view means no recycled row is available, so a new one is inflated and given a
            // fresh ViewHolder as its tag. Otherwise the holder stored on the recycled view is
            // reused.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE));
                view = inflater.inflate(R.layout.view_list_item, parent, false);

                holder = new ViewHolder();

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The holder's views are looked up again on every bind, for new and recycled rows
            // alike.
            holder.titleText = view.findViewById(R.id.lstText);
            holder.editButton = view.findViewById(R.id.imgEdit);
            holder.deleteButton = view.findViewById(R.id.imgDel);


            try {
                JSONObject jobj = (JSONObject) items.get(position);
                // The row shows Title, falling back to Detail when Title is empty, so
                // {"Title":"","Detail":"Java"} shows Java. getString throws if a key is absent,
                // leaving the text as it was on the recycled view.
                if(jobj.getString("Title").isEmpty())
                    holder.titleText.setText(jobj.getString("Detail"));
                else
                    holder.titleText.setText(jobj.getString("Title"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listeners are set on every bind because a recycled row can show a different
            // position. The delete listener is handed this adapter and the position.
            holder.deleteButton.setOnClickListener(new DeleteItemClickListener(this, position));
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject item = null;
                    try {
                        item = (JSONObject) items.get(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (item != null) {
                        // Records the row for the dialog's OK handler, which replaces the element
                        // at selectedIndex because Data is non-empty here.
                        selectedIndex = position;
                        Bundle bundle = new Bundle();
                        bundle.putString("Topic", topic);
                        bundle.putString("Data", item.toString());
                        DetailEditDialog dialog = new DetailEditDialog();
                        dialog.setArguments(bundle);
                        // The adapter's topic doubles as the fragment tag here, while the list row
                        // handlers use the array key as their tag.
                        dialog.show(getFragmentManager(), topic);
                    }
                }
            });

            return view;
        }

        /**
         * Holds a row's title and its two icons; stored as the row view's tag.
         */
        class ViewHolder {
            TextView titleText;
            ImageView editButton;
            ImageView deleteButton;

        }
    }
    /**
     * Binds views and installs the click handlers for rows, add buttons and help. It then attaches
     * an adapter to each list, reading ProfileStore.otherDetails once at the end to build them.
     */
    void initViews(View v) {
        final String details[] = getResources().getStringArray(R.array.profile_detail_arr);
        skillList = v.findViewById(R.id.lstSkill);
        addSkillButton = v.findViewById(R.id.addSkill);
        achievementList = v.findViewById(R.id.lstAchievments);
        addAchievementButton = v.findViewById(R.id.addAchievements);
        hobbyList = v.findViewById(R.id.lstHobby);
        addHobbyButton = v.findViewById(R.id.addHobby);
        languageList = v.findViewById(R.id.lstLang);
        addLanguageButton = v.findViewById(R.id.addLang);
        interestList = v.findViewById(R.id.lstInterest);
        addInterestButton = v.findViewById(R.id.addInterest);
        strengthList = v.findViewById(R.id.lstStrength);
        addStrengthButton = v.findViewById(R.id.addStrength);
        ImageView helpButton = v.findViewById(R.id.helpTip);

        TextView headerText =v.findViewById(R.id.txt1);
        // Index 6 of the profile_detail_arr string array supplies this screen's header, so the
        // array needs at least seven entries.
        headerText.setText(details[6]);

        skillLayout=v.findViewById(R.id.llSkill);
        achievementLayout=v.findViewById(R.id.llAchievents);
        hobbyLayout = v.findViewById(R.id.llHobby);
        languageLayout = v.findViewById(R.id.llLangs);

        // Tapping a skill row looks the row up in the stored SkillDetail array by position and
        // records selectedIndex. It then opens DetailEditDialog in edit mode with topic Skill and
        // the row's JSON as Data. The five row handlers below follow the same steps with their own
        // topic and array key.
        skillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = AppState.ProfileStore.otherDetails;
                try {
                    item = (JSONObject) item.getJSONArray("SkillDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("Topic", "Skill");
                    bundle.putString("Data", item.toString());
                    DetailEditDialog dialog = new DetailEditDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "SkillDetail");
                }
            }
        });

        // Same steps as the skill handler, using topic Achievement and key AchievementDetail.
        achievementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = AppState.ProfileStore.otherDetails;
                try {
                    item = (JSONObject) item.getJSONArray("AchievementDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("Topic", "Achievement");
                    bundle.putString("Data", item.toString());
                    DetailEditDialog dialog = new DetailEditDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "AchievementDetail");
                }
            }
        });
        // Same steps, using topic Hobby and key HobbyDetail.
        hobbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = AppState.ProfileStore.otherDetails;
                try {
                    item = (JSONObject) item.getJSONArray("HobbyDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("Topic", "Hobby");
                    bundle.putString("Data", item.toString());
                    DetailEditDialog dialog = new DetailEditDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"HobbyDetail");
                }
            }
        });
        // Same steps, using topic Language and key LanguageDetail.
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = AppState.ProfileStore.otherDetails;
                try {
                    item = (JSONObject) item.getJSONArray("LanguageDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("Topic", "Language");
                    bundle.putString("Data", item.toString());
                    DetailEditDialog dialog = new DetailEditDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"LanguageDetail");
                }
            }
        });

        // Same steps, using topic AreaInterest and key AreaInterestDetail; the topic string must
        // match the dialog's comparisons exactly, ignoring case.
        interestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = AppState.ProfileStore.otherDetails;
                try {
                    item = (JSONObject) item.getJSONArray("AreaInterestDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("Topic", "AreaInterest");
                    bundle.putString("Data", item.toString());
                    DetailEditDialog dialog = new DetailEditDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"AreaInterestDetail");
                }
            }
        });

        // Same steps, using topic Strength and key StrengthDetail.
        strengthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = AppState.ProfileStore.otherDetails;
                try {
                    item = (JSONObject) item.getJSONArray("StrengthDetail").get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    selectedIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("Topic", "Strength");
                    bundle.putString("Data", item.toString());
                    DetailEditDialog dialog = new DetailEditDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"StrengthDetail");
                }
            }
        });

        // An empty Data string puts the dialog in add mode, so OK appends to SkillDetail rather
        // than replacing. The list is also made visible.
        addSkillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Topic", "Skill");
                bundle.putString("Data", "");
                DetailEditDialog dialog = new DetailEditDialog();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "SkillDetail");

                skillList.setVisibility(View.VISIBLE);
            }
        });

        // Add mode for AchievementDetail, as with the skill button.
        addAchievementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Topic", "Achievement");
                bundle.putString("Data", "");
                DetailEditDialog dialog = new DetailEditDialog();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "AchievementDetail");

                achievementList.setVisibility(View.VISIBLE);
            }
        });
        // Add mode for HobbyDetail, as with the skill button.
        addHobbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Topic", "Hobby");
                bundle.putString("Data", "");
                DetailEditDialog dialog = new DetailEditDialog();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "HobbyDetail");
                hobbyList.setVisibility(View.VISIBLE);
            }
        });
        // Add mode for LanguageDetail, as with the skill button.
        addLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Topic", "Language");
                bundle.putString("Data", "");
                DetailEditDialog dialog = new DetailEditDialog();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "LanguageDetail");
                languageList.setVisibility(View.VISIBLE);
            }
        });
        // Add mode for AreaInterestDetail, using topic AreaInterest.
        addInterestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Topic", "AreaInterest");
                bundle.putString("Data", "");
                DetailEditDialog dialog = new DetailEditDialog();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "AreaInterestDetail");
                interestList.setVisibility(View.VISIBLE);
            }
        });
        // Add mode for StrengthDetail, as with the skill button.
        addStrengthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Topic", "Strength");
                bundle.putString("Data", "");
                DetailEditDialog dialog = new DetailEditDialog();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "StrengthDetail");
                strengthList.setVisibility(View.VISIBLE);
            }
        });

        // When the store holds no otherDetails object, none of the adapters below are attached.
        JSONObject otherDetails = AppState.ProfileStore.otherDetails;
        if (otherDetails != null) {
            try {
                // optJSONArray returns null for a missing or non-array value, which chooses
                // between binding the stored array and creating an empty one.
                if (otherDetails.optJSONArray("SkillDetail") != null) {
                    skillAdapter = new DetailAdapter(otherDetails.getJSONArray("SkillDetail"),"Skill");
                    skillList.setAdapter(skillAdapter);
                    // Height is set after the adapter is attached because setListHeight reads the
                    // list's adapter; the empty branch skips it.
                    setListHeight(skillList);
                    skillAdapter.notifyDataSetChanged();
                } else {
                    // A missing array is added to the store so the dialog's getJSONArray calls
                    // find it. The adapter gets a separate empty array, and the OK handler later
                    // re-points items to the stored one.
                    AppState.ProfileStore.otherDetails.put("SkillDetail",new JSONArray());
                    skillAdapter = new DetailAdapter(new JSONArray(),"Skill");
                    skillList.setAdapter(skillAdapter);
                }
                if (otherDetails.optJSONArray("AchievementDetail") != null) {
                    achievementAdapter = new DetailAdapter(otherDetails.getJSONArray("AchievementDetail"),"Achievement");
                    achievementList.setAdapter(achievementAdapter);
                    setListHeight(achievementList);
                    achievementAdapter.notifyDataSetChanged();
                } else {
                    AppState.ProfileStore.otherDetails.put("AchievementDetail",new JSONArray());
                    achievementAdapter = new DetailAdapter(new JSONArray(),"Achievement");
                    achievementList.setAdapter(achievementAdapter);
                }
                if (otherDetails.optJSONArray("HobbyDetail") != null) {
                    hobbyAdapter = new DetailAdapter(otherDetails.getJSONArray("HobbyDetail"),"Hobby");
                    hobbyList.setAdapter(hobbyAdapter);
                    setListHeight(hobbyList);
                    hobbyAdapter.notifyDataSetChanged();

                } else {
                    AppState.ProfileStore.otherDetails.put("HobbyDetail",new JSONArray());
                    hobbyAdapter = new DetailAdapter(new JSONArray(),"Hobby");
                    hobbyList.setAdapter(hobbyAdapter);

                }
                if (otherDetails.optJSONArray("LanguageDetail") != null) {
                    languageAdapter = new DetailAdapter(otherDetails.getJSONArray("LanguageDetail"),"Language");
                    languageList.setAdapter(languageAdapter);
                    setListHeight(languageList);
                    languageAdapter.notifyDataSetChanged();
                } else {
                    AppState.ProfileStore.otherDetails.put("LanguageDetail",new JSONArray());
                    languageAdapter = new DetailAdapter(new JSONArray(),"Language");
                    languageList.setAdapter(languageAdapter);

                }
                if (otherDetails.optJSONArray("AreaInterestDetail") != null) {
                    interestAdapter = new DetailAdapter(otherDetails.getJSONArray("AreaInterestDetail"),"AreaInterest");
                    interestList.setAdapter(interestAdapter);
                    setListHeight(interestList);
                    interestAdapter.notifyDataSetChanged();

                } else {
                    AppState.ProfileStore.otherDetails.put("AreaInterestDetail",new JSONArray());
                    interestAdapter = new DetailAdapter(new JSONArray(),"AreaInterest");
                    interestList.setAdapter(interestAdapter);

                }
                if (otherDetails.optJSONArray("StrengthDetail") != null) {
                    strengthAdapter = new DetailAdapter(otherDetails.getJSONArray("StrengthDetail"),"Strength");
                    strengthList.setAdapter(strengthAdapter);
                    setListHeight(strengthList);
                    strengthAdapter.notifyDataSetChanged();

                } else {
                    AppState.ProfileStore.otherDetails.put("StrengthDetail",new JSONArray());
                    strengthAdapter = new DetailAdapter(new JSONArray(),"Strength");
                    strengthList.setAdapter(strengthAdapter);

                }
            } catch (JSONException e) {
                // A JSONException stops the remaining lists from being bound; lists already
                // handled keep their adapters.
                e.printStackTrace();
            }
        }
        // Opens the help dialog, which shows fixed text for this screen.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialogFragment f = new HelpDialogFragment();
                f.show(getFragmentManager(), "Help");
            }
        });
    }

    /**
     * Edits one entry. Its arguments carry Topic (Skill, Achievement, Hobby, Language,
     * AreaInterest or Strength) and Data (the entry's JSON, or an empty string for a new entry).
     * It writes straight into ProfileStore.otherDetails and refreshes the outer fragment's static
     * lists, so those statics must already be set by an OtherDetailFragment view.
     */
    public static class DetailEditDialog extends DialogFragment {
        TextView pageTitleText;
        EditText titleInput;
        EditText detailInput;

        /**
         * Reads the arguments set before show(); getArguments() is dereferenced on the first line,
         * so the dialog must be created with a bundle.
         */
        void initViews(View v) {
            String topic = getArguments().getString("Topic");

            pageTitleText = v.findViewById(R.id.pageTitle);
            titleInput = v.findViewById(R.id.title);
            detailInput = v.findViewById(R.id.detail);


            String topicStr = getArguments().getString("Topic");
            // Topic is matched to a page title, ignoring case; an unknown topic leaves the
            // layout's own title text.
            if ("Skill".equalsIgnoreCase(topicStr))
                pageTitleText.setText(getString(R.string.skill));

            else if ("Achievement".equalsIgnoreCase(topicStr))
                pageTitleText.setText(getString(R.string.achievement));

            else if ("Hobby".equalsIgnoreCase(topicStr))
                pageTitleText.setText(getString(R.string.hobby));

            else if ("Language".equalsIgnoreCase(topicStr))
                pageTitleText.setText(getString(R.string.language));

            else if ("AreaInterest".equalsIgnoreCase(topicStr))
                pageTitleText.setText(getString(R.string.interest));

            else if ("Strength".equalsIgnoreCase(topicStr))
                pageTitleText.setText(getString(R.string.strength));

            if (getArguments() != null) {
                try {
                    // Non-empty Data is parsed, and its Title and Detail prefill the inputs. If
                    // either key is missing, getString throws and the rest of this try block is
                    // skipped, including hiding the detail field.
                    if (!getArguments().getString("Data").isEmpty()) {
                        JSONObject data = new JSONObject(getArguments().getString("Data"));
                        titleInput.setText(data.getString("Title"));
                        detailInput.setText(data.getString("Detail"));
                    }

                    // Hobby, Language, AreaInterest and Strength use only the title field. The
                    // detail input is hidden, so a new entry of these topics stores an empty
                    // Detail.
                    if(topic.equalsIgnoreCase("Hobby")||
                            topic.equalsIgnoreCase("Language")||
                            topic.equalsIgnoreCase("AreaInterest")||
                            topic.equalsIgnoreCase("Strength"))
                    {
                        detailInput.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Button cancelButton = v.findViewById(R.id.cancel);
            Button okButton = v.findViewById(R.id.ok);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without touching the store.
                    getDialog().dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are trimmed before storing, so "  Java " is saved as "Java".
                    JSONObject detailObj = new JSONObject();
                    try {
                        detailObj.put("Title", titleInput.getText().toString().trim());
                        detailObj.put("Detail", detailInput.getText().toString().trim());

                        // Empty Data means add mode, and the object is appended to the topic's
                        // stored array. Only one branch can match because the topic strings all
                        // differ.
                        if (getArguments().getString("Data").isEmpty()) {
                            if(topic.equalsIgnoreCase("Skill")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("SkillDetail").put(detailObj);
                                // items is re-pointed to the stored array, which matters when the
                                // adapter was built over a separate empty array in initViews.
                                skillAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("SkillDetail");
                                skillAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Achievement")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("AchievementDetail").put(detailObj);
                                achievementAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("AchievementDetail");
                                achievementAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Hobby")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("HobbyDetail").put(detailObj);
                                hobbyAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("HobbyDetail");
                                hobbyAdapter.notifyDataSetChanged();

                            }
                            if(topic.equalsIgnoreCase("Language")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("LanguageDetail").put(detailObj);
                                languageAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("LanguageDetail");
                                languageAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("AreaInterest")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("AreaInterestDetail").put(detailObj);
                                interestAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("AreaInterestDetail");
                                interestAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Strength")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("StrengthDetail").put(detailObj);
                                strengthAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("StrengthDetail");
                                strengthAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Edit mode: JSONArray.put(index, value) replaces the element at
                            // selectedIndex in the stored array, so the row opened most recently
                            // is overwritten.
                            if(topic.equalsIgnoreCase("Skill")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("SkillDetail").put(selectedIndex, detailObj);
                                skillAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("SkillDetail");
                                skillAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Achievement")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("AchievementDetail").put(selectedIndex, detailObj);
                                achievementAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("AchievementDetail");
                                achievementAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Hobby")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("HobbyDetail").put(selectedIndex, detailObj);
                                hobbyAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("HobbyDetail");
                                hobbyAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Language")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("LanguageDetail").put(selectedIndex, detailObj);
                                languageAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("LanguageDetail");
                                languageAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("AreaInterest")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("AreaInterestDetail").put(selectedIndex, detailObj);
                                interestAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("AreaInterestDetail");
                                interestAdapter.notifyDataSetChanged();
                            }
                            if(topic.equalsIgnoreCase("Strength")) {
                                AppState.ProfileStore.otherDetails.getJSONArray("StrengthDetail").put(selectedIndex, detailObj);
                                strengthAdapter.items = AppState.ProfileStore.otherDetails.getJSONArray("StrengthDetail");
                                strengthAdapter.notifyDataSetChanged();
                            }
                        }
                        // All six lists are refreshed and resized because the handler does not
                        // track which one changed. setListHeight recomputes each full height from
                        // the new row count.
                        skillList.invalidate();
                        achievementList.invalidate();
                        hobbyList.invalidate();
                        languageList.invalidate();
                        interestList.invalidate();
                        strengthList.invalidate();
                        setListHeight(skillList);
                        setListHeight(achievementList);
                        setListHeight(hobbyList);
                        setListHeight(languageList);
                        setListHeight(interestList);
                        setListHeight(strengthList);
                        // Dismiss sits inside the try, so a JSONException prints the trace and
                        // leaves the dialog open.
                        getDialog().dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The no-title feature is requested before the dialog's content is set, since Android
            // rejects requestFeature after content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflated without attaching; the dialog framework sets the returned view as the
            // dialog content.
            View view = inflater.inflate(R.layout.view_other_detail, container, false);

            initViews(view);

            return view;
        }
        @Override
        public void onStart() {
            super.onStart();

            // safety check
            Dialog dialog = getDialog();
            if (dialog != null) {
                // The window is sized in onStart, once the dialog window exists. Width comes from
                // screenWidth and height wraps the content. The null check covers a DialogFragment
                // shown without a dialog.
                dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    /**
     * Shows a fixed title and help text for this screen in a dialog sized and styled like
     * DetailEditDialog.
     */
    @SuppressLint("ValidFragment")
    public static class HelpDialogFragment extends DialogFragment {
        void initViews(View v) {
            TextView titleText = v.findViewById(R.id.title);
            TextView helpText=v.findViewById(R.id.help);
            // Both strings come from resources, so the text follows the device locale.
            titleText.setText(getString(R.string.other));
            helpText.setText(getString(R.string.helpOther));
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

            // safety check
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Same sizing as DetailEditDialog; relies on screenWidth having been set by
                // OtherDetailFragment.onCreateView, otherwise the width is 0.
                dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            }
        }
    }

}
