/*
 * Handles the Delete button of the confirmation dialog raised by DeleteItemClickListener. It drops
 * the chosen entry from that listener's adapter and re-measures the six list views held by
 * OtherDetailFragment. It then writes the adapter's updated items back into
 * AppState.ProfileStore.otherDetails, under a key picked from the adapter's topic.
 */
package app.sections;

import android.content.DialogInterface;

import org.json.JSONException;

import ui.styleable.AppState;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Gives the dialog both the adapter and the row position, so the dialog keeps no copies of its
     * own.
     */
    final DeleteItemClickListener itemClickListener;

    DeleteConfirmListener(DeleteItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before any list work runs.
        dialog.dismiss();
        // The entry is removed before the heights and JSON are updated, so both of those steps see
        // the shortened list.
        itemClickListener.adapter.items.remove(itemClickListener.position);
        itemClickListener.adapter.notifyDataSetChanged();
        //Re-calculate the list view height for other list views.
        OtherDetailFragment.setListHeight(OtherDetailFragment.skillList) ;
        OtherDetailFragment.setListHeight(OtherDetailFragment.achievementList);
        OtherDetailFragment.setListHeight(OtherDetailFragment.hobbyList);
        OtherDetailFragment.setListHeight(OtherDetailFragment.languageList);
        OtherDetailFragment.setListHeight(OtherDetailFragment.interestList);
        OtherDetailFragment.setListHeight(OtherDetailFragment.strengthList);
        //Update the specific list in JSON
        try {
            // Topics are compared without regard to case, so "skill" and "SKILL" both map to
            // SkillDetail; a topic that matches none of the six leaves otherDetails untouched.
            if (itemClickListener.adapter.topic.equalsIgnoreCase("Skill")) {
                AppState.ProfileStore.otherDetails.put("SkillDetail", itemClickListener.adapter.items);
            } else if (itemClickListener.adapter.topic.equalsIgnoreCase("Achievement")) {
                AppState.ProfileStore.otherDetails.put("AchievementDetail", itemClickListener.adapter.items);
            } else if (itemClickListener.adapter.topic.equalsIgnoreCase("Hobby")) {
                AppState.ProfileStore.otherDetails.put("HobbyDetail", itemClickListener.adapter.items);
            } else if (itemClickListener.adapter.topic.equalsIgnoreCase("Language")) {
                AppState.ProfileStore.otherDetails.put("LanguageDetail", itemClickListener.adapter.items);
            } else if (itemClickListener.adapter.topic.equalsIgnoreCase("AreaInterest")) {
                AppState.ProfileStore.otherDetails.put("AreaInterestDetail", itemClickListener.adapter.items);
            } else if (itemClickListener.adapter.topic.equalsIgnoreCase("Strength")) {
                AppState.ProfileStore.otherDetails.put("StrengthDetail", itemClickListener.adapter.items);
            }
        }catch(JSONException e){
            // A failed put is only printed; the entry is still gone from the adapter.
            e.printStackTrace();
        }

        itemClickListener.adapter.notifyDataSetChanged();
    }
}
