/*
 * Collects a driving-school name from a text field and, when the toolbar's submit item is tapped,
 * sends it with the city id from the launching intent through ApiRequests.submitSchool. A blank or
 * whitespace-only name is rejected with a toast before any request is made. On a successful
 * response the screen reports RESULT_OK to its caller and closes. On a network error it shows a
 * message and stays open so the user can retry.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ApiResponse;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

public class SubmitSchoolActivity extends BaseActionBarActivity {

    EditText schoolNameEdit;
    /**
     * City id passed in by the caller under the "city_id" extra. It is null if the caller omitted
     * it and is forwarded unchanged with the submission.
     */
    String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_school);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.submit_school);

        cityId = getIntent().getStringExtra("city_id");

        schoolNameEdit = findViewById(R.id.school_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit_school, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            // The name is trimmed before the emptiness check and again before sending, so "  "
            // counts as empty and "  ABC " is submitted as "ABC".
            if (TextUtils.isEmpty(schoolNameEdit.getText().toString().trim())) {
                Toast.makeText(this, "请输入驾校名称", Toast.LENGTH_SHORT).show();
            } else {
                ApiRequests.addToRequestQueue(ApiRequests.submitSchool(schoolNameEdit.getText().toString().trim(),
                        cityId, new ResponseListener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        showSubmitSuccess(response);
                    }

                    public void showSubmitSuccess(ApiResponse response) {
                        Toast.makeText(SubmitSchoolActivity.this, "提交驾校信息成功",
                                Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        // Finishing after setResult lets a caller that started this screen for a
                        // result receive RESULT_OK.
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(SubmitSchoolActivity.this,
                                R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }), "submit school");
            }
            // Returning true marks the submit item as handled whether or not a request was sent;
            // other items fall through to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
