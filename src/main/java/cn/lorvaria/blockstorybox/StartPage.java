/*
 * Start screen. If MainApplication already holds a start-page ad, its picture is shown, and
 * tapping it starts DownloadServices with the ad as the "addata" extra. Below that, a two-page
 * pager shows GuideFragmentOne and GuideFragmentTwo.
 */
package cn.lorvaria.blockstorybox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lorvaria.blockstorybox.data.GGData;
import cn.lorvaria.blockstorybox.fragment.GuideFragmentOne;
import cn.lorvaria.blockstorybox.fragment.GuideFragmentTwo;
import cn.lorvaria.blockstorybox.util.DownloadServices;

import com.android.volley.toolbox.NetworkImageView;

//启动页：广告图片和两页菜单
public class StartPage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page);
		// The ad is whatever the application had stored when this screen was created; one that
		// arrives later is not shown here.
		final GGData ad = ((MainApplication) MainApplication.gApp).getStartPageAd();
		if (ad != null) {
			NetworkImageView ivAd = findViewById(R.id.iv_ad);
			ivAd.setImageUrl(ad.getLitpic(), MainApplication.imageLoader);
			ivAd.setVisibility(View.VISIBLE);
			ivAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StartPage.this, DownloadServices.class);
					intent.putExtra("addata", ad);
					startService(intent);
				}
			});
		}
		ViewPager pager = findViewById(R.id.vp_menu);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gets the first menu; every other position, which is only 1 since
				// getCount is 2, gets the second.
				return position == 0 ? new GuideFragmentOne() : new GuideFragmentTwo();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
