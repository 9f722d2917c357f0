/*
 * A ListView adapter over articles. Each row has a title and a formatted source-and-views line,
 * and a tap opens InformationDetailActivity for that article's id. The constructor copies the
 * given list and treats null as empty. setContents and addAll change the list without notifying,
 * so callers call notifyDataSetChanged afterwards.
 */
package cn.branonex.drivingexam.adapter.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.ui.bbs.InformationDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** Article rows (title; source and reads); a tap opens the article. */
public class InformationAdapter extends BaseAdapter {

    private final Context context;
    private final List<Information> contents = new ArrayList<>();

    public InformationAdapter(Context context, List<Information> contents) {
        this.context = context;
        // A null list starts the adapter empty instead of failing.
        if (contents != null) {
            this.contents.addAll(contents);
        }
    }

    public void setContents(List<Information> list) {
        contents.clear();
        contents.addAll(list);
    }

    public void addAll(List<Information> list) {
        contents.addAll(list);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Information getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_information, parent, false);
        }
        final Information info = contents.get(position);
        ((TextView) convertView.findViewById(R.id.info_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.info_source)).setText(
                context.getString(R.string.information_source, info.src_name == null ? "" : info.src_name, info.view_count));
        // The listener is replaced on each bind, so a recycled row always opens the article it now
        // shows; null goes as the last argument.
        convertView.setOnClickListener(v -> InformationDetailActivity.start(context, info.articleid, null));
        return convertView;
    }
}
