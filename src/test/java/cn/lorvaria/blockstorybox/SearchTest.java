/*
 * Checks SearchPage and NewsDetailActivity against stubs/api-data.json. A keyword search in
 * category 5645 must list its matches and open their details, a keyword with no match must show
 * the no-result layout, and a blank keyword must only toast. The detail page must fill the
 * picture, body and comments, or show failure text for an unknown article. serve runs before each
 * test, so every activity meets a fresh server.
 */
package cn.lorvaria.blockstorybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.data.NewsRaiders;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void serve() throws Exception {
		Harness.serve(new File("stubs/api-data.json"));
	}

	private static Activity search(String keyword) {
		// Category 5645 with type typeid, the extras that the list pages pass when they open
		// search.
		Intent intent = new Intent().putExtra("typeid", 5645).putExtra("type", "typeid");
		Activity page = Robolectric.buildActivity(SearchPage.class, intent).setup().get();
		((EditText) page.findViewById(R.id.et_keyword)).setText(keyword);
		page.findViewById(R.id.btn_search).performClick();
		return page;
	}

	private static Activity detail(int aid, String litpic) {
		Intent intent = new Intent().putExtra("aid", aid).putExtra("title", "标题").putExtra("litpic", litpic);
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	@Test
	public void searchShowsCategoryMatchesAndOpensDetail() {
		final GridView grid = (GridView) search("钻石").findViewById(R.id.grid_tongyong);
		Harness.waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getCount());
		NewsRaiders found = (NewsRaiders) grid.getItemAtPosition(0);
		assertEquals(5, found.getAid());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = Harness.nextActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("aid", 0));
		// The title and litpic must reach the detail page unchanged from the row's item.
		assertEquals(found.getTitle(), intent.getStringExtra("title"));
		assertEquals(found.getLitpic(), intent.getStringExtra("litpic"));
	}

	@Test
	public void searchWithoutMatchShowsNoResult() {
		final Activity page = search("不存在");
		Harness.waitFor(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void emptyKeywordAsksNothing() throws Exception {
		// A keyword of only spaces must count as empty, so the check has to trim it.
		Activity page = search("  ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any request that was sent time to answer; the grid must still
		// have no adapter, and the loading hint must stay hidden.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((GridView) page.findViewById(R.id.grid_tongyong)).getAdapter());
		assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());
	}

	@Test
	public void detailShowsPictureBodyAndComments() {
		final Activity page = detail(1, "http://img.boxhelper.example/2013/11/13/72-1311131019160.jpg");
		final TextView comments = (TextView) page.findViewById(R.id.tv_comments);
		Harness.waitFor(() -> comments.getText().length() > 0);
		// Comments are expected one per line, two for aid 1.
		assertEquals(2, comments.getText().toString().split("\n").length);
		final TextView body = (TextView) page.findViewById(R.id.tv_body);
		// The body is compared after trimming, so whitespace around the text does not matter.
		Harness.waitFor(() -> body.getText().toString().trim().equals("木板可做装饰。"));
		NetworkImageView picture = (NetworkImageView) page.findViewById(R.id.iv_pic);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals("标题", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void unknownArticleShowsFailureAndNoComments() {
		// The server answers 404 for aid 999, and the comment list for it is empty; the null
		// litpic must leave the picture hidden.
		final Activity page = detail(999, null);
		final TextView body = (TextView) page.findViewById(R.id.tv_body);
		Harness.waitFor(() -> body.getText().toString().equals("加载失败，请稍后重试"));
		Harness.waitFor(() -> ((TextView) page.findViewById(R.id.tv_comments)).getText().toString().equals("暂无评论"));
		assertEquals(View.GONE, page.findViewById(R.id.iv_pic).getVisibility());
	}
}
