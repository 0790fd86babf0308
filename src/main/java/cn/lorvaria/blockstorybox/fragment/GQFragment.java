/*
 * Loads a grid of article entries for one type id, 20 per page, from a JSON list endpoint, and
 * opens a detail screen when an entry is tapped. onCreateView builds the views, starts the first
 * page request through initData, and installs a scroll listener that asks for the next page once
 * the last item is on screen. Volley callbacks read the "next" flag, then wrap the list and view
 * updates in a HandlerMission sent to a handler on the main looper. The shared isStatus, next and
 * pageNo fields keep page requests one at a time and stop them once the server reports no further
 * pages.
 */
package cn.lorvaria.blockstorybox.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.blockstorybox.MainApplication;
import cn.lorvaria.blockstorybox.NewsDetailActivity;
import cn.lorvaria.blockstorybox.R;
import cn.lorvaria.blockstorybox.adapter.TongYongListAdapter;
import cn.lorvaria.blockstorybox.data.NewsRaiders;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GQFragment extends Fragment {
	/**
	 * Backing list shared with the adapter; every page response appends to it, and the adapter
	 * sees the new items after notifyDataSetChanged.
	 */
	private List<NewsRaiders> tongyongList;
	/**
	 * Created only when page 1 arrives; scroll responses call notifyDataSetChanged on it, so it
	 * must already exist when a later page returns.
	 */
	private TongYongListAdapter tongyongAdapter;
	private View view;
	private GridView gridView;
	private int typeid;

	private RelativeLayout loadMoreView;
	private RequestQueue mQueue;

	/**
	 * isStatus is false while a page request is in flight; next mirrors the server's "next" flag
	 * and starts true so the first scroll may load.
	 */
	private boolean isStatus = true,next=true;
	/**
	 * Last page requested; starts at 1 because initData always loads page 1.
	 */
	private int pageNo = 1;
	private RelativeLayout noResult;
	private View loadingTishi;
	private Handler messageHandler;

	// The system recreates the fragment through this constructor; typeid comes from the arguments.
	public GQFragment() {
	}

	/**
	 * Puts the id in the arguments rather than a field, so it survives re-creation through the
	 * empty constructor.
	 */
	public GQFragment(int id) {
		Bundle args = new Bundle();
		args.putInt("typeid", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.guanqia_list, container, false);
		// Throws if the fragment was built with the empty constructor and no arguments were set.
		typeid = getArguments().getInt("typeid");

		messageHandler = new MessageHandler(Looper.getMainLooper());

		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		
		initView();
		initData();
		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when the scroll state changes with the final item visible, e.g. 20
				// items and a last visible position of 19.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (isStatus&&next) {
						// Cleared before sending, so further scroll events cannot start a second
						// request for the same page.
						isStatus = false;

						// Incremented before the request, e.g. from 1 to 2; the error path steps
						// it back to 1, so the next scroll retries page 2.
						pageNo++;
						String url = "http://api.boxhelper.example/index.php?m=Article&a=lists&pageSize=20&typeid="
								+ typeid + "&page=" + pageNo;
						JsonObjectRequest jor = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(
											final JSONObject response) {
										try {
											// Parsed on the callback thread before posting; if the
											// key is missing, the exception is printed and next
											// keeps its earlier value.
											next=response.getBoolean("next");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										Message message = Message.obtain();
										message.obj = new MessageHandler.HandlerMission() {

											@Override
											public void exec() {

												tongyongList.addAll(NetAddress
														.getTujianData(response));
												// Hides the footer once no further page exists; with
												// next false, later scrolls send nothing.
												if (!next) {
													loadMoreView.setVisibility(View.GONE);

												}

												tongyongAdapter
														.notifyDataSetChanged();
												// Reset only after the append, so the following page
												// cannot be requested before this one is shown.
												isStatus = true;
											}
										};

										messageHandler.sendMessage(message);

									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										pageNo--;
										isStatus = true;
										errorLogView();

									}
								}

						) {
							@Override
							public RetryPolicy getRetryPolicy() {
								// 2000 ms timeout, up to 10 retries, default backoff multiplier.
								return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
							}
						};
						jor.setShouldCache(true);
						mQueue.add(jor);

					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		return view;
	}

	private void initView() {
		loadMoreView = view
				.findViewById(R.id.layout_loading);
		gridView = view.findViewById(R.id.grid_tongyong);
		noResult = view
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view
				.findViewById(R.id.loading_tishi);
	
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item comes from the adapter, so the tapped position maps directly into
				// tongyongList.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				intent.putExtra("aid", data.getAid());

				startActivity(intent);

			}

		});

	}

	// 获取数据
	public void initData() {
		

		String url = "http://api.boxhelper.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						

						try {
							next=response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
				
								tongyongList
										.addAll(NetAddress
												.getTujianData(response));

								// A new adapter is built over the same list each time page 1
								// returns.
								tongyongAdapter = new TongYongListAdapter(
										getActivity(), tongyongList);
								if (next) {
									loadMoreView
											.setVisibility(View.VISIBLE);
								}
								// The grid is attached only when page 1 has items; otherwise the
								// empty-result layout replaces the loading hint.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi
											.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();

					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);

	}

	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// Only an empty list shows the no-result layout, so a failed later page keeps the
				// items already shown.
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}
	
	@Override
	  public void onPause() {
	    super.onPause();
	    // Page end and page start are reported in pairs under the same name, so both analytics
	    // services see matching visit boundaries.
	    MobclickAgent.onPageEnd("GQFragment"); 
	    StatService.onPause(this);
	  }
	  @Override
	  public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("GQFragment");
	    StatService.onResume(this);
	  }
}
