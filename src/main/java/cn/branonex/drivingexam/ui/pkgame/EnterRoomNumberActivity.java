/*
 * Screen where a player types a five-box room number to join a PK game. Any text change in a box
 * runs checkAndEnterRoom. That method either moves focus to the first empty box or, once all five
 * are filled, joins the number into one string and sends it through PKRoomApi.enterRoom. The
 * server's answer comes back later through onMessage, which this activity receives as a
 * PkMessageListener only between onResume and onPause. A success reply opens the game screen and
 * closes both this screen and the create/enter hub. A wrong-password reply shows tvWarn and
 * reconnects if needed.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.manager.pkgame.PKRoomManager;
import cn.branonex.drivingexam.model.pkgame.PKData;
import cn.branonex.drivingexam.model.pkgame.PKMessage;
import cn.branonex.drivingexam.model.pkgame.PKRoomApi;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.chelun.support.clutils.utils.NetworkUtils;

public class EnterRoomNumberActivity extends PKGameBaseActivity {

    @Bind(R.id.edEnter1)
    EditText edEnter1;
    @Bind(R.id.edEnter2)
    EditText edEnter2;
    @Bind(R.id.edEnter3)
    EditText edEnter3;
    @Bind(R.id.edEnter4)
    EditText edEnter4;
    @Bind(R.id.edEnter5)
    EditText edEnter5;
    @Bind(R.id.tvWarn)
    TextView tvWarn;

    /**
     * Starts the screen with no extras, so every entry begins with five empty boxes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EnterRoomNumberActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enterroomnumber);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾考PK赛");
        // Must run after ButterKnife.bind, because the watchers and key listeners are attached to
        // the bound EditText fields.
        bindInputWatchers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with removeMessageListener in onPause, so join results are handled only while this
        // screen is in the foreground.
        PKGameManager.getInstance().addMessageListener(this);
    }

    private void reconnectIfNeeded() {
        if (!PKGameManager.getInstance().isConnected()) {
            PKGameManager.getInstance().connect();
        }
    }

    private void bindInputWatchers() {
        // One watcher is shared by all five boxes, so a change in any box re-checks the whole
        // number rather than just that box.
        TextWatcher enterWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is what moves focus forward. For example, typing into box 1 while box 2 is
                // empty sends focus to box 2.
                checkAndEnterRoom();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edEnter1.addTextChangedListener(enterWatcher);
        edEnter2.addTextChangedListener(enterWatcher);
        edEnter3.addTextChangedListener(enterWatcher);
        edEnter4.addTextChangedListener(enterWatcher);
        edEnter5.addTextChangedListener(enterWatcher);
        // Delete key clears this box, or the previous one when this box is already empty
        edEnter2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(edEnter2.getText().toString().trim())) {
                        edEnter2.setText("");
                    } else {
                        edEnter1.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        // Same pattern as box 2. Returning true consumes the Delete press so the default deletion
        // does not also run. If box 3 is empty, clearing box 2 fires the shared watcher, and
        // checkAndEnterRoom then focuses box 2, the first empty box, which moves the cursor back.
        edEnter3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(edEnter3.getText().toString().trim())) {
                        edEnter3.setText("");
                    } else {
                        edEnter2.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        // Example: boxes 1 to 3 are filled and box 4 is empty with focus. Delete clears box 3, the
        // watcher finds box 3 as the first empty box and focuses it.
        edEnter4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(edEnter4.getText().toString().trim())) {
                        edEnter4.setText("");
                    } else {
                        edEnter3.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        // Box 1 has no key listener of its own, so Delete there uses the EditText's default
        // behaviour.
        edEnter5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(edEnter5.getText().toString().trim())) {
                        edEnter5.setText("");
                    } else {
                        edEnter4.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The five checks run in box order and return at the first empty box. A gap therefore always
     * pulls focus back to the leftmost unfilled box, and the join request goes out only when every
     * box holds non-blank text.
     */
    private void checkAndEnterRoom() {
        String roomNumber1 = edEnter1.getText().toString().trim();
        String roomNumber2 = edEnter2.getText().toString().trim();
        String roomNumber3 = edEnter3.getText().toString().trim();
        String roomNumber4 = edEnter4.getText().toString().trim();
        String roomNumber5 = edEnter5.getText().toString().trim();

        if (TextUtils.isEmpty(roomNumber1)) {
            // setFocusable and setFocusableInTouchMode are set before requestFocus so that the
            // request can take effect on the box.
            edEnter1.setFocusable(true);
            edEnter1.setFocusableInTouchMode(true);
            edEnter1.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(roomNumber2)) {
            edEnter2.setFocusable(true);
            edEnter2.setFocusableInTouchMode(true);
            edEnter2.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(roomNumber3)) {
            edEnter3.setFocusable(true);
            edEnter3.setFocusableInTouchMode(true);
            edEnter3.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(roomNumber4)) {
            edEnter4.setFocusable(true);
            edEnter4.setFocusableInTouchMode(true);
            edEnter4.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(roomNumber5)) {
            edEnter5.setFocusable(true);
            edEnter5.setFocusableInTouchMode(true);
            edEnter5.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(roomNumber1) && !TextUtils.isEmpty(roomNumber2) && !TextUtils.isEmpty(roomNumber3) && !TextUtils.isEmpty(roomNumber4) && !TextUtils.isEmpty(roomNumber5)) {
            // Boxes are joined left to right without separators. For example, "1", "2", "3", "4",
            // "5" becomes "12345".
            String roomNumber = roomNumber1 + roomNumber2 + roomNumber3 + roomNumber4 + roomNumber5;
            // The listener reports only the network state; the join result itself arrives through
            // onMessage. Each complete edit sends a new request, including edits that replace an
            // already filled box.
            PKRoomApi.enterRoom(roomNumber, new PKRoomManager.NetworkStatusListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onReconnecting() {
                    // Shows a toast asking the player to wait and retry while the connection is
                    // being re-established.
                    ToastUtils.showToast("正在重连网络,请稍后重试");
                }

                @Override
                public void onNetworkError() {
                    ToastUtils.showToast("请检查网络连接");
                }
            });
        }
    }

    private boolean isNetworkConnected() {
        return NetworkUtils.isConnected(JiaKaoTongApplication.getInstance());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PKGameManager.getInstance().removeMessageListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the ViewBinder's unbind, which nulls the six view fields.
        ButterKnife.unbind(this);
    }

    @Override
    public void onMessage(PKMessage message) {
        // Runs for every call, including a null message or a command this screen ignores.
        dismissLoadingDialog();

        if (message != null && message.getCmd() == 10003) {
            // A 10003 reply leads to navigation only when it converts to non-null PKData;
            // otherwise nothing further happens.
            PKData pkData = message.toPKData();
            if (pkData != null) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_join_page", "进入房间");

                ToastUtils.showToast("加入成功");
                PkGameStartActivity.start(this, pkData,2);
                // PKGameCreateRoomActivity listens for this action and finishes, so after the game
                // screen opens, neither the hub nor this screen stays on the back stack.
                LocalBroadcastManager.getInstance(JiaKaoTongApplication.getInstance()).sendBroadcast(new Intent("ACTION_CLOSE_ENTERANDADD"));
                finish();
            }
        } else if (message != null && message.getCmd() == -60003) {
            //房间密码错误
            tvWarn.setVisibility(View.VISIBLE);

            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_join_page", "密码错误");

            // The warning stays visible until the screen is recreated. Reconnecting happens only
            // when the manager reports it is not connected, so that the next attempt can be sent.
            reconnectIfNeeded();
        }
    }
}
