/*
 * Shows the outcome of a PK quiz match from a PKGameModel passed in the launching Intent.
 * initViews reads the model and calls sortMembers, which builds memberList as a ranked copy of the
 * members with the winner first. It then inflates a header view that becomes the list header, and
 * bindResult fills it with avatars, the win or loss stamp, the VS comparison and the user's rank.
 * RankAdapter draws one row per memberList entry, so bindResult's clearing of that list for
 * two-player matches leaves only the header. Sharing captures rlMain as a bitmap, saves it on a
 * worker thread and passes the image to a ShareDelegate.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.AppConfig;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.pkgame.MemberItemVO;
import cn.branonex.drivingexam.model.pkgame.PKGameModel;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.BitmapUtils;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.ScreenshotUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.LQRNineGridImageView;
import cn.branonex.drivingexam.widget.NineGridAdapter;
import cn.branonex.drivingexam.widget.ResultView;
import cn.branonex.drivingexam.widget.VSView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PKGameRealResultActivity extends BaseActionBarActivity {
    /**
     * Key that start() writes the model under and initViews reads it back from with
     * getParcelableExtra.
     */
    public static final String EXTRA_PKGAME_MODEL = "extra_pkgamemodel";

    ImageView ivHead1;
    TextView tvName1;
    ImageView ivResult;
    LQRNineGridImageView nineGridImageView;
    ImageView ivHead2;
    TextView tvName2;
    VSView vsView;
    ResultView resultView;
    RelativeLayout winContain;
    ImageView winBackground;
    /**
     * Made visible only for matches with two or fewer members, and hidden when the ranking list is
     * shown.
     */
    @Bind(R.id.ivBottom)
    ImageView ivBottom;
    Button btnShowOff;
    RelativeLayout failContain;
    ImageView failBackground;
    Button btnContinuePK;
    LinearLayout llRankTitle;
    TextView tvRankText;
    @Bind(R.id.listView)
    ListView listView;

    @Bind(R.id.rlMain)
    RelativeLayout rlMain;

    //adapter
    RankAdapter rankAdapter;
    /**
     * May be null if the extra is missing; sortMembers then does nothing and bindResult returns
     * early.
     */
    PKGameModel pkGameModel;
    //PKGameModel中的members相同属性的排序拷贝
    private List<MemberItemVO> memberList = new ArrayList<>();

    /**
     * The model must be Parcelable, because it goes into the Intent with putExtra.
     */
    public static void start(Activity context, PKGameModel pkGameModel) {
        Intent it = new Intent(context, PKGameRealResultActivity.class);
        it.putExtra(EXTRA_PKGAME_MODEL, pkGameModel);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkgamerealresult);
        // Must run before initViews, which uses the bound listView and rlMain.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾考PK赛");
        // sortMembers has to run before bindResult, which reads ranks and opponents from
        // memberList. rankAdapter is still null here, so the notify inside sortMembers is skipped
        // on this call.
        pkGameModel = getIntent().getParcelableExtra(EXTRA_PKGAME_MODEL);
        sortMembers();
        // Inflated without a parent and added as the list header, so the result area scrolls
        // together with the ranking rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_pkgamerealresult_headview, null);
        ivHead1 = headView.findViewById(R.id.ivHead1);
        tvName1 = headView.findViewById(R.id.tvName1);
        ivResult = headView.findViewById(R.id.ivResult);
        nineGridImageView = headView.findViewById(R.id.lqrNineGridImageView);
        NineGridAdapter<String> nineGridAdapter = new NineGridAdapter<String>() {
            @Override
            protected void onDisplayImage(final Context context, final ImageView imageView, String picUrl) {
                // When the user won, opponents' avatars go through BitmapUtils.transformAvatar
                // after a Glide bitmap load that skips the memory cache. Otherwise they load
                // plainly through ImageLoader2 with the default avatar. bindResult applies the
                // same two choices the other way round to the user's own avatar.
                if (isWinner()) {
                    Glide.with(PKGameRealResultActivity.this).load(ImageUrlBuilder.build(4, picUrl)).asBitmap().skipMemoryCache(true).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object o, GlideAnimation ignored) {
                            // The raw SimpleTarget delivers an Object; it is a Bitmap because of
                            // the asBitmap() call.
                            onBitmapReady((Bitmap) o, ignored);
                        }

                        public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap != null)
                                imageView.setImageBitmap(BitmapUtils.transformAvatar(PKGameRealResultActivity.this, bitmap));
                        }
                    });

                } else
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, picUrl), imageView, true, true, R.drawable.pk_avatar_default, null);
            }

            // Adds nothing; the base adapter creates the cell views.
            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
        nineGridImageView.setAdapter(nineGridAdapter);
        ivHead2 = headView.findViewById(R.id.ivHead2);
        tvName2 = headView.findViewById(R.id.tvName2);
        vsView = headView.findViewById(R.id.vsView);
        resultView = headView.findViewById(R.id.resultView);
        winContain = headView.findViewById(R.id.rlWinContain);
        winBackground = headView.findViewById(R.id.ivWinBackGround);
        btnShowOff = headView.findViewById(R.id.btnDese);
        failContain = headView.findViewById(R.id.rlFailContain);
        failBackground = headView.findViewById(R.id.ivFailBackground);
        btnContinuePK = headView.findViewById(R.id.btnBFContinutePK);
        tvRankText = headView.findViewById(R.id.tvRankText);
        llRankTitle = headView.findViewById(R.id.llRankTitle);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        rankAdapter = new RankAdapter();
        listView.setAdapter(rankAdapter);
        btnShowOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics label for the show-off button, which triggers the same share as the
                // menu item.
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_result_click", "嘚瑟一下");
                share();
            }
        });
        btnContinuePK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_result_click", "不服!接着PK");
                // Starts a new match on top of this one; this screen is not finished.
                DrivingTestPKGameActivity.start(PKGameRealResultActivity.this);
            }
        });
        // Runs only after every header widget above has been assigned, because it writes to all of
        // them.
        bindResult();
        PKGameManager.getInstance().onResultShown();
    }

    /**
     * True only when the model has a winner with a non-empty id equal to the logged-in user's uid.
     * sortMembers may already have set the winner to the top-ranked member when the model had
     * none.
     */
    private boolean isWinner() {
        if (pkGameModel != null && pkGameModel.winner != null && !TextUtils.isEmpty(pkGameModel.winner.id)
                && pkGameModel.winner.id.equals(UserManager.getInstance().getUid()))
            return true;
        return false;
    }

    /**
     * Does the header work in order: own avatar and name, stamp, opponent header, VS comparison
     * values, then the rank line and the panels for the two-player or group layout. memberList
     * must already be sorted.
     */
    private void bindResult() {
        if (pkGameModel == null)
            return;
        UserInfo userInfo = getUserPref().getUserInfo();
        boolean isWinner = isWinner();
        // Without cached user info, the user's avatar and name are left as laid out, but the rest
        // of the header is still filled.
        if (userInfo != null) {
            if (isWinner)
                ImageLoader2.displayImage(ImageUrlBuilder.build(4, userInfo.getAvatar()), ivHead1, true, true, R.drawable.pk_avatar_default, null);
            else
                Glide.with(this).load(ImageUrlBuilder.build(4, userInfo.getAvatar())).asBitmap().skipMemoryCache(true).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object o, GlideAnimation ignored) {
                        onBitmapReady((Bitmap) o, ignored);
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null)
                            ivHead1.setImageBitmap(BitmapUtils.transformAvatar(PKGameRealResultActivity.this, bitmap));
                    }
                });
            tvName1.setText(userInfo.getNick());
        }
        if (isWinner)
            ivResult.setImageResource(R.drawable.pk_stamp_win);
        else
            ivResult.setImageResource(R.drawable.pk_stamp_lost);

        // With at most two members, each other member with a non-empty id overwrites ivHead2 and
        // tvName2, so the last one visited is shown. In a normal two-player match there is one.
        // Larger matches show the other members in the nine-grid.
        if (pkGameModel != null && pkGameModel.members != null && pkGameModel.members.size() > 0) {
            try {
                String id = UserManager.getInstance().getUid();
                if (pkGameModel.members.size() <= 2) {
                    for (MemberItemVO memberItemVO : pkGameModel.members.values()) {
                        if (TextUtils.isEmpty(memberItemVO.id) || memberItemVO.id.equals(id))
                            continue;
                        if (isWinner) {
                            Glide.with(this).load(ImageUrlBuilder.build(4, memberItemVO.avatar)).asBitmap().skipMemoryCache(true).into(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object o, GlideAnimation ignored) {
                                    onBitmapReady((Bitmap) o, ignored);
                                }

                                public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (bitmap != null)
                                        ivHead2.setImageBitmap(BitmapUtils.transformAvatar(PKGameRealResultActivity.this, bitmap));
                                }
                            });
                        } else
                            ImageLoader2.displayImage(ImageUrlBuilder.build(4, memberItemVO.avatar), ivHead2, true, true, R.drawable.pk_avatar_default, null);
                        tvName2.setText(memberItemVO.name);
                    }
                    ivHead2.setVisibility(View.VISIBLE);
                    nineGridImageView.setVisibility(View.GONE);
                } else if (pkGameModel.members.size() > 2) {
                    List<String> list = new ArrayList<>();
                    // Skips the current user and members with no id. For example, five members
                    // including the user give four avatars and the label "4位好友".
                    for (MemberItemVO memberItemVO : pkGameModel.members.values()) {
                        if (TextUtils.isEmpty(memberItemVO.id) || memberItemVO.id.equals(id))
                            continue;
                        list.add(memberItemVO.avatar);
                    }
                    tvName2.setText(list.size() + "位好友");
                    nineGridImageView.setImagesData(list);
                    ivHead2.setVisibility(View.GONE);
                    nineGridImageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vsView.setTextSize(18);
        MemberItemVO mine = null;
        int myRank = 0;
        int myRight = 0;
        long myUsedTime = 0;
        // Rank is the 1-based index in memberList, so the winner placed first gets rank 1. If the
        // uid is not found, rank, right count and used time stay 0.
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).id.equals(UserManager.getInstance().getUid())) {
                mine = memberList.get(i);
                myRank = i + 1;
                break;
            }
        }
        if (mine != null) {
            myRight = mine.right;
            myUsedTime = mine.used_time;
        }
        MemberItemVO other = null;
        //获胜者为第一名
        if (isWinner) {
            if (memberList != null && memberList.size() >= 2)
                other = memberList.get(1);
        } else {
            if (memberList != null && memberList.size() >= 1)
                other = memberList.get(0);
        }

        int otherRight = 0;
        long otherUsedTime = 0;
        if (other != null) {
            otherRight = other.right;
            otherUsedTime = other.used_time;
        }

        // Shares of the VS bars. For example, 8 right against 2 gives 0.8 and 0.2. Used time is
        // split the same way; when both sides have 0, each gets half.
        float positiveRate = myRight + otherRight == 0 ? 0.5f : myRight * 1f / (myRight + otherRight);
        float otherRate = 1 - positiveRate;
        // The user's share of total used time. For example, 30 s against 90 s gives 0.25.
        float usedTimeRate = myUsedTime + otherUsedTime == 0 ? 0.5f : myUsedTime * 1f / (myUsedTime + otherUsedTime);

        String resultText = "";
        if (isWinner) {
            winContain.setVisibility(View.VISIBLE);
            failContain.setVisibility(View.GONE);
            resultText = "恭喜获胜/(^o^)/~";
        } else {
            winContain.setVisibility(View.GONE);
            failContain.setVisibility(View.VISIBLE);
            resultText = "被打败哭/(ㄒoㄒ)/~~";
        }

        // Under a minute is shown as raw seconds, for example 45 gives "45秒". Longer times go
        // through DateUtils.formatTime with the pattern "m分s秒".
        String myTime = "";
        if (myUsedTime < 60)
            myTime = myUsedTime + "秒";
        else
            myTime = DateUtils.formatTime(myUsedTime, "m分s秒");

        String otherTime = "";
        if (otherUsedTime < 60)
            otherTime = otherUsedTime + "秒";
        else
            otherTime = DateUtils.formatTime(otherUsedTime, "m分s秒");

        // Correct percentages are right answers divided by the question count, times 100,
        // truncated to int. For example, 7 of 10 gives "70%". getQuestionCount falls back to 1
        // when the model has no question list.
        resultView.setResult(resultText, "" + myRight, positiveRate,
                "" + otherRight, (int) (myRight * 1f / getQuestionCount() * 100f) + "%", otherRate, (int) (otherRight * 1f / getQuestionCount() * 100f) + "%",
                myTime, usedTimeRate, otherTime, 1, true);
        // Uses the list size before any clearing below. For example, the user third of five shows
        // "本次排名 3/5".
        tvRankText.setText("本次排名 " + myRank + "/" + memberList.size());
        // Two-player layout: it hides the rank title and both backgrounds and empties memberList
        // so the adapter draws no rows. The fail background uses INVISIBLE, so it still takes
        // layout space while the win background is GONE.
        if (memberList != null && memberList.size() <= 2) {
            llRankTitle.setVisibility(View.GONE);
            ivBottom.setVisibility(View.VISIBLE);
            winBackground.setVisibility(View.GONE);
            failBackground.setVisibility(View.INVISIBLE);
            memberList.clear();
            if (rankAdapter != null)
                rankAdapter.notifyDataSetChanged();
        } else {
            // Group layout: the ranking list stays and the background matches the outcome.
            llRankTitle.setVisibility(View.VISIBLE);
            ivBottom.setVisibility(View.GONE);
            if (isWinner) {
                winBackground.setVisibility(View.VISIBLE);
                failBackground.setVisibility(View.INVISIBLE);
            } else {
                winBackground.setVisibility(View.GONE);
                failBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fallback of 1 only covers a missing question list. An empty list still returns 0.
     */
    private int getQuestionCount() {
        if (pkGameModel != null && pkGameModel.questions != null)
            return pkGameModel.questions.size();
        else
            return 1;
    }

    /**
     * 排序，winner为第一名,排序不包含winner
     */
    private void sortMembers() {
        // Sorts by right answers, highest first; equal counts are ordered by earlier
        // last_submit_time. The winner is taken out of the map before sorting and put first
        // afterwards, so it never appears twice. For example, with no winner set, C 9 right, B 8
        // right at 90 and A 8 right at 100 give C, B, A, and C becomes the model's winner.
        MemberItemVO winner = null;
        if (pkGameModel != null && pkGameModel.winner != null) {
            winner = pkGameModel.winner;
        }
        if (pkGameModel != null && pkGameModel.members != null && pkGameModel.members.size() > 0) {
            memberList.clear();
            //remove winner
            if (winner != null) {
                // The members map is keyed by id here, as remove and put below use winner.id as
                // the key.
                pkGameModel.members.remove(winner.id);
            }
            for (MemberItemVO memberItemVO : pkGameModel.members.values()) {
                memberList.add(memberItemVO);
            }
            Collections.sort(memberList, new Comparator<MemberItemVO>() {
                @Override
                public int compare(MemberItemVO obj1, MemberItemVO obj2) {
                    if (obj1.right > obj2.right)
                        return -1;
                    else if (obj1.right == obj2.right) {
                        if (obj1.last_submit_time < obj2.last_submit_time)
                            return -1;
                        else if (obj1.last_submit_time == obj2.last_submit_time)
                            return 0;
                        else
                            return 1;
                    } else
                        return 1;
                }
            });
            if (winner != null) {
                memberList.add(0, winner);
            }
            // Puts the winner back so that bindResult's loops over members see every player again.
            // The map entry now holds the winner object itself.
            if (winner != null)
                pkGameModel.members.put(winner.id, winner);
            //未指定获胜者时取排序第一名
            if (winner == null && pkGameModel != null && pkGameModel.winner == null && memberList != null && memberList.size() > 0)
                pkGameModel.winner = memberList.get(0);
        }
        // Skipped on the call from initViews, because the adapter is created afterwards.
        if (rankAdapter != null)
            rankAdapter.notifyDataSetChanged();
    }


    /**
     * Reads memberList live, so it shows whatever sortMembers and bindResult last left there,
     * including an empty list.
     */
    class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberList.size();
        }


        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view tag, which saves repeating the
            // lookups.
            RankItemHolder holder;
            if (convertView == null) {
                holder = new RankItemHolder();
                convertView = LayoutInflater.from(PKGameRealResultActivity.this).inflate(R.layout.item_list_pkgamerealresult, null);
                holder.rankIcon = convertView.findViewById(R.id.ivRank);
                holder.rankText = convertView.findViewById(R.id.tvRank);
                holder.avatar = convertView.findViewById(R.id.ivHead);
                holder.nameText = convertView.findViewById(R.id.tvName);
                holder.correctRateText = convertView.findViewById(R.id.tvCorrectRate);
                holder.usedTimeText = convertView.findViewById(R.id.tvWhenUsed);
                convertView.setTag(holder);
            } else
                holder = (RankItemHolder) convertView.getTag();
            if (memberList != null && memberList.size() > 0) {
                // Colours are reset on every bind because rows are recycled. Only the current
                // user's row is then switched to blue.
                holder.nameText.setTextColor(Color.parseColor("#999999"));
                holder.rankText.setTextColor(Color.parseColor("#999999"));
                MemberItemVO memberItemVO = memberList.get(position);
                if (memberItemVO != null && !TextUtils.isEmpty(memberItemVO.id) && memberItemVO.id.equals(UserManager.getInstance().getUid())) {
                    holder.nameText.setTextColor(Color.parseColor("#0094f1"));
                    holder.rankText.setTextColor(Color.parseColor("#0094f1"));
                }
                // The first three positions show medal icons instead of a number.
                if (position == 0) {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankIcon.setImageResource(R.drawable.list_top1);
                    holder.rankIcon.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankIcon.setImageResource(R.drawable.list_top2);
                    holder.rankIcon.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankIcon.setImageResource(R.drawable.list_top3);
                    holder.rankIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rankText.setVisibility(View.VISIBLE);
                    holder.rankIcon.setVisibility(View.GONE);
                    // Integer addition happens before the string join, so position 3 shows "4".
                    holder.rankText.setText(position + 1 + "");
                }
                ImageLoader2.displayImage(ImageUrlBuilder.build(4, memberItemVO.avatar), holder.avatar, true, true, R.drawable.pk_avatar_default, null);
                holder.nameText.setText(memberItemVO.name);
                // Same truncated percentage as the header, for example 6 of 10 gives "正确率 60%".
                holder.correctRateText.setText("正确率 " + (int) (memberItemVO.right * 1f / getQuestionCount() * 100f) + "%");
                String timeStr = "";
                if (memberItemVO.used_time < 60)
                    timeStr = memberItemVO.used_time + "秒";
                else
                    timeStr = DateUtils.formatTime(memberItemVO.used_time, "m分s秒");
                holder.usedTimeText.setText("用时 " + timeStr);
            }
            return convertView;
        }

        class RankItemHolder {
            ImageView rankIcon;
            TextView rankText;
            ImageView avatar;
            TextView nameText;
            TextView correctRateText;
            TextView usedTimeText;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The share menu item starts the same capture-and-share flow as the show-off button.
        if (id == R.id.menu_share) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_result_click", "分享");
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute captures rlMain on the main thread. doInBackground saves that bitmap through
     * ScreenshotUtils and wraps the path in image share content, or returns null when no path
     * comes back. onPostExecute then shares the content or shows a failure toast. mShareDelegate
     * is inherited, because this class does not declare it.
     */
    @SuppressLint("StaticFieldLeak")
    public void share() {
        if (mShareDelegate == null) {
            mShareDelegate = new ShareDelegate(this);
        }
        new AsyncTask<String, Void, ShareContent>() {
            Bitmap bitmap;

            @Override
            protected ShareContent doInBackground(String... params) {
                String path = ScreenshotUtils.saveBitmap(PKGameRealResultActivity.this, bitmap, 4);
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                return ShareContentFactory.createImageContent(path, "我在玩试题PK 加入一起战啊");
            }

            @Override
            protected void onPostExecute(ShareContent shareContent) {
                sendShare(shareContent);
            }

            @Override
            protected void onPreExecute() {
                ToastUtils.show(PKGameRealResultActivity.this, getString(R.string.get_ready_to_share));
                bitmap = ScreenshotUtils.captureView(rlMain);
            }

            protected void sendShare(ShareContent shareContent) {
                if (shareContent != null) {
                    if (mShareDelegate == null) {
                        mShareDelegate = new ShareDelegate(PKGameRealResultActivity.this);
                    }
                    // Only the prepared content is passed; all other share arguments are null.
                    mShareDelegate.share(null, null, null, null, shareContent, null, null);
                } else {
                    ToastUtils.show(PKGameRealResultActivity.this, "分享失败");
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the three ButterKnife-bound views through the generated binder after the base
        // teardown.
        ButterKnife.unbind(this);
    }

    /**
     * Course 4 maps to "科四" and any other value to "科一". The car type name from the common prefs
     * follows, then "PK赛".
     */
    public String getTitleText() {
        String typeStr = "";
        if (pkGameModel != null && pkGameModel.course == 4)
            typeStr = "科四";
        else
            typeStr = "科一";
        return typeStr + AppConfig.getCarTypeName(getCommonPref().getCarType()) + "PK赛";
    }
}
