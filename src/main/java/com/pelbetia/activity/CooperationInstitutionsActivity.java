/*
 * Fetches a list of InstitutionInfo records for the current uuid from a server and shows them in a
 * pull-to-refresh list. initView wires the header and adapter, then calls getTuijian_institutions.
 * That shows a progress dialog and passes requestData a GET request with a Message tagged
 * users_query_medias. The Handler receives the reply, dismisses the dialog and parses the JSON
 * with ParserManager. The parsed result goes through onHandleErrorMessage, then replaces
 * institutionsInfos and refreshes the adapter. MyAdapter reads institutionsInfos directly, so the
 * list stays empty until a first result arrives.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.info.InstitutionInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

/**
 * 合作机构列表
 * 
 */
public class CooperationInstitutionsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private LinearLayout ll_public_no_data;
	private ImageView iv_back;
	private TextView tv_title;
	private String title;
	private MyAdapter myAdapter;
	private ListView listview;
	private int flag = 0;
	private PullToRefreshListView mPullRefreshListView;
	private List<InstitutionInfo> institutionsInfos;

	// 接口
	private final int users_query_medias = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation_institutions);

		// This is read before initView, which writes it into the header title.
		title = getIntent().getStringExtra("title");

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});

		ll_public_no_data = (LinearLayout) findViewById(R.id.ll_public_no_data);
		ll_public_no_data.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listview = mPullRefreshListView.getRefreshableView();
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);

		// The request is issued from initView, so it runs once per onCreate.
		getTuijian_institutions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CooperationInstitutionsActivity.class.getSimpleName());
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CooperationInstitutionsActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取合作机构数据
	 */
	private void getTuijian_institutions() {
		// The dialog is dismissed in the Handler when the reply message arrives.
		showDialogFragment("");
		String url = "http://203.0.113.10/users/query_medias/" + uuid;
		// The message is obtained from this activity's handler and tagged with what, so the reply
		// reaches handleMessage and hits the users_query_medias case.
		Message message = handler.obtainMessage();
		message.what = users_query_medias;
		requestData(Request.Method.GET, url, null, message);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while no data has arrived, so getItem and getView are not called on a null
			// list.
			return institutionsInfos != null ? institutionsInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return institutionsInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new view is inflated only when none is supplied, and its
			// looked-up child views are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.assess_list_item, null);
				viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				viewHolder.tv_review = (TextView) convertView.findViewById(R.id.tv_review);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				viewHolder.rg_bar = (RatingBar) convertView.findViewById(R.id.rg_bar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			InstitutionInfo info = institutionsInfos.get(position);

			// value stays "0" when rate is not a number. With pattern "#.0", 0 formats as ".0" and
			// 3.46 as "3.5".
			String value = "0";
			// d stays 0 if parsing fails, so the rating bar shows 0 for a non-numeric rate.
			float d = 0;
			try {
				d = Float.parseFloat(info.rate);
				value = new DecimalFormat("#.0").format(d);
			} catch (Exception e) {

			}
			viewHolder.tv_rate.setText(value);
			// The bar gets the unrounded float, while the text shows the one-decimal form.
			viewHolder.rg_bar.setRating(d);
			viewHolder.tv_phone.setText(info.phone);
			viewHolder.tv_review.setText(info.review);
			// Concatenating with "" turns createtime into the String that millisToDateTime takes.
			viewHolder.tv_time.setText(TimeUtils.millisToDateTime(info.createtime + ""));

			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	class ViewHolder {
		TextView tv_phone;
		TextView tv_review;
		TextView tv_rate;
		TextView tv_time;
		RatingBar rg_bar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// onBackPressed is used here rather than finish().
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply arriving after the activity has begun finishing is dropped whole, including
			// the dialog dismissal.
			if (isFinishing())
				return;
			dismissDialogFragment();
			String json = msg.obj.toString();
			LogUtils.log("json++", json);
			switch (msg.what) {
			case users_query_medias:
				// Only a non-null result from onHandleErrorMessage replaces the list; otherwise
				// the previous rows stay on screen.
				Object infos = onHandleErrorMessage(ParserManager.getInstitutionInfos(json));
				if (infos != null) {
					// This is an unchecked cast from Object.
					institutionsInfos = (List<InstitutionInfo>) infos;
					myAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
}
