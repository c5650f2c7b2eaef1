/*
 * Shows a pull-to-refresh list of moxibustion packages and opens a detail screen for a tapped one.
 * Loads start in queryMox, which records in flag whether the reply replaces or extends the list,
 * then sends a GET through requestData with a message from handler. handleMessage parses the
 * reply, clears list only for a fresh load, appends the results and switches between the list and
 * the empty-state layout. Pulling down reloads from the start; pulling up asks for items after the
 * updatetime of the last one. The same list object is shared with AcupunctureAdapter, so the
 * adapter sees every change made here.
 */
package com.pelbetia.acupuncture;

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
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.adapter.AcupunctureAdapter;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 艾灸类
 *
 */
public class AcupunctureService extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private ListView listview;
	private LinearLayout ll_public_no_data;
	private AcupunctureAdapter myAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 0 means the pending reply replaces list and 1 means it is appended; queryMox sets it and
	 * handleMessage reads it.
	 */
	private int flag = 0;

	/**
	 * 艾灸查询列表
	 */
	private List<GroupExpertInfo> list = new ArrayList<GroupExpertInfo>();
	/**
	 * Message code that ties a request to its case in handleMessage; it is also a switch label
	 * there, so it must stay a compile-time constant.
	 */
	private final int queryMox = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acupuncture_service);
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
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
		tv_title.setText("艾灸");
		tv_title.setVisibility(View.VISIBLE);

		// 无数据页面布局
		ll_public_no_data = (LinearLayout) findViewById(R.id.ll_public_no_data);
		ll_public_no_data.setOnClickListener(this);

		// 下拉刷新
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		// The adapter gets the same list instance, so clearing and appending in the handler
		// changes what it shows.
		myAdapter = new AcupunctureAdapter(mContext, list);
		listview.setAdapter(myAdapter);

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(isStartLogin(true)){
					return;
				}
				
				// Row positions are one ahead of list indices here, so position 1 reads
				// list.get(0); every extra below comes from that same item.
				Intent intent = new Intent(AcupunctureService.this, AcupunctureDetailActivity.class);
				// 艾灸套餐id
				intent.putExtra("gid", list.get(position - 1).uuid);
				// Price is held in hundredths: 12350 becomes 123.5 and shows as ￥123.5, while
				// 10000 shows as ￥100 because #.## drops trailing zeros.
				Bundle bundle = new Bundle();
				// 标题
				bundle.putString("title", list.get(position - 1).moxgood.title);
				// 名称(艾灸)
				bundle.putString("orgnization", list.get(position - 1).orgnization);
				// 地址(艾灸)
				bundle.putString("city", list.get(position - 1).city);
				// 简述
				bundle.putString("sketch", list.get(position - 1).moxgood.sketch);
				// 热销
				bundle.putBoolean("tuijian", list.get(position - 1).tuijian);
				// 价格
				bundle.putString("price", "￥" + new DecimalFormat("#.##").format(list.get(position - 1).moxgood.price / 100.0));
				// 描述
				bundle.putString("desc", list.get(position - 1).moxgood.desc);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mPullRefreshListView.setOnRefreshListener(this);
		// The first load is started 300 ms after setup through onRefreshingStart rather than by
		// calling queryMox directly.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshListView.onRefreshingStart();
			}
		}, 300);
	}

	/**
	 * 艾灸查询
	 */
	private void queryMox(String time, int pageFlag) {
		// Recorded before the request so that handleMessage knows whether to clear list.
		flag = pageFlag;
		// While loading, the list is shown and the empty layout is hidden; handleMessage decides
		// again once data arrives.
		mPullRefreshListView.setVisibility(View.VISIBLE);
		ll_public_no_data.setVisibility(View.GONE);
		try {

			String url;
			// An empty time asks for the first page; otherwise time becomes a trailing path
			// segment naming where the next page starts.
			if (TextUtils.isEmpty(time)) {
				url = "http://203.0.113.1/users/query_moxibust_groups";
			} else {
				url = "http://203.0.113.1/users/query_moxibust_groups/" + time;
			}
			// Obtained from handler, so the reply is handled in handleMessage under the queryMox
			// case.
			Message msg = handler.obtainMessage();
			msg.what = queryMox;
			requestData(Request.Method.GET, url, null, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.ll_public_no_data:
			// Tapping the empty-state layout retries the load the same way the screen's first load
			// starts.
			mPullRefreshListView.onRefreshingStart();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Empty time and flag 0 fetch from the start and replace list.
		queryMox("", 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no items there is no updatetime to page from, so the pull-up only ends its refresh
		// indicator.
		if (list.size() != 0) {
			// The last item's updatetime, e.g. 1500, becomes the path segment "1500", and flag 1
			// makes the results append.
			queryMox(list.get(list.size() - 1).updatetime + "", 1);
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public Object onHandleErrorMessage(Object object) {
		// An ErrorInfo result is reported with a toast and turned into null, so the handler leaves
		// list unchanged; any other object passes through as is.
		if (object != null && object instanceof ErrorInfo) {
			ToastUtil.show(mContext, "获取数据错误", true);
			object = null;
		}
		return object;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity starts finishing are ignored, so no views are
			// updated.
			if (!isFinishing()) {
				String json = msg.obj.toString();
				LogUtils.log("艾灸+++", json);
				switch (msg.what) {

				case queryMox:
					// The refresh indicator is stopped first, even when the parse yields an error.
					mPullRefreshListView.onRefreshComplete();
					Object obj = onHandleErrorMessage(ParserManager.getGroups(json));
					if (obj != null) {
						List<GroupExpertInfo> data = (List<GroupExpertInfo>) obj;
						// Only a fresh load clears; a page load keeps the existing items and
						// appends to them.
						if (flag == 0) {
							list.clear();
						}
						list.addAll(data);
						// An empty result after a fresh load swaps in the no-data layout; a page
						// load that adds nothing keeps the current items on screen.
						if (list.size() == 0) {
							ll_public_no_data.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
						} else {
							ll_public_no_data.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
						}
						myAdapter.setData(list);
					}
					break;

				default:
					break;
				}
			}
		}
	};
}
