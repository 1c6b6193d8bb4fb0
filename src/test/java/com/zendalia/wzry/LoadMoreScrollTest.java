package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** OnRecyclerViewScrollListener asks for the next page when the user scrolls down to the last row. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreScrollTest {

  /**
   * JUnit makes a new instance per test, so the count starts at 0.
   */
  private int loads;

  @Test
  public void loadMoreFiresWhenScrollingDownReachesTheLastRow() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> names = new ArrayList<String>();
    // Twenty rows are taller than the 300 px list, so the last row starts out of view.
    for (int i = 0; i < 20; i++) {
      names.add("英雄" + i);
    }
    BaseRecycleAdapter<String, BaseViewHolder> adapter =
        new BaseRecycleAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, names) {
          @Override
          protected void convert(BaseViewHolder holder, String item) {
            holder.setText(android.R.id.text1, item);
          }
        };
    RecyclerView list = new RecyclerView(activity);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    list.setLayoutManager(layoutManager);
    list.setAdapter(adapter);
    list.addOnScrollListener(new OnRecyclerViewScrollListener() {
      @Override
      public void onLoadMore() {
        loads++;
      }
    });
    activity.setContentView(list);
    // A fixed 320×300 layout gives the layout manager real visible positions to report.
    list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 320, 300);

    int last = adapter.getItemCount() - 1;
    // The 200-step cap, at most 6000 px, ends a list that never reaches its last row in a failure
    // rather than an endless loop.
    for (int step = 0; step < 200 && layoutManager.findLastVisibleItemPosition() < last; step++) {
      assertEquals("no load before the last row shows (row " + layoutManager.findLastVisibleItemPosition() + ")",
          0, loads);
      // 30 px steps are small, so the step that first shows the last row is the one that must fire
      // the load.
      list.scrollBy(0, 30);
    }
    assertEquals(last, layoutManager.findLastVisibleItemPosition());
    assertEquals("one load when the last row comes into view", 1, loads);

    // A small upward scroll keeps the last row visible but has negative dy. The listener must not
    // load again.
    list.scrollBy(0, -10);
    assertEquals("the last row is still in view", last, layoutManager.findLastVisibleItemPosition());
    assertEquals("no load on scrolling up", 1, loads);
  }
}
