/*
 * The constructor inflates the layout, keeps the parts that screens reach directly as public
 * fields, selects the newest order and starts GONE. bind fills every part from a topic, its
 * author, forum and likers, hands the topic to the bottom bar, and lays out the pictures;
 * addImages replaces only the pictures. A tap on a picture starts the full-screen viewer for a
 * result, so the hosting context must be an Activity. The order tabs keep exactly one selected and
 * tell the SortListener which one was chosen.
 */
package cn.branonex.drivingexam.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumModel;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;
import cn.branonex.drivingexam.utils.GlideHelper;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of a topic page, above its replies: the author, the title (a question is marked), the
 * text and pictures (a tap shows them full screen), the forum, who liked it, the locked notice, the
 * bottom bar, and the replies' header with its count, order and reply buttons.
 */
public class TopicHeadView extends LinearLayout {

    public interface SortListener {
        void clickZanSort();

        void clickNewSort();
    }

    public final TextBottomContain bottomContain;
    public final View replyButton;
    /** Says that the topic takes no more replies. */
    public final View tipView;
    public final TextView commentCountView;
    public final View commentIcon;
    public final View tagView;
    public final View bannerView;

    /**
     * The list the thumbnails were built from; the viewer opens on this same list.
     */
    private List<ImageModel> images = new ArrayList<>();
    private SortListener sortListener;

    public TopicHeadView(Context context, boolean isTopic) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_topic_head, this, true);
        bottomContain = findViewById(R.id.head_bottom);
        replyButton = findViewById(R.id.head_reply);
        tipView = findViewById(R.id.head_lock_tip);
        commentCountView = findViewById(R.id.head_comment_count);
        commentIcon = findViewById(R.id.head_comment_icon);
        tagView = findViewById(R.id.head_tag);
        bannerView = findViewById(R.id.head_banner);
        // Only the selection and the listener call happen here; reloading the replies in the new
        // order is left to the listener.
        findViewById(R.id.head_sort_zan).setOnClickListener(v -> sort(v, true));
        findViewById(R.id.head_sort_new).setOnClickListener(v -> sort(v, false));
        // Newest first is the initial order, set the way sort(…, false) would set it but without
        // calling the listener.
        findViewById(R.id.head_sort_new).setSelected(true);
        setTopic(isTopic);
        // Hidden until the caller makes it visible; bind does not change this.
        setVisibility(GONE);
    }

    private void sort(View tab, boolean byLikes) {
        findViewById(R.id.head_sort_zan).setSelected(byLikes);
        findViewById(R.id.head_sort_new).setSelected(!byLikes);
        if (sortListener != null) {
            if (byLikes) {
                sortListener.clickZanSort();
            } else {
                sortListener.clickNewSort();
            }
        }
    }

    /** A forum topic (true) or a question, which is marked as one. */
    public void setTopic(boolean isTopic) {
        findViewById(R.id.head_question_mark).setVisibility(isTopic ? GONE : VISIBLE);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public void bind(ForumTopicModel topic, UserInfo author, ForumModel forum, List<UserInfo> admirers) {
        ImageView avatar = findViewById(R.id.head_avatar);
        // An empty or missing avatar url falls back to the default picture, so the image view is
        // always given something to load.
        if (author != null && !TextUtils.isEmpty(author.getAvatar())) {
            GlideHelper.GlideLoader.getInstance().loadAvatar(getContext(), author.getAvatar(), avatar);
        } else {
            GlideHelper.GlideLoader.getInstance().loadAvatar(getContext(), R.drawable.exam_avatar_default, avatar);
        }
        ((TextView) findViewById(R.id.head_author)).setText(author == null ? "" : author.getBeizName());
        // The title's parent row is hidden for an empty title, so it takes no space.
        TextView title = findViewById(R.id.head_title);
        title.setText(topic.getTitle());
        ((View) title.getParent()).setVisibility(TextUtils.isEmpty(topic.getTitle()) ? GONE : VISIBLE);
        ((TextView) findViewById(R.id.head_content)).setText(topic.getContent());
        ((TextView) tagView).setText(topic.getTag());
        ((TextView) bannerView).setText(forum == null ? "" : getContext().getString(R.string.topic_forum, forum.getName()));
        StringBuilder names = new StringBuilder();
        // Null admirers count as none; names are joined with 、, e.g. A、B、C, and the row hides when
        // no name was added.
        for (UserInfo admirer : admirers == null ? new ArrayList<UserInfo>() : admirers) {
            names.append(names.length() == 0 ? "" : "、").append(admirer.getBeizName());
        }
        TextView admirersView = findViewById(R.id.head_admirers);
        admirersView.setText(getContext().getString(R.string.topic_admirers, names));
        admirersView.setVisibility(names.length() == 0 ? GONE : VISIBLE);
        setPosts(topic.getPosts());
        bottomContain.bind(topic);
        // A null picture list becomes empty, so showImages only clears the row.
        images = topic.getImg() == null ? new ArrayList<ImageModel>() : topic.getImg();
        showImages();
    }

    /** The pictures as they came back from the full-screen view. */
    public void addImages(List<ImageModel> photos, String fid) {
        // Null clears the pictures; the given list becomes the one later taps open.
        images = photos == null ? new ArrayList<ImageModel>() : photos;
        showImages();
    }

    private void showImages() {
        LinearLayout layout = findViewById(R.id.head_images);
        layout.removeAllViews();
        // 96 dp squares with a gap of a twelfth of that, e.g. 288 px and 24 px at density 3.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            // Copied to a final so the click lambda opens the viewer at this picture.
            final int index = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, 0, size / 12, 0);
            layout.addView(image, params);
            ImageLoader.getInstance().displayImage(images.get(i).getThumb(), image, DisplayOptionsUtils.getImageOptions());
            // The result returns to the Activity under REQ_ACTIVITY_SHOW_PHOTO_CODE; the cast
            // requires the view's context to be an Activity.
            image.setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(
                    ForumShowPhotoActivity.buildIntent(getContext(), images, index),
                    QuestionDetailActivity.REQ_ACTIVITY_SHOW_PHOTO_CODE));
        }
    }

    /**
     * Missing or empty counts show as 0 in the topic_posts text.
     */
    public void setPosts(String posts) {
        ((TextView) findViewById(R.id.head_posts)).setText(getContext().getString(R.string.topic_posts,
                TextUtils.isEmpty(posts) ? "0" : posts));
    }
}
