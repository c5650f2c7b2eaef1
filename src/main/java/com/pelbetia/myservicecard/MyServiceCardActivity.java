/*
 * Loads the user's service cards and shows one tab per card after a fixed first tab. onCreate sets
 * up the pager with that first page, shows the loading dialog and sends the query. The handler
 * then receives the response string, parses it, appends a doctor or clinic page for each card and
 * refreshes both the adapter and the indicator.
 */
package com.pelbetia.myservicecard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.adapter.ListFragmentAdapter;
import com.pelbetia.info.ScardUserInfo;
import com.pelbetia.parse.ParserManager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 我的服务卡：卡密页，以及用户的每张服务卡一页（其所绑定的医生或诊所）
 */
public class MyServiceCardActivity extends BaseActivity {
	private final int users_query_my_scards = 1;
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	private List<String> list = new ArrayList<String>();
	private ListFragmentAdapter adapter;
	private TabPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the user is not logged in, the login screen starts and this screen closes before
		// any layout or request.
		if (isStartLogin(true)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_pavilionofregimen);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的服务卡");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listFragment.add(new MyServiceCardFragment());
		list.add("服务卡");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		adapter = new ListFragmentAdapter(fm, listFragment, list);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		showDialogFragment("");
		Message msg = handler.obtainMessage();
		msg.what = users_query_my_scards;
		requestData(Request.Method.GET, "http://203.0.113.10/users/query_my_scards/" + uuid, null, msg);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The response can arrive after the user has left; nothing is touched in that case.
			if (isFinishing()) {
				return;
			}
			dismissDialogFragment();
			// Only successful responses reach here, so msg.obj is the response string; a null or
			// ErrorInfo parse result has already shown a toast.
			Object object = onHandleErrorMessage(ParserManager.getScardUserInfos(msg.obj.toString()));
			if (object == null) {
				return;
			}
			// 每张服务卡一页
			for (ScardUserInfo info : (List<ScardUserInfo>) object) {
				ArrayList<ScardUserInfo> cards = new ArrayList<ScardUserInfo>();
				cards.add(info);
				// Any dgtype other than doctor, including null, gets a clinic page. For example,
				// cards of type doctor and group give the tabs 服务卡, 医生, 诊所.
				boolean doctor = "doctor".equals(info.dgtype);
				Fragment fragment = doctor ? new MyServiceCardDocDetailFragment() : new MyServiceCardGroupDetailFragment();
				Bundle bundle = new Bundle();
				// Each page receives a one-element list under the key data.
				bundle.putSerializable("data", cards);
				fragment.setArguments(bundle);
				listFragment.add(fragment);
				list.add(doctor ? "医生" : "诊所");
			}
			// Both need refreshing: the adapter to create the new pages and the indicator to
			// redraw its tabs.
			adapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
		}
	};
}
