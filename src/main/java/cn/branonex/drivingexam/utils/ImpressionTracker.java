/*
 * Keeps two kinds of state in one shared instance. The first is the bound RecyclerViews, each with
 * the positions already reported; the second is a queue of events waiting for submit. flush walks
 * each bound list's visible range and calls its Listener for positions not reported before.
 * trackImpression and pageExposure only queue, submit sends the queue and empties it, and track
 * sends at once.
 */
package cn.branonex.drivingexam.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * List impressions for analytics. A bound list's rows that have come into view are handed to its
 * listener once each, on flush; the impressions and page exposures it records go to AnalyticsUtils
 * on submit, clicks at once.
 */
public class ImpressionTracker {

    public interface Listener {
        void onImpression(int position);
    }

    private static final ImpressionTracker INSTANCE = new ImpressionTracker();

    /**
     * Weak keys let a list that is never unbound drop out once nothing else holds it.
     */
    private final Map<RecyclerView, Listener> lists = new WeakHashMap<>();
    /**
     * Positions already reported, per list.
     */
    private final Map<RecyclerView, Set<Integer>> seen = new WeakHashMap<>();
    /**
     * Pairs of event id and label, in the order they were queued.
     */
    private final List<String[]> pending = new ArrayList<>();

    public static ImpressionTracker getInstance() {
        return INSTANCE;
    }

    public void bind(RecyclerView list, Listener listener) {
        lists.put(list, listener);
        // Binding again replaces the listener and clears the seen positions, so every visible row
        // is reported once more.
        seen.put(list, new HashSet<>());
    }

    public void unbind(RecyclerView list) {
        lists.remove(list);
        seen.remove(list);
    }

    public void flush() {
        // Iterates a copy, so a listener that binds or unbinds during the walk doesn't disturb the
        // iteration.
        for (Map.Entry<RecyclerView, Listener> bound : new ArrayList<>(lists.entrySet())) {
            RecyclerView.LayoutManager layout = bound.getKey().getLayoutManager();
            // GridLayoutManager, as a subclass, is walked; other layouts are skipped.
            if (!(layout instanceof LinearLayoutManager)) {
                continue;
            }
            int first = ((LinearLayoutManager) layout).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
            // Both ends are -1 when nothing is visible; clamping first to 0 then makes the loop
            // run zero times.
            for (int position = Math.max(first, 0); position <= last; position++) {
                // add returns false for a repeat, so each position is reported once until the list
                // is bound again.
                if (seen.get(bound.getKey()).add(position)) {
                    bound.getValue().onImpression(position);
                }
            }
        }
    }

    public void trackImpression(String id, String eventId) {
        // Queued with the event id first and the item id as its label.
        pending.add(new String[]{eventId, id});
    }

    public void track(String eventId, String label) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), eventId, label);
    }

    /** The page was seen (shown true, else left). */
    public void pageExposure(String eventId, boolean shown) {
        pending.add(new String[]{eventId, shown ? "show" : "hide"});
    }

    public void submit() {
        for (String[] event : pending) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), event[0], event[1]);
        }
        // Cleared after sending, so a second submit sends nothing twice.
        pending.clear();
    }
}
