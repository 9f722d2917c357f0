/*
 * Pages through pictures full screen. The starters write the list as Gson JSON plus a start index;
 * onCreate parses it, gives the URLs to a PhotoPagerAdapter and keeps the title on the current
 * position. The received JSON is set as the result at once, so a caller that started the screen
 * for a result gets the list back whenever it closes.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.widget.TouchView.PhotoPagerAdapter;

/**
 * Shows pictures full screen, one a page, titled "n/total". A screen that opens it for a result
 * gets the pictures back as JSON under tag_need_photo_model_list.
 */
public class ForumShowPhotoActivity extends BaseActionBarActivity {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String RESULT_PHOTOS = "tag_need_photo_model_list";

    private List<ImageModel> photos;

    public static void launch(Context context, ArrayList<ImageModel> photos) {
        // Opens on the first picture.
        launchAt(context, photos, 0);
    }

    public static void start(Context context, ArrayList<ImageModel> photos) {
        launch(context, photos);
    }

    public static void launchAt(Context context, ArrayList<ImageModel> photos, int pos) {
        Intent intent = createIntent(context, photos, pos);
        // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only builds the intent, for callers that start it themselves, for example for a result.
     */
    public static Intent createIntent(Context context, List<ImageModel> photos, int index) {
        return new Intent(context, ForumShowPhotoActivity.class)
                .putExtra(EXTRA_PHOTOS, GsonHelper.getGsonInstance().toJson(photos))
                .putExtra(EXTRA_INDEX, index);
    }

    public static Intent buildIntent(Context context, List<ImageModel> photos, int index) {
        return createIntent(context, photos, index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_show_photo);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String json = getIntent().getStringExtra(EXTRA_PHOTOS);
        photos = GsonHelper.getGsonInstance().fromJson(json, new TypeToken<ArrayList<ImageModel>>() {
        }.getType());
        // A missing extra parses to null; the empty list keeps the loop and the title count
        // working.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // The result is set here and never changed, so the caller always gets back the JSON it
        // sent.
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PHOTOS, json));

        ViewPager pager = findViewById(R.id.photo_pager);
        ArrayList<String> urls = new ArrayList<>();
        for (ImageModel photo : photos) {
            urls.add(photo.getUrl());
        }
        pager.setAdapter(new PhotoPagerAdapter(this, urls));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // false skips the scroll animation. Selecting the page that is already current, such as
        // index 0, fires no onPageSelected, so the title is also set by hand below.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
        showPosition(pager.getCurrentItem());
    }

    private void showPosition(int position) {
        // Pages count from zero, hence the +1: index 2 of five pictures shows as 3/5.
        setTitle(getString(R.string.photo_position, position + 1, photos.size()));
    }
}
