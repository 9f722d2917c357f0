/*
 * Explains direct exam booking in three illustrated steps, with a button to the booking web screen
 * and a share menu item. onCreate builds the three step models with fixed image sizes, thumbnail
 * and full-image addresses and captions, then hands them to ImageAdapter. The adapter draws each
 * step as a caption and a thumbnail scaled to the row width. Tapping a thumbnail opens the photo
 * viewer on the full list at that step.
 */
package cn.branonex.drivingexam.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;
import cn.branonex.drivingexam.utils.HtmlTextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直接约考说明界面
 */
public class SelfStraightExamTipsAct extends BaseActionBarActivity {


    ListView listView;
    Button appointButton;

    DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_self_straight_exam_tip);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.appointment_exam);

        listView = findViewById(R.id.list_view);
        appointButton = findViewById(R.id.appoint_exam);

        imageOptions = DisplayOptionsUtils.getImageOptions();

        ImageAdapter adapter = new ImageAdapter();
        List<ImageModel> models = new ArrayList<>();

        // Width and height are stored as strings; the adapter reads them back as numbers to keep
        // each picture's aspect.
        ImageModel model1 = new ImageModel();
        model1.setWidth(String.valueOf(554));
        model1.setHeight(String.valueOf(275));
        model1.setThumb("http://images.exam-guide.example/reservation/img/pic_reservation_thumb1.png");
        model1.setUrl("http://images.exam-guide.example/reservation/img/pic_reservation1.jpg");
        model1.setDesc("1. 登录报名网站，\n 选择您所在的城市");

        ImageModel model2 = new ImageModel();
        model2.setWidth(String.valueOf(781));
        model2.setHeight(String.valueOf(550));
        model2.setThumb("http://images.exam-guide.example/reservation/img/pic_reservation_thumb2.png");
        model2.setUrl("http://images.exam-guide.example/reservation/img/pic_reservation2.jpg");
        model2.setDesc("2. 点击右上角用户注册，如实填写个人相关信息");

        ImageModel model3 = new ImageModel();
        model3.setWidth(String.valueOf(708));
        model3.setHeight(String.valueOf(407));
        model3.setThumb("http://images.exam-guide.example/reservation/img/pic_reservation_thumb3.png");
        model3.setUrl("http://images.exam-guide.example/reservation/img/pic_reservation3.jpg");
        model3.setDesc("3. 点击考试预约，确认学员信息，并选择考场和考试时间");

        // List order is the step order shown and the index the photo viewer starts from.
        models.add(model1);
        models.add(model2);
        models.add(model3);
        adapter.addModels(models);
        listView.setAdapter(adapter);


        appointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SelfExamApplyWebAct.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Created on the first share tap and reused after that.
     */
    ShareDelegate shareDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_share){
            ShareContent content = ShareContentFactory.createDefault();
            // Nothing is shared when the factory gives no content; the tap still falls through to
            // the base handling.
            if(content != null){

                if(shareDialog == null){
                    shareDialog = new ShareDelegate(this);
                }
                shareDialog.share(null, null, null, null, content, null, null);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row views cached in the row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder{

        TextView descText;
        ImageView descImage;
        View topLine;
        View bottomLine;
    }

    class ImageAdapter extends BaseAdapter{

        /**
         * Owned by the adapter; addModels copies entries into it rather than keeping the caller's
         * list.
         */
        ArrayList<ImageModel>  models = new ArrayList<>();


        @Override
        public int getCount() {
            return models.size();
        }

        public ImageModel getModel(int position){
            return models.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getModel(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list has none to recycle; either way the holder
            // is read back from the tag below.
            if(convertView == null){
                ViewHolder holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_row_self_exam, null);
                holder.descText = convertView.findViewById(R.id.desc_tv);
                holder.descImage = convertView.findViewById(R.id.desc_img);
                holder.topLine = convertView.findViewById(R.id.top_line);
                holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ImageModel model = getModel(position);
            holder.descText.setText(HtmlTextUtils.format(model.getDesc()));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.descImage
                    .getLayoutParams();
            // rate is height over width, and the picture width is the screen width less 151 dp.
            // For the 554×275 step on a 1080 px screen, if dip2px gives 453 px, the width is 627
            // and the height 627*0.496 ≈ 311 px.
            float rate = HtmlTextUtils.toInt(model.getHeight()) / (HtmlTextUtils.toInt(model
                    .getWidth()) * 1f);
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtils2.dip2px
                    (mContext, 151f);
            params.height = (int) (params.width * rate);
            holder.descImage.setLayoutParams(params);
            // A new listener is set on every bind so a recycled row opens the step it now shows;
            // position is final so the inner class can read it.
            holder.descImage.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForumShowPhotoActivity.launchAt(v.getContext(), models,
                            position);
                }
            });
            ImageLoader.getInstance().displayImage(model.getThumb(), holder.descImage, imageOptions);

            // 添加背景区分
            if (position % 2 == 0) {
                convertView.setBackgroundColor(0xFFF5FBFE);
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(0xFFEBF7FD);
            }
            return convertView;
        }

        public void addModels(List<ImageModel> models){

            // Appends to the entries already held, so calling twice lists the steps twice;
            // notifyDataSetChanged redraws the list.
            this.models.addAll(models);
            notifyDataSetChanged();
        }
    }

}
