/*
 * Builds the article, article-list and comment request URLs from an action and key-value pairs,
 * queues them on MainApplication.queue, and passes the parsed JSONObject or the VolleyError to the
 * caller's GetDataBackcall.
 */
package cn.lorvaria.blockstorybox.webinterface;

import android.content.Context;

import cn.lorvaria.blockstorybox.MainApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

//通过MainApplication.queue请求接口，参数为键值对
public class DataGeterAsyImpl implements DataGeterAsy {
	private static final String HOST = "http://api.boxhelper.example/index.php?";

	@Override
	public void getCommentData(String[][] args, GetDataBackcall listener, Context context) {
		request("m=Comment&a=lists", args, listener);
	}

	@Override
	public void getData(String[][] args, GetDataBackcall listener, Context context) {
		request("m=Article&a=view", args, listener);
	}

	@Override
	public void getListData(String[][] args, GetDataBackcall listener, Context context) {
		request("m=Article&a=lists", args, listener);
	}

	private void request(String action, String[][] args, final GetDataBackcall listener) {
		StringBuilder url = new StringBuilder(HOST).append(action);
		try {
			for (String[] arg : args) {
				// Only values are URL-encoded; keys go in as given. For example, getData with
				// {{"aid","12"}} appends "&aid=12" after "m=Article&a=view", and a keyword "a b"
				// is sent as "a+b".
				url.append('&').append(arg[0]).append('=').append(URLEncoder.encode(arg[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this only turns a checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		MainApplication.queue.add(new JsonObjectRequest(url.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Volley delivers this on the main thread, so callbacks may update views directly.
				listener.backcall(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.errorBackcall(error);
			}
		}));
	}
}
