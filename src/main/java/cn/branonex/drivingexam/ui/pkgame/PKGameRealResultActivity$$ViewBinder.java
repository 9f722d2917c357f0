package cn.branonex.drivingexam.ui.pkgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class PKGameRealResultActivity$$ViewBinder<T extends PKGameRealResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rlMain = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlMain, "field 'rlMain'"), R.id.rlMain, "field 'rlMain'");
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
        target.ivBottom = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivBottom, "field 'ivBottom'"), R.id.ivBottom, "field 'ivBottom'");
    }

    @Override
    public void unbind(T target) {
        target.rlMain = null;
        target.listView = null;
        target.ivBottom = null;
    }
}
