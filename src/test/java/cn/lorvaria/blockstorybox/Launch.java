/*
 * Runs the launch path once against stubs/api-data.json and prints, rather than asserts, what the
 * start page shows: the ad URL or none, then the text of every tile on each menu page.
 */
package cn.lorvaria.blockstorybox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user does: `mvn -q test -Dtest=Launch`. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		Harness.serve(new File("stubs/api-data.json"));
		final ActivityController<TransitionActivity> transition = Robolectric.buildActivity(TransitionActivity.class).setup();
		Harness.waitFor(() -> transition.get().isFinishing());
		// Once TransitionActivity is finishing, the intent it started is taken from its shadow and
		// used to build StartPage.
		Intent next = shadowOf(transition.get()).getNextStartedActivity();
		final StartPage page = Robolectric.buildActivity(StartPage.class, next).setup().get();
		final ViewPager pager = (ViewPager) page.findViewById(R.id.vp_menu);
		// The menu is filled in later, so the test polls; two pager children means both menu pages
		// exist.
		Harness.waitFor(() -> pager.getChildCount() == 2);
		NetworkImageView ad = (NetworkImageView) page.findViewById(R.id.iv_ad);
		System.out.println("StartPage");
		System.out.println("  ad: " + (ad.getVisibility() == View.VISIBLE ? ad.getImageURL() : "none"));
		for (int i = 0; i < pager.getChildCount(); i++) {
			System.out.println("  menu page " + (i + 1) + ": " + tiles(pager.getChildAt(i), new StringBuilder()));
		}
	}

	/**
	 * Depth-first walk that appends each TextView's text as [text] in layout order; views that are
	 * neither add nothing.
	 */
	private static StringBuilder tiles(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tiles(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
