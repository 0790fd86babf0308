/*
 * First start-screen menu page. onCreateView inflates nine tiles, flips them in and routes every
 * tap through onClick, which plays a press animation and only then opens a category list, a
 * special list page, a game download or the mini game. setXYX asks the server whether a mini game
 * is available, and its reply fills data and url, which decide what tile 9 opens. Until that reply
 * arrives, or if it fails, tile 9 opens the news list. onResume and onPause report page and
 * session events to MobclickAgent and StatService.
 */
package cn.lorvaria.blockstorybox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.blockstorybox.CordovaActivity;
import cn.lorvaria.blockstorybox.HCBPage;
import cn.lorvaria.blockstorybox.TongYongListPage;
import cn.lorvaria.blockstorybox.MainApplication;
import cn.lorvaria.blockstorybox.NewsListPage;
import cn.lorvaria.blockstorybox.R;
import cn.lorvaria.blockstorybox.VideoListPage;
import cn.lorvaria.blockstorybox.data.GGData;
import cn.lorvaria.blockstorybox.util.ButtonClickAnimationUtil;
import cn.lorvaria.blockstorybox.util.DownloadServices;
import cn.lorvaria.blockstorybox.util.StringUtils;
import cn.lorvaria.blockstorybox.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragmentOne extends Fragment implements View.OnClickListener {
	private View firstView;
	private ImageView layoutZxxw;
	private ImageView layoutLthd;
	private ImageView layoutTtgl;
	private ImageView layoutZhsp;
	private ImageView layoutDzsp;
	private ImageView layoutLslb;
	private ImageView layout2;
	private ImageView layout4;
	private ImageView layout9;
	/**
	 * Shared queue taken from MainApplication, so MainApplication.onCreate must already have run.
	 */
	private RequestQueue queue;
	/**
	 * Mini-game address from the setXYX reply; it is used only when data is non-empty.
	 */
	private String url;
	/**
	 * Text of the reply's "data" field; null until a reply arrives, and reset to null when that
	 * field cannot be read as an object.
	 */
	private String data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		firstView = View.inflate(getActivity(), R.layout.first_menu, null);
		queue = MainApplication.queue;
		// The flip uses property animation, so it only runs on ICE_CREAM_SANDWICH or later; older
		// devices show the tiles without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil util=new SwitchAnimationUtil();
			util.startAnimation(firstView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		// Called after initView because the reply handler changes layout9's background, which
		// needs that field to be set.
		setXYX();
		return firstView;
	}

	private void initView() {
		layoutZxxw = firstView.findViewById(R.id.layout_zxxw);
		layoutLthd = firstView.findViewById(R.id.layout_lthd);
		layoutTtgl = firstView.findViewById(R.id.layout_ttgl);
		layoutZhsp = firstView.findViewById(R.id.layout_zhsp);
		layoutDzsp = firstView.findViewById(R.id.layout_dzsp);
		layoutLslb = firstView.findViewById(R.id.layout_lslb);
		layout2 = firstView.findViewById(R.id.layout_2);
		layout4 = firstView.findViewById(R.id.layout_4);
		layout9=firstView.findViewById(R.id.layout_9);
		layoutZxxw.setOnClickListener(this);
		layoutLthd.setOnClickListener(this);
		layoutTtgl.setOnClickListener(this);
		layoutZhsp.setOnClickListener(this);
		layoutDzsp.setOnClickListener(this);
		layoutLslb.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout9.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The press animation takes about 200 ms, and the tile's action runs only when it ends, so
		// each tap navigates after that delay.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				if (v == layoutZxxw) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox006");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					// The "type" value "typeid" becomes the parameter name that SearchPage sends
					// along with this typeid when the list is searched.
					intent.putExtra("typeid", 5643);
					intent.putExtra("title", "每日更新");
					intent.putExtra("type", "typeid");
					startActivity(intent);

				} else if (v == layout2) {
					// No extras are needed, because HCBPage puts in its own before NewsListPage
					// reads them.
					Intent intent = new Intent(getActivity(), HCBPage.class);

					startActivity(intent);
					
				} 
				else if (v == layoutLslb) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox014");
					Intent intent = new Intent(getActivity(), VideoListPage.class);
					// These list pages take "sid" rather than "typeid".
					intent.putExtra("sid", 5646);
					intent.putExtra("title", "视频解说");
					startActivity(intent);
					
					
				} else if (v == layout4) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox013");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 5645);
					intent.putExtra("title", "攻略大全");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == layoutLthd) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox008");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 30634);
					intent.putExtra("title", "任务汇总");
					intent.putExtra("type", "typeid");
					startActivity(intent);

				} else if (v == layoutTtgl) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox011");
					Intent intent = new Intent(getActivity(), TongYongListPage.class);
					intent.putExtra("sid", 30636);
					intent.putExtra("title", "生物图鉴");
					startActivity(intent);

				} else if (v == layoutZhsp) {
					MobclickAgent.onEvent(getActivity(), "blockstorybox012");
					Intent intent = new Intent(getActivity(), TongYongListPage.class);
					intent.putExtra("sid", 30646);
					intent.putExtra("title", "材料获取");
					startActivity(intent);

				} else if (v == layoutDzsp) {
					Toast.makeText(getActivity(), "正在下载被尘封的故事", Toast.LENGTH_SHORT).show();
					// A fixed ad record is built so that the same download service used for
					// start-page ads fetches this game; the name also becomes the saved file name.
					GGData addata=new GGData();
					addata.setAid(6666);
					addata.setUrl("http://dl.boxhelper.example/big/game/maoxian/48281/beichenfengdegushi_an.apk");
					addata.setLitpic("http://img.boxhelper.example/2013/11/13/72-1311131019160.jpg");
					addata.setName("被尘封的故事");
					addata.setToken("");
					Intent regIntent = new Intent(getActivity(), DownloadServices.class);
					regIntent.putExtra("addata",addata);
					getActivity().startService(regIntent);
				} else if (v == layout9) {
					// data is non-empty only after setXYX has parsed a game object, which also set
					// url.
					if (data != null && !data.equals("")) {

						Intent intent = new Intent(getActivity(),
								CordovaActivity.class);
						intent.putExtra("webtitle", "小游戏");
						intent.putExtra("weburl", url);
						startActivity(intent);
					} else {
						// Fallback while no mini game is known: the same news list that
						// GuideFragmentTwo's second tile opens.
						Intent intent = new Intent(getActivity(), NewsListPage.class);
						intent.putExtra("typeid", 5644);
						intent.putExtra("title", "新闻资讯");
						intent.putExtra("type", "typeid");
						startActivity(intent);

					}

				}
			}
		});

	}

	// 设置小游戏图标
	private void setXYX() {
		// The UMENG_CHANNEL meta-data value from the manifest is sent as a query parameter.
		String path = "http://api.boxhelper.example/index.php?m=h5&a=view&id=73"
				+ "&umengchannel=" + StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		queue.add(new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject rs) {
				try {
					// getString returns any field as text, so an object here arrives as its JSON
					// text and counts as non-empty.
					data = rs.getString("data");
					if (!data.equals("")) {
						// Throws JSONException when "data" is not an object, which lands in the
						// catch below.
						JSONObject array = rs.getJSONObject("data");
						url = array.getString("url");
						// Only a reply that carries a game URL switches the tile to the mini-game
						// picture.
						layout9.setBackgroundResource(R.drawable.ic_1_9);
					}
				} catch (JSONException e) {
					// Without a game address the tile keeps opening the news list.
					data = null;
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			// On a network error data is left as it was, which is null on the first load, so tile
			// 9 keeps opening the news list.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page start and end are reported in pairs under the same name, here in onResume and
		// onPause.
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

}
