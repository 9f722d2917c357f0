/*
 * Shows and edits the signed-in user's profile fields. Each onResume fetches the profile with
 * CachePolicy.NETWORK_ONLY, so a change made in UpdateUserInfoActivity shows on return. row fills
 * a field and sets its click to open the editor with the current value. The three fields are
 * joined into one string; the first successful load keeps it as the baseline, and each later load
 * compares against it.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ProfileResponse;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

/**
 * The signed-in user's nickname, signature and email, each opening UpdateUserInfoActivity. The
 * fields load again when the screen comes back; once one differs from what it showed first, the
 * screen answers RESULT_OK.
 */
public class PersonInfoEditActivity extends BaseActionBarActivity {

    /**
     * Null until a load succeeds; a refused first load leaves it null, so the next good load
     * becomes the baseline.
     */
    private String first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_edit);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("编辑资料");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiRequests.addToRequestQueue(ApiRequests.userInfo(getUserPref().getUid(), CachePolicy.NETWORK_ONLY,
                new ResponseListener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        if (response.getCode() != 1 || response.getData() == null) {
                            ToastUtils.show(response.getMsg());
                            return;
                        }
                        UserInfo user = response.getData().getBase_info();
                        row(R.id.edit_nick, "昵称", UpdateUserInfoActivity.TYPE_NICKNAME, user.getNick());
                        row(R.id.edit_sign, "签名", UpdateUserInfoActivity.TYPE_SIGN, user.getSign());
                        row(R.id.edit_email, "邮箱", UpdateUserInfoActivity.TYPE_EMAIL, user.getEmail());
                        // Null fields join as "null", which still compares consistently. For
                        // example, with a first value of "a\nb\nc", a new nickname gives
                        // "d\nb\nc", which differs and sets RESULT_OK.
                        String shown = user.getNick() + "\n" + user.getSign() + "\n" + user.getEmail();
                        if (first == null) {
                            first = shown;
                        } else if (!first.equals(shown)) {
                            // Nothing resets the result, so it stays RESULT_OK even if a later
                            // load matches the baseline again.
                            setResult(RESULT_OK);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showNetworkError();
                    }
                }), getReqPrefix() + "profile");
    }

    private void row(int id, String label, final int type, final String value) {
        View row = findViewById(id);
        ((TextView) row.findViewById(R.id.row_title)).setText(label);
        ((TextView) row.findViewById(R.id.row_text)).setText(value);
        // Replaces the listener set by the previous load, so the editor always gets the latest
        // value.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), UpdateUserInfoActivity.class)
                        .putExtra(UpdateUserInfoActivity.KEY_TYPE, type).putExtra(UpdateUserInfoActivity.KEY_CONTENT, value));
            }
        });
    }
}
