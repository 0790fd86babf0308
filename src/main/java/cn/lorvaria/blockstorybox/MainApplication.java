/*
 * Holds the app-wide Volley request queue and image loader, which are created once in onCreate and
 * read through static fields by activities, adapters and the request helper. It also fetches the
 * start-page ad, which StartPage later reads through getStartPageAd.
 */
package cn.lorvaria.blockstorybox;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import cn.lorvaria.blockstorybox.data.GGData;
import cn.lorvaria.blockstorybox.util.WecInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class MainApplication extends Application {
	public static RequestQueue queue;
	public static ImageLoader imageLoader;
	public static Application gApp;
	//启动页广告，没有时为null
	private GGData startPageAd;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		queue = Volley.newRequestQueue(this);
		// An LruCache without sizeOf counts entries, so at most 40 bitmaps are kept in memory, and
		// the least recently used one is dropped first.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public GGData getStartPageAd() {
		return startPageAd;
	}

	//请求启动页广告
	public void initAdvertisementStartPage(final WecInterface wecInterface) {
		String url = "http://api.boxhelper.example/index.php?m=Ad&a=startpage";
		queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject ad = response.optJSONObject("data");
				// A response whose "data" is missing or is not an object leaves startPageAd null,
				// even if an earlier request had filled it.
				startPageAd = null;
				if (ad != null) {
					startPageAd = new GGData();
					startPageAd.setAid(ad.optInt("aid"));
					startPageAd.setUrl(ad.optString("url"));
					startPageAd.setLitpic(ad.optString("litpic"));
					startPageAd.setName(ad.optString("name"));
					startPageAd.setToken(ad.optString("token"));
				}
				// success is reported even when no ad was present, so callers must check
				// getStartPageAd for null.
				wecInterface.success();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				wecInterface.failed();
			}
		}));
	}
}
