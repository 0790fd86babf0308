/*
 * Shows one article. The title and picture come straight from the intent, while the body and the
 * comments are fetched as two separate requests keyed by the "aid" extra, each filling its own
 * text view when it returns. The two replies can arrive in either order, and a failure of one does
 * not affect the other.
 */
package cn.lorvaria.blockstorybox;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.webinterface.DataGeterAsy;
import cn.lorvaria.blockstorybox.webinterface.DataGeterAsyImpl;
import cn.lorvaria.blockstorybox.webinterface.GetDataBackcall;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONObject;

//文章详情：标题、图片、正文和评论
public class NewsDetailActivity extends Activity {
	private DataGeterAsy dataGeter = new DataGeterAsyImpl();
	private TextView tvBody;
	private TextView tvComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// A missing "aid" extra becomes "0", which is still sent with both requests.
		String aid = String.valueOf(getIntent().getIntExtra("aid", 0));
		String litpic = getIntent().getStringExtra("litpic");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		tvBody = findViewById(R.id.tv_body);
		tvComments = findViewById(R.id.tv_comments);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only a non-empty litpic makes the picture view visible and starts loading it through the
		// shared image loader.
		if (litpic != null && !litpic.equals("")) {
			NetworkImageView ivPic = findViewById(R.id.iv_pic);
			ivPic.setImageUrl(litpic, MainApplication.imageLoader);
			ivPic.setVisibility(View.VISIBLE);
		}
		String[][] args = { { "aid", aid } };
		dataGeter.getData(args, new GetDataBackcall() {
			@Override
			public void backcall(Object object) {
				JSONObject data = ((JSONObject) object).optJSONObject("data");
				// Html.fromHtml turns the body's HTML into styled text; with no "data" object the
				// body is left blank.
				tvBody.setText(data == null ? "" : Html.fromHtml(data.optString("body")));
			}

			@Override
			public void errorBackcall(Object object) {
				tvBody.setText("加载失败，请稍后重试");
			}
		}, this);
		dataGeter.getCommentData(args, new GetDataBackcall() {
			@Override
			public void backcall(Object object) {
				JSONArray array = ((JSONObject) object).optJSONArray("data");
				StringBuilder text = new StringBuilder();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject comment = array.optJSONObject(i);
					// Each comment becomes one line "username：content". For example, two comments
					// give "a：hi\nb：ok\n", and the trim below drops the final newline.
					text.append(comment.optString("username")).append("：").append(comment.optString("content")).append('\n');
				}
				// An empty or missing "data" array shows the no-comments text instead.
				tvComments.setText(text.length() == 0 ? "暂无评论" : text.toString().trim());
			}

			@Override
			public void errorBackcall(Object object) {
				tvComments.setText("评论加载失败");
			}
		}, this);
	}
}
