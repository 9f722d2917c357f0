package cn.branonex.drivingexam.ui.bbs.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.forum.ImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumShowPhotoActivityTest {

    @Test
    public void opensAtThePickedPhotoPagesAndHandsThePhotosBack() {
        ArrayList<ImageModel> photos = new ArrayList<>();
        for (String url : new String[]{"file:///photos/1.jpg", "file:///photos/2.jpg"}) {
            ImageModel photo = new ImageModel();
            photo.setUrl(url);
            photos.add(photo);
        }
        Intent intent = ForumShowPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), photos, 1);
        ForumShowPhotoActivity activity = Robolectric.buildActivity(ForumShowPhotoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.abs_title);

        assertEquals("2/2", title.getText().toString());
        ((ViewPager) activity.findViewById(R.id.photo_pager)).setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());

        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ImageModel> back = GsonHelper.getGsonInstance().fromJson(
                shadowOf(activity).getResultIntent().getStringExtra("tag_need_photo_model_list"),
                new TypeToken<ArrayList<ImageModel>>() {
                }.getType());
        assertEquals(2, back.size());
        assertEquals("file:///photos/2.jpg", back.get(1).getUrl());
    }
}
