/*
 * Hosts a TopicCardFragment for the tag id taken from the "tag_id" intent extra. Once the fragment
 * reports the tag's info, it shows a publish button that opens ForumSendTopicActivity for that
 * tag. When an "action_send_topics_end" broadcast arrives, the user and topic objects stored in
 * DataCache under two keys are passed to the fragment's addTopic. Those cache entries are removed
 * when the screen is destroyed. The fragment is looked up by its tag before a new one is added, so
 * only one instance is attached.
 */
package cn.branonex.drivingexam.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.annotation.UnderConstruction;
import cn.branonex.drivingexam.api.ApiSigner;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.TieZiResultJson02;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingexam.ui.fragment.home.TopicCardFragment;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DataCache;
import cn.branonex.drivingexam.utils.StringUtils;

public class TopicCardDetailActivity extends BaseActionBarActivity implements View.OnClickListener {


    public static final String EXTRA_TAG = "tag";
    String tagId;
    TopicCardFragment topicCardFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    FrameLayout frameLayout;
    Toolbar toolbar;
    TextView publishButton;

    TieZiResultJson02.DataBean.TagInfoBean tagInfo = null;

    public static void start(Context context, String tagId) {
        Intent intent = new Intent(context, TopicCardDetailActivity.class);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
        // 埋点
        AnalyticsUtils.onEvent(context, "v734_talk_tag", "点击帖子" + tagId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_card_list);
        //读取传来的tag
        readTagId();

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        frameLayout = findViewById(R.id.topic_card_frameLayout);
        // The toolbar container's background is set to white in code rather than in the layout.
        findViewById(R.id.abs_toolbar_container).setBackgroundColor(Color.parseColor("#ffffff"));
        publishButton = findViewById(R.id.tv_publish_commit);
        publishButton.setOnClickListener(this);

        // Kept so that getToolbar returns the same toolbar this screen set as its action bar.
        toolbar = findViewById(R.id.abs_toolbar);

        // A failure while setting up the fragment is only logged, which leaves the screen without
        // its list.
        try {
            setupFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A re-created screen gets its fragment back from the fragment manager.
        topicCardFragment = (TopicCardFragment) fragmentManager.findFragmentByTag("TopicCardFragment");
        if (topicCardFragment == null) {
            topicCardFragment = TopicCardFragment.newInstance(tagId);
            fragmentTransaction.add(R.id.topic_card_frameLayout, topicCardFragment,
                    "TopicCardFragment");
        }

        // The listener is set on every creation, including on a reused fragment, so tag info is
        // delivered to the current activity instance and not to a destroyed one.
        topicCardFragment.setOnTagInfoLoadedListener(this::showTag);

        fragmentTransaction.show(topicCardFragment).commit();
    }

    private void showTag(TieZiResultJson02.DataBean.TagInfoBean tagInfoBean) {
        // The publish button stays hidden until non-null tag info arrives; a null result leaves it
        // as it was.
        this.tagInfo = tagInfoBean;
        if (this.tagInfo != null) {
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    private void readTagId() throws NullPointerException {
        tagId = getIntent().getStringExtra("tag_id");
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the end-of-send action to the filter supplied by the base class, and doReceive
        // below handles it.
        filter.addAction("action_send_topics_end");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if ("action_send_topics_end".equals(intent.getAction())) {
            // Both objects are read from DataCache by key and passed to addTopic as found, which
            // is null for an absent entry.
            UserInfo userModel = (UserInfo) DataCache.getInstance().get("topics_extral_model");
            ForumTopicModel topicModel = (ForumTopicModel) DataCache.getInstance().get("topics_model");
            if (topicCardFragment != null) {
                topicCardFragment.addTopic(topicModel, userModel);
            }
        }
        super.doReceive(intent);
    }

    @UnderConstruction
    private void share() {
        Toast.makeText(this, "TODO 调起分享", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish_commit) {
            if (tagInfo == null) return;
            // A tag without an fid gets a fixed one: TEST_FID when ApiSigner.sEnvironment equals
            // 2, otherwise PRODUCTION_FID. The value is written into tagInfo itself, so later taps
            // reuse it.
            if (StringUtils.isEmpty(tagInfo.getFid())) {
                tagInfo.setFid(ApiSigner.sEnvironment == 2
                        ? TieZiResultJson02.DataBean.TagInfoBean.TEST_FID
                        : TieZiResultJson02.DataBean.TagInfoBean.PRODUCTION_FID);
            }

            // 埋点
            AnalyticsUtils.onEvent(v.getContext(), "v734_talk_tag", "参与讨论");
            ForumSendTopicActivity.start(v.getContext(), tagInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both entries keeps objects handed over by the send screen from staying in the
        // shared cache after this screen is gone.
        DataCache.getInstance().remove("topics_extral_model");
        DataCache.getInstance().remove("topics_model");
    }
}
