/*
 * Each page is a new ZoomImageView that is added to the pager and filled by ImageLoader2 from its
 * url. The view itself is the page key, which isViewFromObject compares by identity, and
 * destroyItem removes it again.
 */
package cn.branonex.drivingexam.widget.TouchView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.branonex.drivingexam.ui.crop.ZoomImageView;
import cn.branonex.drivingexam.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * Pages of full-screen pictures that two fingers zoom.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Kept as given; the page count follows its size, so a change to it needs notifyDataSetChanged
     * on the adapter.
     */
    private final ArrayList<String> urls;

    public PhotoPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ZoomImageView image = new ZoomImageView(context);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader2.display(urls.get(position), image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages the pager no longer keeps are removed here, so only the pager's nearby pages hold
        // images.
        container.removeView((View) object);
    }
}
