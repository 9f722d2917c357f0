/*
 * Shows the user's PK match history as a paged list under a header with the stored user's avatar,
 * the nickname and the win/loss counts passed in by start. onCreate binds views, then initViews
 * builds the header and adapter and requests the first page. Each later page comes from
 * onLoadMore. loadRecords uses the number of records already held as the offset and appends the
 * results to the shared records list that RecordAdapter renders. The share menu item captures the
 * rlMain layout as an image and hands it to a ShareDelegate through an AsyncTask.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.pkgame.PKHistoryRecordVO;
import cn.branonex.drivingexam.model.pkgame.PKPlayer;
import cn.branonex.drivingexam.model.pkgame.PKRows;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.ScreenshotUtils;
import cn.branonex.drivingexam.widget.LQRNineGridImageView;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.NineGridAdapter;
import cn.branonex.drivingexam.widget.WinAndLossView;

import com.c.a.a.b.c_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PKHistoricalRecordActivity extends PKGameBaseActivity implements LoadMoreListView.OnLoadMoreListener{
    /**
     * Intent extra keys written by start and read back in initViews; a missing extra reads as 0.
     */
    public static final String EXTRA_WIN = "win";
    public static final String EXTRA_LOSS = "loss";

    /**
     * Counts shown in the header; they are set only from the intent, never from loaded records.
     */
    private int winCount = 0;
    private int lossCount = 0;

    @Bind(R.id.listView)LoadMoreListView listView;
    @Bind(R.id.rlMain)RelativeLayout rlMain;

    /**
     * Views inside the list header, found on the separately inflated header view rather than
     * through ButterKnife, since the header is not part of the content view.
     */
    ImageView avatarView;
    TextView nameView;
    WinAndLossView winLossView;

    /**
     * Backing store for RecordAdapter; it only grows, because pages are appended and nothing is
     * removed.
     */
    private List<PKHistoryRecordVO> records = new ArrayList<>();
    RecordAdapter adapter;

    /**
     * Callers must supply the win and loss counts, because this screen shows them as given and
     * does not fetch them.
     */
    public static void start(Activity activity, int win, int loss) {
        Intent intent = new Intent(activity, PKHistoricalRecordActivity.class);
        intent.putExtra(EXTRA_WIN, win);
        intent.putExtra(EXTRA_LOSS, loss);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which looks up rlMain and listView in
        // the inflated layout as required views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkhistoryrecord);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        Toolbar mToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("历史记录");

        winCount = getIntent().getIntExtra(EXTRA_WIN, 0);
        lossCount = getIntent().getIntExtra(EXTRA_LOSS, 0);
        // The header is filled by bindHeader before it is attached. It is not counted by
        // RecordAdapter, so it does not shift the paging offset.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_pkhistoricalrecordhead, null);
        avatarView = headerView.findViewById(R.id.ivHead);
        nameView = headerView.findViewById(R.id.tvName);
        winLossView = headerView.findViewById(R.id.winAndLossView);

        bindHeader();

        listView.addHeaderView(headerView);
        listView.setDivider(null);
        listView.setShowLoadMore(true);
        listView.setOnLoadMoreListener(this);
        // The adapter must exist before loadRecords, which reads adapter.getCount() as the offset.
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);

        loadRecords();
    }

    private void bindHeader(){
        // The win/loss text is set even without user info; win 3 and loss 1 give "3胜" and "1负".
        // With no stored UserInfo, the avatar and name keep their layout defaults.
        winLossView.setWinAndLoss(winCount + "胜", lossCount + "负");
        UserInfo userInfo = getUserPref().getUserInfo();
        if (userInfo == null) {
            return;
        }
        ImageLoader2.displayImage(ImageUrlBuilder.build(4, userInfo.getAvatar()), avatarView,
                true, true, R.drawable.pk_avatar_default, null);
        nameView.setText(userInfo.getNick());
    }

    /**
     * The first call sends "0". After a 20-row page, the next call sends "20".
     */
    private void loadRecords() {
        // the current item count is the offset of the next page
        ChatApi.getPKHistoryList("" + adapter.getCount(), new c_2() {
            @Override
            public void onSuccess(Object o) {
                // The response object is cast unchecked to an ApiResponse carrying PKRows.
                handleRecords((ApiResponse<PKRows>) o);
            }

            // A non-empty page is appended and the list is told whether more remain; an empty or
            // missing page passes false. With total 35, after 20 rows 20 < 35 keeps load-more on,
            // and after 35 rows it turns off. The listView null checks matter because onDestroy's
            // unbind nulls the field while a request may still be in flight.
            public void handleRecords(ApiResponse<PKRows> response) {
                if (response != null && response.getData() != null && response.getData().rows!= null
                        && response.getData().rows.size() > 0) {
                    records.addAll(response.getData().rows);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (listView != null) {
                        listView.onLoadComplete();
                        listView.setHasMore(adapter.getCount() < response.getData().total);
                    }
                } else {
                    if (listView != null) {
                        listView.onLoadComplete();
                        listView.setHasMore(false);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // After a toast saying the network is poor, failure passes false to setHasMore,
                // the same as an empty page does.
                ToastUtils.show(PKHistoricalRecordActivity.this, "网络不给力");
                if (listView != null) {
                    listView.setHasMore(false);
                    listView.onLoadComplete();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Of this menu's items, only menu_share is handled here; any other item goes to the
        // superclass.
        getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 分享
     */
    public void share() {
        // Created on the first share and kept for later ones.
        if (mShareDelegate == null) {
            mShareDelegate = new ShareDelegate(this);
        }
        // onPreExecute and onPostExecute run on the UI thread, so the layout capture and the share
        // UI happen there. Only saving the bitmap to a file runs in doInBackground.
        new AsyncTask<String, Void, ShareContent>() {
            Bitmap screenshot;

            @Override
            protected void onPreExecute() {
                ToastUtils.show(PKHistoricalRecordActivity.this, getString(R.string.get_ready_to_share));
                // rlMain is captured before the background step because views must be read on the
                // UI thread.
                screenshot = ScreenshotUtils.capture(rlMain);
            }

            @Override
            protected ShareContent doInBackground(String... params) {
                // An empty path means no file was saved; returning null makes showShare show the
                // share-failed toast.
                String fileAbsolutePath = ScreenshotUtils.saveToFile(PKHistoricalRecordActivity.this, screenshot, 4);
                if (TextUtils.isEmpty(fileAbsolutePath)) {
                    return null;
                }
                // The saved image is wrapped with a fixed caption inviting others to join the quiz
                // PK.
                return ShareContentFactory.fromImage(fileAbsolutePath, "我在玩试题PK 加入一起战啊");
            }

            @Override
            protected void onPostExecute(ShareContent shareContent) {
                showShare(shareContent);
            }

            protected void showShare(ShareContent shareContent) {
                if (shareContent != null) {
                    if (mShareDelegate == null) {
                        mShareDelegate = new ShareDelegate(PKHistoricalRecordActivity.this);
                    }
                    // Only the image content is passed; every other argument is null.
                    mShareDelegate.share(null, null, null, null, shareContent, null, null);
                    return;
                }
                ToastUtils.show(PKHistoricalRecordActivity.this, "分享失败");
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls rlMain and listView through the view binder, which is why the network
        // callbacks check listView for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoadMore() {
        loadRecords();
    }

    /**
     * Renders one row per record. The ListView adds the header itself, so positions here index
     * records directly.
     */
    class RecordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder kept in the view tag, so each bind must
            // overwrite every field it uses.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PKHistoricalRecordActivity.this).inflate(R.layout.item_list_pkhistoricalrecord, null);
                holder.avatarView = view.findViewById(R.id.ivHead);
                holder.nineGridView = view.findViewById(R.id.lqrNineGridImageView);
                holder.nameView = view.findViewById(R.id.tvName);
                holder.gameStyleView = view.findViewById(R.id.tvGameStyle);
                holder.gameTimeView = view.findViewById(R.id.tvGameTime);
                holder.resultView = view.findViewById(R.id.ivResult);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (records != null && records.size() > 0) {
                // A new nine-grid adapter is made on each bind; it loads each avatar URL into its
                // cell, passing the default avatar drawable along.
                NineGridAdapter<String> nineAdapter = new NineGridAdapter<String>() {
                    @Override
                    protected void bindImage(Context context, ImageView itemImageView, String imageUrl) {
                        ImageLoader2.displayImage(ImageUrlBuilder.build(4, imageUrl)
                                , itemImageView, true
                                , true, R.drawable.pk_avatar_default, null);
                    }

                    @Override
                    protected ImageView createImageView(Context context) {
                        return super.createImageView(context);
                    }
                };
                holder.nineGridView.setAdapter(nineAdapter);

                PKHistoryRecordVO record = records.get(i);
                // Reset first so a recycled row does not keep the previous record's avatar, name
                // or grid; a row where no other player qualifies keeps these defaults.
                holder.avatarView.setImageResource(R.drawable.pk_avatar_default);
                holder.nameView.setText("");
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nineGridView.setVisibility(View.GONE);
                // With up to two players, the first player whose id is non-empty and differs from
                // the current user's fills the single avatar and name. Friend matches (pk_type 1)
                // compare uid, and other matches compare id.
                if (record != null && record.players != null && record.players.size() <= 2) {
                    // show the first opponent, skipping the current user
                    for (PKPlayer player : record.players) {
                        String userid =record.pk_type == 1 ? player.uid : player.id;
                        if (player != null && !TextUtils.isEmpty(userid)) {
                            if (userid.equals(UserManager.getInstance().getUid())) {
                                continue;
                            }
                             ImageLoader2.displayImage(ImageUrlBuilder.build(4, player.avatar)
                                , holder.avatarView, true, true, R.drawable.pk_avatar_default, null);
                            holder.nameView.setText(player.name);
                            holder.avatarView.setVisibility(View.VISIBLE);
                            holder.nineGridView.setVisibility(View.GONE);
                            break;
                        }
                    }

                } else if (record != null && record.players != null && record.players.size() > 2) {
                    List<String> avatarDatas = new ArrayList<>();
                    String firstName = "";
                    for (PKPlayer player : record.players) {
                        String userId = record.pk_type == 1 ? player.uid : player.id;
                        if (!TextUtils.isEmpty(userId)) {
                            if (userId.equals(UserManager.getInstance().getUid())) {
                                continue;
                            }
                            avatarDatas.add(player.avatar);
                            if (TextUtils.isEmpty(firstName)) {
                                firstName = player.name;
                            }
                        }
                    }
                    holder.nineGridView.setImagesData(avatarDatas);
                    holder.nameView.setText(firstName + "等" + record.players_count + "位好友");
                    holder.avatarView.setVisibility(View.GONE);
                    holder.nineGridView.setVisibility(View.VISIBLE);
                }

                // pk_type 1 is labelled a friend match, and every other value a random match.
                if (record.pk_type == 1) {
                    holder.gameStyleView.setText("好友赛");
                } else {
                    holder.gameStyleView.setText("随机赛");
                }
                // pk_time is shown as month and day only, with no year.
                holder.gameTimeView.setText(DateUtils.format(record.pk_time, "MM月dd日"));

                // Only is_winner 1 shows the win stamp; any other value shows the loss stamp.
                if (record.is_winner == 1) {
                    holder.resultView.setImageResource(R.drawable.pk_stamp_win);
                } else {
                    holder.resultView.setImageResource(R.drawable.pk_stamp_lost);
                }
            }
            return view;
        }

        /**
         * Per-row cache of view lookups, filled once when the row is inflated.
         */
        class ViewHolder{
            ImageView avatarView;
            LQRNineGridImageView nineGridView;
            TextView nameView;
            TextView gameStyleView;
            TextView gameTimeView;
            ImageView resultView;
        }
    }

}
