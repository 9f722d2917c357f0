/*
 * Builds and rebinds one reply row for a list adapter. getView inflates item_forum_reply once per
 * recycled view and caches its children in a ViewHolder tag. It then fills every part from the
 * reply and from the users and quotes maps, which callers fill beforehand with putUsers and
 * putQuote. Every bind calls the listener, so it must be set before the first getView. The actions
 * offered are decided on each bind: delete for the signed-in user's own replies, and manage for
 * other users' replies when the topic or the manager permissions allow it.
 */
package cn.branonex.drivingexam.ui.bbs.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;
import cn.branonex.drivingexam.utils.GlideHelper;
import cn.branonex.drivingexam.utils.ManagerPermissions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws reply rows: author, the quoted reply, text, pictures, the replies of its floor, likes,
 * and the actions the viewer has (reply; delete an own reply; manage as a forum manager). Taps
 * go to the OnReplyClickListener.
 */
public class ReplyItemProvider {

    public interface OnReplyClickListener {
        /** A row was drawn; the row's reply view is the screen's to wire. */
        void onBind(ReplyToMeModel model, ViewHolder holder);

        void onReplyClick(View view, ReplyToMeModel model);

        void onPraiseClick(View view, ReplyToMeModel model);

        void onDeleteClick(View view, ReplyToMeModel model, UserInfo user);

        void onImageClick(int index, ViewHolder holder, ReplyToMeModel model);

        void onManageClick(View view, ReplyToMeModel model, UserInfo user);
    }

    /**
     * replyView is public so the screen can wire it in onBind; the other views are only filled
     * here.
     */
    public static class ViewHolder {
        public View replyView;
        ImageView avatarView;
        TextView nameView;
        TextView goodAnswerView;
        TextView zanView;
        TextView quoteView;
        TextView contentView;
        LinearLayout imagesLayout;
        LinearLayout floorLayout;
        View deleteView;
        View manageView;
    }

    private final Context context;
    /**
     * Authors by uid; putUsers merges, and a later map replaces the entries for the same uid.
     */
    private final Map<String, UserInfo> users = new HashMap<>();
    /**
     * Quoted replies by pid, looked up through each reply's quote_pid.
     */
    private final Map<String, ReplyToMeModel> quotes = new HashMap<>();
    private ForumTopicModel topic;
    private OnReplyClickListener listener;

    public ReplyItemProvider(Context context) {
        this.context = context;
    }

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    public void putUsers(Map<String, UserInfo> users) {
        this.users.putAll(users);
    }

    public void putQuote(String pid, ReplyToMeModel quote) {
        quotes.put(pid, quote);
    }

