/*
 * Shows a user's posts in a list whose adapter reads the shared items list directly. onCreateView
 * builds the list and starts the subclass's load, which answers through show or failed. show
 * replaces the items and, once the view exists, refreshes the rows and the empty label; before
 * that, it only stores them. The uid comes from the arguments that withUid sets, so a fragment
 * must be made through withUid before it is attached, or requireArguments throws.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of a user's (argument uid) posts, each row opening its topic; it loads when shown and
 * again each time the profile around it has loaded. Subclasses load the posts and tell their rows.
 */
public abstract class BaseUserTopicFragment<T> extends Fragment implements PersonCenterReloadActivity.PersonCenterListener {

    protected static final String ARG_UID = "uid";

    /**
     * Read by the adapter at bind time, so every change to it is followed by notifyDataSetChanged.
     */
    private final List<T> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Generic in the fragment type, so a subclass's newInstance gets back its own class.
     */
    protected static <F extends BaseUserTopicFragment<?>> F withUid(F fragment, String uid) {
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    /** Loads the posts of uid, then calls show or failed. */
    protected abstract void load(String uid);

    protected abstract CharSequence title(T item);

    protected abstract CharSequence text(T item);

    /** The topic the row opens. */
    protected abstract String tid(T item);

    /** What an empty list says. */
    protected abstract String empty();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_posts, container, false);
        emptyView = view.findViewById(R.id.user_posts_empty);
        recyclerView = view.findViewById(R.id.user_posts_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Captured by the click listener, so a row opens the topic of the item it was last
                // bound to.
                final T item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.row_title)).setText(title(item));
                ((TextView) holder.itemView.findViewById(R.id.row_text)).setText(text(item));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForumSingleActivity.launch(v.getContext(), tid(item), null);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Runs on each view creation, so a view that is made again loads afresh.
        load(requireArguments().getString(ARG_UID));
        return view;
    }

    protected void show(List<T> posts) {
        items.clear();
        items.addAll(posts);
        // Null until onCreateView; posts that arrive earlier are only stored.
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            emptyView.setText(empty());
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    protected void failed(String message) {
        ToastUtils.show(message);
    }

    /**
     * Null until onCreateView has run.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The profile around the list has loaded (again): the list loads again too. */
    @Override
    public void onUserInfoLoaded(PersonCenterUserInfo userInfo) {
        // Before the view exists there is nothing to reload, and onCreateView will load anyway.
        if (recyclerView != null) {
            load(requireArguments().getString(ARG_UID));
        }
    }
}
