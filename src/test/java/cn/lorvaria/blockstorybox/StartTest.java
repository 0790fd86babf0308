/*
 * Drives the real launch path, TransitionActivity then StartPage, under three setups: an ad
 * served, no ad, and no reachable server. launch() requires the handover intent to carry only
 * FLAG_ACTIVITY_CLEAR_TOP and waits until both menu pages are built; each test then checks the ad
 * view.
 */
package cn.lorvaria.blockstorybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lorvaria.blockstorybox.data.GGData;
import cn.lorvaria.blockstorybox.util.DownloadServices;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StartPage launch() {
		final TransitionActivity transition = Robolectric.buildActivity(TransitionActivity.class).setup().get();
		Harness.waitFor(() -> transition.isFinishing());
		Intent intent = Harness.nextActivity();
		assertEquals(StartPage.class.getName(), intent.getComponent().getClassName());
		// The whole flag set is compared, so any extra flag fails too.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		StartPage page = Robolectric.buildActivity(StartPage.class, intent).setup().get();
		final ViewPager pager = (ViewPager) page.findViewById(R.id.vp_menu);
		Harness.waitFor(() -> pager.getChildCount() == 2);
		// layout_9 and layout_yxtj sit on different menu pages, so both must be inflated.
		assertTrue(page.findViewById(R.id.layout_9) != null && page.findViewById(R.id.layout_yxtj) != null);
		return page;
	}

	@Test
	public void launchWithAdShowsAdThatDownloadsTheAdvertisedApp() throws Exception {
		Harness.serve(new File("stubs/api-data.json"));
		NetworkImageView ad = (NetworkImageView) launch().findViewById(R.id.iv_ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("http://img.boxhelper.example/2013/11/13/72-1311131019160.jpg", ad.getImageURL());
		// The analytics classes here only log, so their log lines show that TransitionActivity
		// reported to both.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("TransitionActivity"));
		assertTrue(ShadowLog.getLogsForTag("StatService").size() > 0);

		ad.performClick();
		// There is no wait here, so the click must start the service before performClick returns.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), service.getComponent().getClassName());
		assertEquals("http://dl.boxhelper.example/ad/fangkuai.apk", ((GGData) service.getSerializableExtra("addata")).getUrl());
	}

	@Test
	public void launchWithoutAdShowsNoAd() throws Exception {
		// ad is a string rather than an object, so ApiServer answers with empty data.
		Harness.serve("{\"ad\":\"\"}");
		assertEquals(View.GONE, launch().findViewById(R.id.iv_ad).getVisibility());
	}

	@Test
	public void failedAdRequestStillReachesStartPage() throws Exception {
		// The proxy points at a dead port, so the ad request fails.
		Harness.proxyTo(Harness.deadPort());
		assertEquals(View.GONE, launch().findViewById(R.id.iv_ad).getVisibility());
		// After the failure, the application must hold no start-page ad.
		assertNull(((MainApplication) MainApplication.gApp).getStartPageAd());
	}
}
