/*
 * Checks the start page's menu: each tile must start the right page with category and title
 * extras, and the mini-game tile opens CordovaActivity only when the server returns a game URL.
 * The download tile starts DownloadServices. The service itself is driven directly, and must
 * either save the served file and open the installer or, on a 404, log and leave no file.
 * startPage must run before tap or assertOpens, because it sets the page field that they use.
 */
package cn.lorvaria.blockstorybox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.lorvaria.blockstorybox.data.GGData;
import cn.lorvaria.blockstorybox.util.DownloadServices;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private StartPage page;

	private StartPage startPage() {
		// Registered before the activity is built so that no early request is missed; Volley
		// reports success and failure alike, so the page is used once any request has ended.
		final AtomicInteger finished = new AtomicInteger();
		MainApplication.queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				finished.incrementAndGet();
			}
		});
		page = Robolectric.buildActivity(StartPage.class).setup().get();
		Harness.waitFor(() -> finished.get() > 0);
		return page;
	}

	private Intent tap(int id) {
		page.findViewById(id).performClick();
		return Harness.nextActivity();
	}

	/**
	 * Only list pages get extra checks: NewsListPage by typeid with type typeid, and
	 * TongYongListPage and VideoListPage by sid. HCBPage tiles pass 0 and a null title, which
	 * asserts that no title extra is set.
	 */
	private void assertOpens(int id, Class<?> target, int typeid, String title) {
		Intent intent = tap(id);
		assertEquals(target.getName(), intent.getComponent().getClassName());
		if (target == NewsListPage.class) {
			assertEquals(typeid, intent.getIntExtra("typeid", 0));
			assertEquals("typeid", intent.getStringExtra("type"));
		} else if (target == TongYongListPage.class || target == VideoListPage.class) {
			assertEquals(typeid, intent.getIntExtra("sid", 0));
		}
		assertEquals(title, intent.getStringExtra("title"));
	}

	@Test
	public void firstPageTilesOpenTheirPages() throws Exception {
		Harness.serve(new File("stubs/api-data.json"));
		startPage();
		assertOpens(R.id.layout_zxxw, NewsListPage.class, 5643, "每日更新");
		assertOpens(R.id.layout_lthd, NewsListPage.class, 30634, "任务汇总");
		assertOpens(R.id.layout_4, NewsListPage.class, 5645, "攻略大全");
		assertOpens(R.id.layout_ttgl, TongYongListPage.class, 30636, "生物图鉴");
		assertOpens(R.id.layout_zhsp, TongYongListPage.class, 30646, "材料获取");
		assertOpens(R.id.layout_2, HCBPage.class, 0, null);
		assertOpens(R.id.layout_lslb, VideoListPage.class, 5646, "视频解说");
		// With a game URL served, layout_9 must show the ic_1_9 drawable and open CordovaActivity
		// with that URL.
		assertEquals(R.drawable.ic_1_9, shadowOf(page.findViewById(R.id.layout_9).getBackground()).getCreatedFromResId());
		Intent game = tap(R.id.layout_9);
		assertEquals(CordovaActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("http://game.boxhelper.example/h5/jump/index.html", game.getStringExtra("weburl"));

		// The service can start after the click returns, so the test polls the application's
		// started services.
		page.findViewById(R.id.layout_dzsp).performClick();
		Harness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), service.getComponent().getClassName());
		assertEquals("被尘封的故事", ((GGData) service.getSerializableExtra("addata")).getName());
	}

	@Test
	public void secondPageTilesAndTheMiniGameWithoutGameOpenTheirPages() throws Exception {
		// An empty h5 object gives no game URL, and every other API call returns empty or no data;
		// layout_9 must then open the 5644 news list instead.
		Harness.serve("{\"h5\":{}}");
		startPage();
		assertOpens(R.id.layout_ssbd, NewsListPage.class, 5645, "攻略大全");
		assertOpens(R.id.layout_kptj, NewsListPage.class, 5644, "新闻资讯");
		assertOpens(R.id.layout_yxtj, HCBPage.class, 0, null);
		assertOpens(R.id.layout_9, NewsListPage.class, 5644, "新闻资讯");
	}

	@Test
	public void miniGamePageLoadsItsUrlWithJavaScript() {
		Intent intent = new Intent().putExtra("webtitle", "小游戏").putExtra("weburl", "http://game.boxhelper.example/h5/jump/index.html");
		CordovaActivity activity = Robolectric.buildActivity(CordovaActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.wv_game);
		assertEquals("http://game.boxhelper.example/h5/jump/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}

	private DownloadServices download(String url) {
		GGData addata = new GGData();
		addata.setUrl(url);
		addata.setName("被尘封的故事");
		Intent intent = new Intent().putExtra("addata", addata);
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		return Robolectric.buildService(DownloadServices.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void downloadWritesTheServedApkAndOpensTheInstaller() throws Exception {
		Harness.serve(new File("stubs/api-data.json"));
		// The proxied request for this path is answered from stubs/www, so the saved file must
		// equal that file byte for byte.
		String path = "big/game/maoxian/48281/beichenfengdegushi_an.apk";
		download("http://dl.boxhelper.example/" + path);
		Intent installer = Harness.nextActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The installer's data is a file URI whose path is the saved APK, named after the GGData
		// name plus .apk.
		File apk = new File(Uri.parse(installer.getDataString()).getPath());
		assertEquals("被尘封的故事.apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(new File("stubs/www/" + path).toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		Harness.serve(new File("stubs/api-data.json"));
		// No such file exists under stubs/www, so the server answers 404.
		DownloadServices service = download("http://dl.boxhelper.example/missing.apk");
		// A log line under the DownloadServices tag shows that the failure has been handled; only
		// then are the missing installer and the missing file checked.
		Harness.waitFor(() -> !ShadowLog.getLogsForTag("DownloadServices").isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(new File(service.getExternalFilesDir("Download"), "被尘封的故事.apk").exists());
	}
}
