/*
 * Copies seven views from the activity's layout into its fields, and clears them again later.
 * ButterKnife.bind(this) in the activity's onCreate runs bind, and ButterKnife.unbind in its
 * onDestroy runs unbind, so the fields hold views only between those two calls.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.WinAndLossView;

public class DrivingTestPKGameActivity$$ViewBinder<T extends DrivingTestPKGameActivity> implements ButterKnife.ViewBinder<T> {

@Override
public void bind(final ButterKnife.Finder finder, final T target, Object source) {

  // Each pair of calls finds a required view by id in source and casts it to the field's type. The
  // quoted text names the field, so a missing or wrongly typed view is reported by name. The id
  // ivHG fills the field ivHg.
  View view;
  view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
  target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
  view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
  target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
  view = finder.findRequiredView(source, R.id.winAndLossView, "field 'winAndLossView'");
  target.winAndLossView = finder.castView(view, R.id.winAndLossView, "field 'winAndLossView'");
  view = finder.findRequiredView(source, R.id.llRandom, "field 'llRandom'");
  target.llRandom = finder.castView(view, R.id.llRandom, "field 'llRandom'");
  view = finder.findRequiredView(source, R.id.llFriendsPK, "field 'llFriendsPK'");
  target.llFriendsPK = finder.castView(view, R.id.llFriendsPK, "field 'llFriendsPK'");
  view = finder.findRequiredView(source, R.id.ivHG, "field 'ivHg'");
  target.ivHg = finder.castView(view, R.id.ivHG, "field 'ivHg'");
  view = finder.findRequiredView(source, R.id.avatar_title, "field 'avatarTitle'");
  target.avatarTitle = finder.castView(view, R.id.avatar_title, "field 'avatarTitle'");
}

@Override
public void unbind(T target) {

  // Nulling every field drops the activity's references to its views after teardown.
  target.ivHead = null;
  target.tvName = null;
  target.winAndLossView = null;
  target.llRandom = null;
  target.llFriendsPK = null;
  target.ivHg = null;
  target.avatarTitle = null;
}

}
