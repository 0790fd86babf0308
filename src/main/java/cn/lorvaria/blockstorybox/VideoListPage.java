/*
 * Lists one category's videos in a grid from the paged JSON list API, using VideosAdapter and the
 * application-wide Volley queue. onCreate reads the category id from the extras and loads page 1
 * through initData. getUrl builds each URL from sid, the current pageNo and an optional keyword,
 * and scrolling to the last row requests the next page. The first successful response creates the
 * adapter around tongyongList, and later pages append to that list. The search field and button
 * don't filter here; they open SearchPage with the category. Touches on the content or grid take
 * focus from the field and hide the keyboard.
 */
package cn.lorvaria.blockstorybox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.blockstorybox.adapter.VideosAdapter;
import cn.lorvaria.blockstorybox.data.NewsRaiders;
import cn.lorvaria.blockstorybox.util.AppManager;
import cn.lorvaria.blockstorybox.util.MessageHandler;
import cn.lorvaria.blockstorybox.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListPage extends Activity{
	
	private ImageView ivBack,ivCancel;
	private GridView gridView;
	private RelativeLayout loadMoreView,rl_content;
	/**
	 * Declared as a TextView: this class never reads its text and uses it only as a tap target
	 * that opens SearchPage.
	 */
	private TextView et_search; 
	private Button btn_search;
	//判断网络数据加载状态
	private boolean isStatus = true;
	//列表数据
	private List<NewsRaiders> tongyongList;
	private VideosAdapter tongyongAdapter;
	/**
	 * 0 when the intent has no "sid". It is used as typeid in every URL and passed on to
	 * SearchPage.
	 */
	private int sid;//分类id
	private String title;//标题
	//标识还有没有下一页数据
	private boolean next = true;
	//当前页码
	private int pageNo = 1;
	private RelativeLayout noResult;
	private View loadingTishi;
	//搜索关键字
	private String keyword="";
	private Handler messageHandler;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_list);
		//创建消息链
		messageHandler = new MessageHandler(Looper.getMainLooper());
		//队列
		mQueue = MainApplication.queue;
		//新建列表
		tongyongList = new ArrayList<NewsRaiders>();
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			sid=bundle.getInt("sid");
			title=bundle.getString("title");
		}
		//初始化界面组件
		initView();
		//根据关键字请求数据  首页加载的关键字为“”
		initData(keyword);
		//初始化点击事件
		initClick();
		//添加监听      滑到底部加载更多
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 20 rows, for example, the last visible position 19 equals count - 1.
				// Nothing happens while a load is pending or after the server reports no further
				// page.
				if(view.getLastVisiblePosition() == (view.getCount()-1)&&isStatus&&next){
					// Cleared so repeated scroll-state changes can't request the same page twice.
					// The response mission or the error listener resets it.
					isStatus = false;
					//重新生成请求地址
					pageNo++;
					//请求地址
					// pageNo was already incremented. The keyword field is never reassigned in
					// this class, so getUrl leaves it out and pages list the whole category.
					String url=getUrl(keyword);
					
					JsonObjectRequest jor=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							//判断是否还有跟多数据
							try {
								// A missing boolean "next" is printed and leaves the flag at its
								// previous value.
								next=response.getBoolean("next");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							//根据返回json装载列表数据
							Message message=Message.obtain();
							message.obj=new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// The rows are appended to the list the adapter already wraps,
									// so notifyDataSetChanged shows them. The footer goes once no
									// page follows.
									tongyongList.addAll(NetAddress.getTujianData(response));
									if(!next){
										loadMoreView.setVisibility(View.GONE);
									}
									tongyongAdapter.notifyDataSetChanged();
									// Re-enabled only after the rows are added, so the next bottom
									// check uses the new count.
									isStatus = true;
								}
							};
							messageHandler.sendMessage(message);
						}}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// The failed page is asked for again on the next scroll.
								pageNo--;
								isStatus = true;
								errorLogView();
							}
					}){  
				         @Override  
				         public RetryPolicy getRetryPolicy() {  
				             // Volley argument order: 2000 ms initial timeout, up to 10 retries,
				             // the default backoff multiplier.
				             return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);  
				         } 
					};
					// No tag is set, so nothing in this class cancels the request. It may be
					// stored in Volley's cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
					
				}}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		AppManager.getAppManager().addActivity(this);		
		
	}
	//获取数据请求地址
	private String getUrl(String keyword){
		String url="";
		if(keyword!=null&&!keyword.trim().isEmpty()){
			url="http://listapi.example/index.php?m=Article&a=lists&" +
					"pageSize=20&typeid="+sid+"&page="+pageNo+"&keyword="+initEncode(keyword);

		}else{
			url="http://listapi.example/index.php?m=Article&a=lists&" +
					"pageSize=20&typeid="+sid+"&page="+pageNo;
		}
		return url;
	}
	//初始化视图
	private void initView(){
		// These ids carry the _videos suffix and must exist in the videos_list layout, or the
		// later listener calls receive null views.
		loadMoreView=findViewById(R.id.layout_loading_videos);
		gridView=findViewById(R.id.grid_tongyong_videos);
		noResult=findViewById(R.id.tongyong_none_result_layout_videos);
		loadingTishi = findViewById(R.id.loading_tishi_videos);
		ivBack = findViewById(R.id.btn_back);
		btn_search = findViewById(R.id.btn_search);
		ivCancel = findViewById(R.id.cancle);
		et_search = findViewById(R.id.searched);
		rl_content = findViewById(R.id.rl_content);
	}
	
	/**
	 * 请求失败的时候在handler中
	 */
	public void errorLogView(){
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// The no-result view appears only while the list is still empty, so a failed later
				// page keeps earlier rows visible.
				loadingTishi.setVisibility(View.GONE);
				if(tongyongList.isEmpty()){
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}
	//初始化点击事件
	private void initClick(){
		// Each touch-down on the content area makes the search field non-focusable and closes the
		// keyboard. Returning false passes the event on to the touched view.
		rl_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(false);
					hideInputMethod();
				}
				return false;
			}
		});
		// Handled the same way for the grid. Because false is returned, the grid still scrolls and
		// item clicks still fire.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(false);
					hideInputMethod();
				}
				return false;
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回前关闭软键盘
				hideInputMethod();
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {//进入搜索页，带上分类类型
			
			@Override								
			public void onClick(View v) {
				Intent intent2=new Intent(VideoListPage.this,SearchPage.class);
				intent2.putExtra("typeid", sid);
				intent2.putExtra("type", "typeid");
				startActivity(intent2);
			}
		});
		// Sends the same extras as the search button, then turns focus off the field as the touch
		// listeners do.
		et_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent2=new Intent(VideoListPage.this,SearchPage.class);
				intent2.putExtra("typeid", sid);
				intent2.putExtra("type", "typeid");
				startActivity(intent2);
				et_search.setFocusable(false);
				et_search.setFocusableInTouchMode(false);
			}
		});
		
		//详情
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item is cast to NewsRaiders, and its title, litpic and aid become
				// the extras for NewsDetailActivity.
				NewsRaiders data=(NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent=new Intent(VideoListPage.this,NewsDetailActivity.class);
				intent.putExtra("title",data.getTitle());
				intent.putExtra("litpic",data.getLitpic());
				intent.putExtra("aid", data.getAid());
				startActivity(intent);
			}
		});
		
	}
	//取数据
	public void initData(String keyword){
		// In the shown code this is called only from onCreate, while pageNo is 1 and keyword is
		// empty, so the URL has page=1 and no keyword.
		String url=getUrl(keyword);
		JsonObjectRequest jor=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setAdapter(response);
					}}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							errorLogView();
						}
				}){  
			         @Override  
			         public RetryPolicy getRetryPolicy() {  
			             return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);  
			         } 
				};
		// Untagged like the paging request, and allowed into Volley's cache.
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	//装载适配器
	private void setAdapter(final JSONObject response){
		try {
			next=response.getBoolean("next");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				tongyongList.addAll(NetAddress.getTujianData(response));
				//首次创建适配器，之后只刷新
				if(tongyongAdapter==null){
					// The adapter is created and attached only on the first response. Later calls
					// just notify, because the list it wraps grows in place.
					tongyongAdapter=new VideosAdapter(VideoListPage.this, tongyongList);
					gridView.setAdapter(tongyongAdapter);
					gridView.setVisibility(View.VISIBLE);
				}else {
					tongyongAdapter.notifyDataSetChanged();
				}
				if(next){
					// The footer is shown while the server reports more pages. The paging response
					// hides it once next turns false.
					loadMoreView.setVisibility(View.VISIBLE);
				}
				// An empty list after this response swaps the loading hint for the no-result view.
				if(!tongyongAdapter.isEmpty()){
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				}else{
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}
				
			}
		};
		messageHandler.sendMessage(message);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call at the end of onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both analytics SDKs are paused here and resumed in onResume under the page name
		// "VideoListPage".
		MobclickAgent.onPageEnd("VideoListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
	private void hideInputMethod() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the method returns without
        // hiding anything.
        View focused = this.getCurrentFocus();
        if (focused == null) {
            return;
        }
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
	/**
	 * URL-encodes as UTF-8, for example "red stone" to "red+stone". Every Java platform must
	 * support UTF-8, so the catch is not expected to run; if it did, an empty string would come
	 * back.
	 */
	private String initEncode(String keyword){
		String keywordEncode="";
		try {
			keywordEncode=URLEncoder.encode(keyword,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}
	
}
