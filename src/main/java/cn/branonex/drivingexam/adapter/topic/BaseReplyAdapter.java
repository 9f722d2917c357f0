/*
 * Lays out a topic page's reply list as one RecyclerView. Adapter position 0 is always the head
 * view, positions 1 to rowCount() are the subclass's rows, and a footer may follow last.
 * Subclasses supply their rows through rowCount, row and replyOf. A row whose replyOf is null is
 * drawn as a centred gray text showing emptyText. Any other row is a FrameLayout whose single
 * child view ReplyItemProvider builds or reuses. While a row binds, its holder is kept in binding
 * so the subclass's provider callbacks can reach it, and the provider's holder is mapped back to
 * the adapter holder for later image clicks.
 */
package cn.branonex.drivingexam.adapter.topic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ReplyItemProvider;
import cn.branonex.drivingexam.utils.HtmlTextUtils;

import com.chelun.libraries.clui.widget.footer.LoadMoreFooterView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the two reply lists of a topic page share: the topic's head view first, then the rows
 * (drawn by ReplyItemProvider), then the footer. A placeholder row (pid or ground "-2") says that
 * there are no replies. In question mode (getConfig) the question's author may adopt another
 * user's reply.
 */
abstract class BaseReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are decided by position: 0 is the head view, each row is ROW or EMPTY depending
     * on whether replyOf gives a reply, and anything after the rows is FOOTER.
     */
    private static final int HEADER = 0;
    private static final int ROW = 1;
    private static final int EMPTY = 2;
    private static final int FOOTER = 3;

    /**
     * Only the topic flag is read, in bindAdopt. It starts false, so a new adapter acts as a
     * question until setTopic(true) is called.
     */
    public static class Config {
        private boolean topic;

        /** true for a forum topic, false for a question. */
        public void setTopic(boolean topic) {
            this.topic = topic;
        }
    }

    final Context context;
    final ReplyItemProvider provider;
    private final Config config = new Config();
    /**
     * Users by uid, filled only through setUserMap, which hands the same users to the provider
     * that draws the rows.
     */
    private final Map<String, UserInfo> users = new HashMap<>();
    /** The holder of each drawn row, by the provider's holder of the row's view. */
    private final Map<ReplyItemProvider.ViewHolder, RecyclerView.ViewHolder> holders = new HashMap<>();
    /** The holder being drawn. */
    RecyclerView.ViewHolder binding;
    private View header;
    private LoadMoreFooterView footer;
    ForumTopicModel topic;
    /**
     * Set by finishLoading and cleared by restart. It hides the footer only when the list holds no
     * real reply (see withFooter).
     */
    private boolean finished;

    /** The heights of the toolbar and the send bar, which the page's layout keeps clear of the list. */
    BaseReplyAdapter(Context context, int toolbarHeight, int sendBarHeight) {
        this.context = context;
        provider = new ReplyItemProvider(context);
    }

    abstract int rowCount();

    /**
     * index is 0-based. The row shown at adapter position p is row(p - 1).
     */
    abstract Object row(int index);

    /** The reply a row shows; null for a placeholder. */
    abstract ReplyToMeModel replyOf(Object row);

    /**
     * The holder returned must wrap the given container, because onBindViewHolder casts itemView
     * back to FrameLayout.
     */
    abstract RecyclerView.ViewHolder createRowHolder(FrameLayout container);

    abstract void onRowClick(ReplyToMeModel reply, RecyclerView.ViewHolder holder);

    abstract void onAdopt(View view, ReplyToMeModel reply);

    /** What a placeholder row says. */
    abstract String emptyText();

    public Config getConfig() {
        return config;
    }

    public void addHeader(View header) {
        this.header = header;
    }

    public void setFooter(LoadMoreFooterView footer) {
        this.footer = footer;
    }

    public UserInfo getUserInfo(String uid) {
        return users.get(uid);
    }

    public Map<String, UserInfo> getUserMap() {
        return users;
    }

    public void setUserMap(Map<String, UserInfo> userMap) {
        // Entries are merged, not replaced: a uid already present takes the new UserInfo, and
        // other users stay.
        users.putAll(userMap);
        provider.putUsers(userMap);
    }

    public void setQuote(Map<String, ReplyToMeModel> quotes) {
        // Each quote goes only to the provider; this adapter keeps no copy of it.
        for (Map.Entry<String, ReplyToMeModel> quote : quotes.entrySet()) {
            provider.putQuote(quote.getKey(), quote.getValue());
        }
    }

    public void setQuoteReply(String pid, ReplyToMeModel quote) {
        provider.putQuote(pid, quote);
    }

    /** The last page is in: under a placeholder alone, the footer is left out. */
    public void finishLoading() {
        finished = true;
        notifyDataSetChanged();
    }

    /** The rows were cleared: a footer follows them again. */
    void restart() {
        finished = false;
        notifyDataSetChanged();
    }

    public void setTopicInfo(String fid, UserInfo author, ForumTopicModel topic) {
        // The author is merged in before the topic is set, so the notifyDataSetChanged inside
        // setTopic redraws the rows with the author already known.
        if (author != null) {
            setUserMap(Collections.singletonMap(author.getUid(), author));
        }
        setTopic(topic);
    }

    public void setTopic(ForumTopicModel topic) {
        // The topic is stored here for bindAdopt and passed to the provider for drawing. The full
        // redraw lets every row's adopt button be evaluated again.
        this.topic = topic;
        provider.setTopic(topic);
        notifyDataSetChanged();
    }

    /** The head view, a row, or the footer at an adapter position. */
    public Object getItem(int position) {
        // With 3 rows, position 0 is the head view, positions 1 to 3 are row(0) to row(2), and
        // position 4 is the footer, which may be null or left out of getItemCount.
        if (position == 0) {
            return header;
        }
        return position <= rowCount() ? row(position - 1) : footer;
    }

    /**
     * The footer counts unless it was never set, or loading finished and the rows are empty or
     * just one placeholder. For example, finished with [placeholder] gives false. Finished with
     * one real reply gives true, so the footer stays.
     */
    private boolean withFooter() {
        return footer != null && !(finished && (rowCount() == 0 || rowCount() == 1 && replyOf(row(0)) == null));
    }

    @Override
    public int getItemCount() {
        // The head view always counts. With 5 rows and a footer the count is 7; with no rows after
        // finishLoading it is 1.
        return 1 + rowCount() + (withFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        // Past the last row only the footer can be, since getItemCount adds at most one position
        // after the rows.
        if (position > rowCount()) {
            return FOOTER;
        }
        return replyOf(row(position - 1)) == null ? EMPTY : ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            // The head and footer are single view instances reused on every create, so plain first
            // detaches them from any earlier parent.
            return plain(header);
        }
        if (viewType == FOOTER) {
            return plain(footer);
        }
        if (viewType == EMPTY) {
            TextView empty = new TextView(context);
            // Gives 40 dp of padding above and below, converted to pixels with the screen density.
            int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
            empty.setPadding(0, padding, 0, padding);
            empty.setGravity(Gravity.CENTER);
            empty.setTextColor(ContextCompat.getColor(context, R.color.font_gray));
            return plain(empty);
        }
        // The container starts empty; the provider's row view is put into it at bind time, so one
        // holder can later show any reply.
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return createRowHolder(container);
    }

    private static RecyclerView.ViewHolder plain(View view) {
        // Android refuses to add a view that still has a parent, so a view left in an earlier
        // holder is removed from it first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Head and footer need no binding; they show whatever the caller put into those views.
        int type = getItemViewType(position);
        if (type == EMPTY) {
            ((TextView) holder.itemView).setText(emptyText());
        } else if (type == ROW) {
            final ReplyToMeModel reply = replyOf(row(position - 1));
            FrameLayout container = (FrameLayout) holder.itemView;
            // The subclasses' onBind callbacks read binding to find the holder being drawn. It is
            // therefore set before the provider draws the row.
            binding = holder;
            // An existing child of the container is handed back to the provider for reuse. A fresh
            // container passes null and gets a new view.
            View view = provider.getView(reply, container.getChildCount() == 0 ? null : container.getChildAt(0), container);
            // A reused view is already inside the container; only a new view, still without a
            // parent, is added.
            if (view.getParent() == null) {
                container.addView(view);
            }
            // The provider keeps its holder in the row view's tag. Mapping that holder to this one
            // lets holderOf turn an image click back into the adapter holder. A rebound view
            // overwrites its entry.
            holders.put((ReplyItemProvider.ViewHolder) view.getTag(), holder);
            // The listener is replaced on every bind, so it always carries the reply now shown.
            container.setOnClickListener(v -> onRowClick(reply, holder));
            bindAdopt(view.findViewById(R.id.reply_good_answer), reply);
        }
    }

    RecyclerView.ViewHolder holderOf(ReplyItemProvider.ViewHolder row) {
        return holders.get(row);
    }

    /** In a question not yet answered, its author may adopt another user's reply. */
    private void bindAdopt(TextView adopt, final ReplyToMeModel reply) {
        String viewer = UserManager.getInstance().getUid();
        // Adoption needs all of these: question mode, a known topic whose integer type has bit
        // 0x100 set, good answer still 0, the viewer being the topic's author, and the reply not
        // being the viewer's own. If any one fails, the button is not adoptable.
        boolean adoptable = !config.topic && topic != null && (HtmlTextUtils.toInt(topic.getType()) & 0x100) != 0
                && topic.getGood_answer() == 0 && viewer.equals(topic.getUid()) && !viewer.equals(reply.getUid());
        // One view serves both cases; only its text follows adoptable.
        adopt.setText(adoptable ? R.string.reply_adopt : R.string.reply_good_answer);
        if (adoptable) {
            adopt.setVisibility(View.VISIBLE);
            adopt.setOnClickListener(v -> onAdopt(v, reply));
        } else {
            // Clearing both the listener and clickability keeps a reused view from adopting
            // through a listener left from an earlier reply.
            adopt.setOnClickListener(null);
            adopt.setClickable(false);
        }
    }
}
