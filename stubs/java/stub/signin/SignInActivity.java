// Stand-in for the sign-in service (an account SDK that can't be had): a plain screen that signs
// in a user of the stand-in API server by phone number, keeps the uid and token in the user
// store and tells the app with the local broadcast receiver_login_success.
package stub.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.google.gson.reflect.TypeToken;

public class SignInActivity extends AppCompatActivity {

    public static final String ACTION_LOGIN_SUCCESS = "receiver_login_success";

    /** What the server answers: the user and the token of this sign-in. */
    static class SignIn {
        UserInfo user;
        String token;
    }

    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(this);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> signIn());
        layout.addView(phone);
        layout.addView(login);
        setContentView(layout);
    }

    private void signIn() {
        RequestParams params = new RequestParams();
        params.put("phone", phone.getText().toString().trim());
        ApiRequests.addToRequestQueue(new ObjectRequest<ApiResponse<SignIn>>(Request.Method.POST,
                ApiRequests.baseUrl() + "user/login", params, new TypeToken<ApiResponse<SignIn>>() {}.getType(),
                CachePolicy.NETWORK_ONLY, new ResponseListener<ApiResponse<SignIn>>() {
            @Override
            public void onResponse(ApiResponse<SignIn> response) {
                if (response.getCode() != 1) {
                    Toast.makeText(SignInActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserManager.getInstance().saveLogin(response.getData().user, response.getData().token);
                LocalBroadcastManager.getInstance(SignInActivity.this).sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Toast.makeText(SignInActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }), "sign_in");
    }
}
