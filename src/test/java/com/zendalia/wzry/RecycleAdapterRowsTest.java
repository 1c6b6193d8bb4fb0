package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseRecycleAdapter's rows in a laid-out RecyclerView: header views, then the data, then footer views. */
@RunWith(RobolectricTestRunner.class)
public class RecycleAdapterRowsTest {

  private Activity activity;
  private RecyclerView list;
  private View header1;
  private View header2;
  private View footer;
  private BaseRecycleAdapter<String, BaseViewHolder> adapter;

  @Before
  public void showList() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    header1 = text("头部一");
    header2 = text("头部二");
    footer = text("加载更多");
    adapter = new BaseRecycleAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1,
        new ArrayList<String>(Arrays.asList("貂蝉", "李白", "韩信"))) {
      @Override
      protected void convert(BaseViewHolder holder, String item) {
        holder.setText(android.R.id.text1, item);
      }
    };
    adapter.addHeaderView(header1);
    adapter.addHeaderView(header2);
    adapter.addFooterView(footer);
    list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list);
    layOut();
  }

  @Test
  public void headersComeFirstThenDataThenFooter() {
    // The count is 2 headers + 3 data rows + 1 footer = 6.
    assertEquals(6, adapter.getItemCount());
    assertEquals(2, adapter.getHeaderLayoutCount());
    assertSame(header1, row(0));
    assertSame(header2, row(1));
    assertEquals("貂蝉", textOf(row(2)));
    assertEquals("韩信", textOf(row(4)));
    assertSame(footer, row(5));
    // data rows share one view type; each header and footer row has its own
    assertEquals(adapter.getItemViewType(2), adapter.getItemViewType(4));
    // Header one, header two, any data row and the footer make four distinct types.
    assertEquals(4, new HashSet<Integer>(Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
        adapter.getItemViewType(2), adapter.getItemViewType(5))).size());
  }

  @Test
  public void removingAHeaderMovesTheRowsUp() {
    adapter.removeHeaderView(header1);
    layOut();
    // The count is 1 header + 3 data rows + 1 footer = 5, and every row shifts up by one.
    assertEquals(5, adapter.getItemCount());
    assertNull("the removed header is no longer shown", header1.getParent());
    assertSame(header2, row(0));
    assertEquals("貂蝉", textOf(row(1)));
    assertSame(footer, row(4));
  }

  /**
   * The list lays out child rows only after measure and layout, so this must follow every adapter
   * change. Otherwise findViewByPosition sees the old rows.
   */
  private void layOut() {
    list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(460, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 320, 460);
  }

  private View row(int position) {
    View view = list.getLayoutManager().findViewByPosition(position);
    // A non-null view can still be one that is not attached, so the parent is checked as well.
    assertTrue("row " + position + " is laid out", view != null && view.getParent() == list);
    return view;
  }

  private TextView text(String text) {
    TextView view = new TextView(activity);
    view.setText(text);
    return view;
  }

  private static String textOf(View view) {
    return ((TextView) view).getText().toString();
  }
}