    public View getView(final ReplyToMeModel model, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row finds its views once and stores the holder as its tag; a recycled row reads
        // the holder back, so every view below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_reply, parent, false);
            holder = new ViewHolder();
            holder.avatarView = convertView.findViewById(R.id.reply_avatar);
            holder.nameView = convertView.findViewById(R.id.reply_name);
            holder.goodAnswerView = convertView.findViewById(R.id.reply_good_answer);
            holder.zanView = convertView.findViewById(R.id.reply_zan);
            holder.quoteView = convertView.findViewById(R.id.reply_quote);
            holder.contentView = convertView.findViewById(R.id.reply_content);
            holder.imagesLayout = convertView.findViewById(R.id.reply_images);
            holder.floorLayout = convertView.findViewById(R.id.reply_floor);
            holder.deleteView = convertView.findViewById(R.id.reply_delete);
            holder.manageView = convertView.findViewById(R.id.reply_manage);
            holder.replyView = convertView.findViewById(R.id.reply_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfo user = users.get(model.getUid());
        // The default avatar is loaded explicitly so that a recycled row never keeps the previous
        // author's picture.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            GlideHelper.GlideLoader.getInstance().loadAvatar(context, user.getAvatar(), holder.avatarView);
        } else {
            GlideHelper.GlideLoader.getInstance().loadAvatar(context, R.drawable.exam_avatar_default, holder.avatarView);
        }
        holder.nameView.setText(nameOf(model));
        holder.goodAnswerView.setVisibility(model.getGood_answer() == 1 ? View.VISIBLE : View.GONE);
        // An empty admires count shows as "0"; admired == 1 picks the topic_zan icon, and any
        // other value the grey one.
        holder.zanView.setText(TextUtils.isEmpty(model.getAdmires()) ? "0" : model.getAdmires());
        holder.zanView.setCompoundDrawablesWithIntrinsicBounds(model.getAdmired() == 1
                ? R.drawable.topic_zan : R.drawable.forum_main_area_no_good_gray_chelun, 0, 0, 0);
        // Click listeners are replaced on every bind because the row may have shown another reply
        // before.
        holder.zanView.setOnClickListener(v -> listener.onPraiseClick(v, model));
        // A quote shows only when quote_pid is set and that reply was put into the quotes map; an
        // unknown pid hides the line.
        ReplyToMeModel quote = TextUtils.isEmpty(model.getQuote_pid()) ? null : quotes.get(model.getQuote_pid());
        holder.quoteView.setVisibility(quote != null ? View.VISIBLE : View.GONE);
        if (quote != null) {
            holder.quoteView.setText(nameOf(quote) + "：" + quote.getContent());
        }
        holder.contentView.setText(model.getContent());
        bindImages(holder, model);
        bindFloor(holder, model);
        boolean own = model.getUid() != null && model.getUid().equals(UserManager.getInstance().getUid());
        holder.deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(v -> listener.onDeleteClick(v, model, user));
        // Managing is offered only on other users' replies, so an own reply shows delete and never
        // manage.
        holder.manageView.setVisibility(!own && canManage() ? View.VISIBLE : View.GONE);
        holder.manageView.setOnClickListener(v -> listener.onManageClick(v, model, user));
        // Called last, after every other view is bound, so the screen's wiring of replyView is not
        // overwritten.
        listener.onBind(model, holder);
        return convertView;
    }

    private String nameOf(ReplyToMeModel reply) {
        UserInfo user = users.get(reply.getUid());
        // Without a known user, the uid itself is shown as the name.
        return user != null ? user.getBeizName() : String.valueOf(reply.getUid());
    }

    private boolean canManage() {
        // && binds tighter than ||, so someone ManagerPermissions names a forum manager may manage
        // even before setTopic; otherwise the topic must mark the viewer a manager or give a
        // sub-manager power above 0.
        return topic != null && (topic.getIs_manager() == 1 || topic.getSon_manager_power() > 0)
                || ManagerPermissions.isForumManager(context);
    }

    private void bindImages(final ViewHolder holder, final ReplyToMeModel model) {
        // Cleared first because a recycled row still holds the previous reply's pictures; a null
        // image list leaves the layout empty.
        holder.imagesLayout.removeAllViews();
        List<ImageModel> images = model.getImg();
        // 72 dp in pixels, e.g. 144 at density 2, with margins of size / 8, which is 18 px, at the
        // top and right.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; images != null && i < images.size(); i++) {
            final int index = i;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, size / 8, size / 8, 0);
            holder.imagesLayout.addView(image, params);
            ImageLoader.getInstance().displayImage(images.get(i).getThumb(), image, DisplayOptionsUtils.getImageOptions());
            image.setOnClickListener(v -> listener.onImageClick(index, holder, model));
        }
    }

    /** The replies under this one, each "name：text"; a tap replies to it. */
    private void bindFloor(ViewHolder holder, ReplyToMeModel model) {
        holder.floorLayout.removeAllViews();
        List<ReplyToMeModel> replies = model.floors == null ? null : model.floors.list_real_data;
        // No floors, floors without list_real_data, or an empty list all hide the whole block.
        holder.floorLayout.setVisibility(replies == null || replies.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; replies != null && i < replies.size(); i++) {
            final ReplyToMeModel reply = replies.get(i);
            TextView line = new TextView(context);
            // 6 dp in pixels at the sides and half of it at top and bottom, e.g. 9 and 4 at
            // density 1.5 after integer truncation.
            int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
            line.setPadding(padding, padding / 2, padding, padding / 2);
            line.setText(nameOf(reply) + "：" + reply.getContent());
            line.setOnClickListener(v -> listener.onReplyClick(v, reply));
            holder.floorLayout.addView(line);
        }
    }
}
