/*
 * Shows a plain summary page for an application. enter packs the card's JSON, the chosen index,
 * the type and the sparring flag into the intent. onCreate parses the card back with Gson and
 * names the coach and the chosen class or sparring service. The page title comes only from the
 * sparring flag, independent of type.
 */
package cn.branonex.supercoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.ui.PlainActivity;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import com.android.volley.extend.GsonHelper;

/**
 * Applying to a coach: the coach, and the class (type 1, at index) or the
 * sparring service (type 2) applied for.
 */
public class SuperApplyActivity extends PlainActivity {

    private static final String EXTRA_CARD = "extra_coach_card";
    private static final String EXTRA_INDEX = "extra_index";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_IS_SPARRING = "extra_is_sparring";

    public static void enter(Activity activity, String coachCardJson, int index, int type, boolean isSparring) {
        activity.startActivity(new Intent(activity, SuperApplyActivity.class).putExtra(EXTRA_CARD, coachCardJson)
                .putExtra(EXTRA_INDEX, index).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_IS_SPARRING, isSparring));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card extra must hold a card's JSON, because card is used right away.
        CoachCardInfo card = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(EXTRA_CARD), CoachCardInfo.class);
        // Falls back to the coach id when the card section is missing.
        String coach = card.card != null ? card.card.name : card.cid;
        String choice;
        if (getIntent().getIntExtra(EXTRA_TYPE, 1) == 2) {
            choice = card.sparring != null ? "陪练：" + card.sparring.title : "陪练咨询";
        } else {
            // Any type other than 2, including the default 1, reads a class. classes must be
            // non-null and hold the index: with index 2 and only two classes, get throws.
            choice = "班型：" + card.classes.get(getIntent().getIntExtra(EXTRA_INDEX, 0)).name;
        }
        show(getIntent().getBooleanExtra(EXTRA_IS_SPARRING, false) ? "陪练咨询" : "报名", "教练：" + coach + "\n" + choice);
    }
}
