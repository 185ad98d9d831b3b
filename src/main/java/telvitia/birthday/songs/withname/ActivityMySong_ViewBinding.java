/*
 * Connects ActivityMySong to its layout. The constructor looks up the required listview into the
 * target's field and wires the Imgback view, through a debouncing click listener, to callonback.
 * It keeps that view so that unbind can later detach the listener and clear both references.
 */
package telvitia.birthday.songs.withname;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityMySong_ViewBinding implements Unbinder {
  private ActivityMySong target;

  private View view2131230728;

  @UiThread
  public ActivityMySong_ViewBinding(ActivityMySong target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMySong_ViewBinding(final ActivityMySong target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.Imgback, "method 'callonback'");
    view2131230728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callonback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMySong target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;

    view2131230728.setOnClickListener(null);
    view2131230728 = null;
  }
}
