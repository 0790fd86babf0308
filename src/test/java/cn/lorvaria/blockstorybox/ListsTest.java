/*
 * Checks that the three list activities in PAGES behave alike against a generated article set: a
 * first page of 20 rows, one more request when the grid is scrolled to its end, the no-result
 * layout on an empty or failed list, and a retry after a failed next page. It also checks the
 * detail and search intents these pages start, and the category-less HCBPage. serve runs before
 * every test, and some tests re-point the proxy part way through.
 */
package cn.lorvaria.blockstorybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.data.NewsRaiders;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Each array is ordered grid, loading indicator, no-result layout; the tests read it as
	 * ids[0], ids[1] and ids[2].
	 */
	private static final int[] NEWS = { R.id.grid_tongyong, R.id.layout_loading, R.id.tongyong_none_result_layout };
	private static final int[] VIDEOS = { R.id.grid_tongyong_videos, R.id.layout_loading_videos, R.id.tongyong_none_result_layout_videos };
	/**
	 * Each row pairs an activity class with its id array; NewsListPage and TongYongListPage share
	 * one layout's ids.
	 */
	private static final Object[][] PAGES = { { NewsListPage.class, NEWS }, { TongYongListPage.class, NEWS }, { VideoListPage.class, VIDEOS } };

	/** Category 7 has 25 articles, every fifth titled 钻石; the crafting table has one. */
	@Before
	public void serve() throws Exception {
		// The crafting-table article comes first but carries HCBPage.TYPEID, so category 7 lists
		// never include it. With 25 category-7 articles, the tests expect rows for aids 1 to 20
		// first and 25 rows after paging.
		StringBuilder json = new StringBuilder("{\"articles\":[{\"aid\":99,\"typeid\":" + HCBPage.TYPEID + ",\"title\":\"工作台\",\"litpic\":\"\"}");
		for (int i = 1; i <= 25; i++) {
			json.append(",{\"aid\":").append(i).append(",\"typeid\":7,\"title\":\"").append(i % 5 == 0 ? "钻石" : "方块")
					.append(i).append("\",\"litpic\":\"http://img.boxhelper.example/").append(i).append(".jpg\"}");
		}
		Harness.serve(json.append("]}").toString());
	}

	private static Intent listIntent(int typeid) {
		// Carries every extra the three list pages are opened with, so one intent serves all of
		// them.
		return new Intent().putExtra("typeid", typeid).putExtra("sid", typeid).putExtra("title", "列表").putExtra("type", "typeid");
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Object page, int typeid) {
		return Robolectric.buildActivity((Class<? extends Activity>) page, listIntent(typeid)).setup().get();
	}

	private static GridView loaded(Activity page, int[] ids, int count) {
		final GridView grid = (GridView) page.findViewById(ids[0]);
		// Holds until the adapter exists and has exactly count rows; for example, 20 passes before
		// paging and 25 only after the second page has been appended.
		Harness.waitFor(() -> grid.getAdapter() != null && grid.getCount() == count);
		return grid;
	}

	/** Scrolls to the last row; the fling and the stop each report a scroll state. */
	private static void scrollToEnd(GridView grid) {
		grid.setSelection(grid.getCount() - 1);
		// Runs pending main-looper work, such as the layout that setSelection asks for, before the
		// scroll listener is called by hand.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Counts the list requests still in the app's queue; the filter cancels none. */
	private static int listRequests() {
		// A one-element array, because a lambda cannot assign a local; every request the queue
		// visits is counted by its URL.
		int[] count = { 0 };
		MainApplication.queue.cancelAll((RequestQueue.RequestFilter) request -> {
			count[0] += request.getUrl().contains("a=lists") ? 1 : 0;
			return false;
		});
		return count[0];
	}

	private static Intent click(GridView grid, int position) {
		// The position doubles as the row id, and the view is taken at the same child index, which
		// matches the position while the grid shows its first rows.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return Harness.nextActivity();
	}

	@Test
	public void listsShowFirstPageThenNextPageAtTheBottom() {
		for (Object[] page : PAGES) {
			Activity activity = open(page[0], 7);
			int[] ids = (int[]) page[1];
			GridView grid = loaded(activity, ids, 20);
			// With 20 rows shown and more to come, the loading indicator must be visible.
			assertEquals(View.VISIBLE, activity.findViewById(ids[1]).getVisibility());
			scrollToEnd(grid);
			// Right after the FLING and IDLE reports, exactly one list request is queued, so a
			// second request for the same page would make this 2.
			assertEquals(1, listRequests());
			loaded(activity, ids, 25);
			// Position 20 is the first row of the second page, aid 21.
			assertEquals("方块21", ((NewsRaiders) grid.getItemAtPosition(20)).getTitle());
			assertEquals(View.GONE, activity.findViewById(ids[1]).getVisibility());
		}
	}

	@Test
	public void emptyOrFailedListsShowNoResult() throws Exception {
		// Port 0 marks the first pass, which keeps the server started by serve; category 8 has no
		// articles there, so the list is empty. The second pass points the proxy at a dead port so
		// the request fails. Both passes must end with the no-result layout visible.
		for (int port : new int[] { 0, Harness.deadPort() }) {
			if (port != 0) {
				Harness.proxyTo(port);
			}
			for (Object[] page : PAGES) {
				final Activity activity = open(page[0], 8);
				final int[] ids = (int[]) page[1];
				Harness.waitFor(() -> activity.findViewById(ids[2]).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void failedNextPageKeepsRowsAndLoadsOnTheNextScroll() throws Exception {
		for (Object[] page : PAGES) {
			Activity activity = open(page[0], 7);
			int[] ids = (int[]) page[1];
			GridView grid = loaded(activity, ids, 20);
			// Only the next-page request goes to the dead port, because the 20 rows are already
			// loaded.
			Harness.proxyTo(Harness.deadPort());
			scrollToEnd(grid);
			// Waits for the failed request to leave the queue, then drains the main looper so
			// whatever the failure posted has run before the check.
			Harness.waitFor(() -> listRequests() == 0);
			shadowOf(Looper.getMainLooper()).idle();
			// A failed next page must not replace the rows already shown with the no-result
			// layout.
			assertEquals(View.GONE, activity.findViewById(ids[2]).getVisibility());
			// Restarts the server and resets the proxy to it, so the second scroll to the end asks
			// for page 2 again and gets it.
			serve();
			scrollToEnd(grid);
			assertEquals("方块21", ((NewsRaiders) loaded(activity, ids, 25).getItemAtPosition(20)).getTitle());
		}
	}

	@Test
	public void newsListOpensDetailAndSearchAfterRecreation() {
		// recreate() destroys and rebuilds the activity, so the click and the search button act on
		// the rebuilt instance.
		Activity page = Robolectric.buildActivity(NewsListPage.class, listIntent(7)).setup().recreate().get();
		// Position 1 is aid 2, titled 方块2.
		Intent detail = click(loaded(page, NEWS, 20), 1);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("aid", 0));
		assertEquals("方块2", detail.getStringExtra("title"));
		page.findViewById(R.id.btn_search).performClick();
		Intent search = Harness.nextActivity();
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		assertEquals(7, search.getIntExtra("typeid", 0));
		assertEquals("typeid", search.getStringExtra("type"));
	}

	@Test
	public void craftingTableListsItsOwnCategory() {
		// Built with no intent, so HCBPage must supply its own title and category; its list then
		// holds only the article that has HCBPage.TYPEID.
		Activity page = Robolectric.buildActivity(HCBPage.class).setup().get();
		assertEquals("合成表", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("工作台", ((NewsRaiders) loaded(page, NEWS, 1).getItemAtPosition(0)).getTitle());
	}

	@Test
	public void searchableGridFiltersByTypedKeywordAndOpensDetail() {
		Activity page = open(TongYongListPage.class, 7);
		// Scrolling first leaves a page-2 request in flight when 方 and then 钻石 are typed; the grid
		// must end with only the 钻石 results.
		scrollToEnd(loaded(page, NEWS, 20));
		EditText search = (EditText) page.findViewById(R.id.et_search);
		search.setText("方");
		search.setText("钻石");
		Harness.waitFor(() -> listRequests() == 0);
		GridView grid = loaded(page, NEWS, 5);
		for (int i = 0; i < 5; i++) {
			// Row i holds aid 5i+5, so row 0 is 钻石5 and row 4 is 钻石25.
			assertEquals("钻石" + (5 * i + 5), ((NewsRaiders) grid.getItemAtPosition(i)).getTitle());
		}
		Intent detail = click(grid, 0);
		assertEquals(5, detail.getIntExtra("aid", 0));
		assertEquals("钻石5", detail.getStringExtra("title"));
		// The back button must finish the page.
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void videoGridOpensDetailWithPictureAndSearch() {
		Activity page = open(VideoListPage.class, 7);
		// Position 2 is aid 3; the video detail also receives that item's litpic.
		Intent detail = click(loaded(page, VIDEOS, 20), 2);
		assertEquals(3, detail.getIntExtra("aid", 0));
		assertEquals("http://img.boxhelper.example/3.jpg", detail.getStringExtra("litpic"));
		// Both the search button and the searched view must open SearchPage with the same category
		// extras.
		for (int id : new int[] { R.id.btn_search, R.id.searched }) {
			page.findViewById(id).performClick();
			Intent search = Harness.nextActivity();
			assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
			assertEquals(7, search.getIntExtra("typeid", 0));
			assertEquals("typeid", search.getStringExtra("type"));
		}
	}
}
