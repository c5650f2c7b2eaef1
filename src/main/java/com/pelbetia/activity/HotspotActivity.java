/*
 * Shows a pull-to-refresh list of group goods for the "tag" passed in the intent and opens a
 * detail screen when an item is tapped. A pull-down sets flag to 0 and requests the first page,
 * and a pull-up sets flag to 1 and requests the page keyed by the last item's updatetime. The
 * request carries a Message, and the handler reads that message's obj as the JSON response. The
 * handler parses the JSON into the shared list that backs HotspotAdapter, and switches between the
 * list and the no-data panel. No request is sent directly during setup: loading starts only
 * through the refresh callbacks that startPull triggers.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.adapter.HotspotAdapter;
import com.pelbetia.info.VipGroupgoodInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.OthersUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

public class HotspotActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private String tag;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	/**
	 * Tells the handler how to merge results: 0 (pull-down) replaces the list, 1 (pull-up) appends
	 * to it.
	 */
	private int flag = 0;
	private LinearLayout ll_public_no_data;
	/**
	 * Backs both the adapter and the item-click lookup, and only the handler changes it.
	 */
	private List<VipGroupgoodInfo> list = new ArrayList<VipGroupgoodInfo>();
	private HotspotAdapter myAdapter;
	/**
	 * The what-code used to send the hotspot response to the matching handler case.
	 */
	private final int users_group_goods_hotspot = 0x01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotspot);
		tag = getIntent().getStringExtra("tag");
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home shortcut appears only when activityCount is at least 3 or exactly -1; otherwise
		// the layout's visibility is kept.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("热门");
		tv_title.setVisibility(View.VISIBLE);
		ll_public_no_data = (LinearLayout) findViewById(R.id.ll_public_no_data);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables both gestures, which map to onPullDownToRefresh and onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		myAdapter = new HotspotAdapter(mContext, list);
		listview.setAdapter(myAdapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HotspotActivity.this, GroupTeseDetailActivity.class);
				// Clicked positions are one ahead of list indexes, so position 1 reads
				// list.get(0).
				VipGroupgoodInfo info = list.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putString("pid", info.product._id);
				bundle.putString("desc", info.desc);
				bundle.putString("gid", info.gid);
				intent.putExtra("bundle", bundle);
				intent.putExtra("tuijian", info.tuijian);
				// The "specials" tag and any other non-discount tag both show product.amount in
				// cents, e.g. 1999 becomes "￥19.99" and 2000 becomes "￥20" under "#.##".
				if (list.get(position-1).tag.equals("specials")) {
					intent.putExtra("price", "￥"+new DecimalFormat("#.##").format(info.product.amount/100d));//专享
				}else if (list.get(position-1).tag.equals("discount")) {//折扣
					// Only a VIP whose flag equals "true" gets the group discount. For example,
					// price 2000 with discount 80 gives 2000*80/100 = 1600, then /100d = 16, shown
					// as "￥16".
					if (vip.equals("true")) {
						intent.putExtra("price", "￥"+new DecimalFormat("#.##").format(info.price*info.group.discount/100/100d));// 特价｜ VIP：
					}else {
						intent.putExtra("price", "￥"+new DecimalFormat("#.##").format(info.product.amount/100d));
					}
				}else {
					intent.putExtra("price", "￥"+new DecimalFormat("#.##").format(info.product.amount/100d));
				}
				startActivity(intent);
			}
		});
		mPullRefreshListView.setOnRefreshListener(this);
		startPull();
	}
	
	/**
	 * 热门列表
	 */
	private void users_group_goods_hotspot(String time) {
		Message msg = handler.obtainMessage();
		msg.what = users_group_goods_hotspot;
		String hotspot = "";
		// A non-empty time is appended as an extra path segment after the encoded tag; an empty
		// time requests the list without it.
		if (!TextUtils.isEmpty(time)) {
			hotspot = "http://203.0.113.1/users/group_goods/hotspot/" + OthersUtils.encodeParams(tag)+"/"+time;

		}else {
			hotspot = "http://203.0.113.1/users/group_goods/hotspot/" + OthersUtils.encodeParams(tag);
		}
		requestData(Request.Method.GET, hotspot, null, msg);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Responses that arrive after finish() are dropped, so views are never touched on a
			// closing screen.
			if (!isFinishing()) {
				dismissDialogFragment();
				String json = msg.obj.toString();
				LogUtils.log("json++", json);
				switch (msg.what) {
				case users_group_goods_hotspot:
					// The spinner is stopped before the null check, so a failed parse still ends
					// the refresh and leaves the list as it was.
					Object infos = onHandleErrorMessage(ParserManager.getHotspotInfos(json));
					mPullRefreshListView.onRefreshComplete();
					if (infos != null) {
						List<VipGroupgoodInfo> infosList = (List<VipGroupgoodInfo>)infos;
						// A pull-down empties the list before adding the new items; a pull-up
						// keeps the earlier items.
						if (flag == 0) {
							list.clear();
						}
						list.addAll(infosList);
						// Visibility is decided after merging, so a pull-up that returns nothing
						// keeps an existing list on screen.
						if (list.size()==0) {
							ll_public_no_data.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
						}else {
							ll_public_no_data.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
						}
						myAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		};
	};
	/**启动下拉刷新 */
	private void startPull() {
		// Triggers the refresh state 300 ms later; the first data load depends on the refresh
		// callback this produces.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPullRefreshListView.onRefreshingStart();
			}
		}, 300);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = 0;//下拉
		users_group_goods_hotspot("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = 1;//上拉
		// The last item's updatetime is the paging cursor. With an empty list it sends "", which
		// fetches the first page; appending to an empty list gives the same result as replacing
		// it.
		users_group_goods_hotspot(list.isEmpty() ? "" : list.get(list.size()-1).updatetime+"");
	}

}
