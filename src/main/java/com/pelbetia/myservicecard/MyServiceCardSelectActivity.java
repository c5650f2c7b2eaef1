/*
 * Lists the user's service cards and opens a detail screen for the tapped card. onCreate reads the
 * card number from the launching intent, and initView wires the header buttons and the list before
 * calling querycardList. That call issues a GET whose reply comes back to handler under the
 * querycardList code. The handler filters the reply through onHandleErrorMessage and, on success,
 * replaces the list field, which both MyAdapter and the item click listener index. The card number
 * is only forwarded to the detail screen.
 */
package com.pelbetia.myservicecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**我的服务卡select
 * */
public class MyServiceCardSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;

	private ImageView iv_back;

	/**
	 * Starts empty, so the adapter reports zero rows until a successful reply replaces this
	 * reference.
	 */
	private List<ServiceCardInfo> list = new ArrayList<ServiceCardInfo>();

	private ListView myListView;

	private MyAdapter myAdapter;

	/**
	 * Not used on this screen except to forward it with the tapped card.
	 */
	private String card_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service_card_select);
		card_no = getIntent().getStringExtra("card_no");
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home button is made visible only when activityCount is at least 3 or exactly -1;
		// otherwise it keeps the layout's visibility.
		if (activityCount>=3||activityCount==-1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的服务卡");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		myListView = (ListView) findViewById(R.id.myListView);
		myAdapter = new MyAdapter();
		myListView.setAdapter(myAdapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(mContext,
						ServiceCardDetailActivity.class);
				// position indexes the same list the adapter draws from, so
				// the card sent matches the tapped row.
				intent.putExtra("serviceCardInfo", list
						.get(position));
				intent.putExtra("card_no", card_no);
				startActivity(intent);

			}
		});
		// The request is sent after the adapter is attached, so myAdapter is set by the time the
		// handler notifies it.
		querycardList();

	}

	/**
	 * Message code that the handler's switch matches to route the card list reply.
	 */
	private final int querycardList = 1;

	private void querycardList() {
		showDialogFragment("");
		// The message is taken from handler and tagged with the code, and handleMessage later
		// reads the reply text from its obj.
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = querycardList;
		requestData(Request.Method.GET, "http://203.0.113.1/users/query_scards/" + uuid, null,
				msgMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MyServiceCardSelectActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MyServiceCardSelectActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies that arrive after finish() are ignored, so a closing screen's views and
			// dialog are left alone.
			if (!MyServiceCardSelectActivity.this.isFinishing()) {
				String result = msg.obj.toString();
				LogUtils.log("服务卡list++++",result);
				// The dialog opened in querycardList is dismissed before parsing, so it closes
				// whether or not the reply is an error.
				dismissDialogFragment();
				switch (msg.what) {
					case querycardList:
						// onHandleErrorMessage has already shown a toast whenever it returns null,
						// whether for a failed parse or an ErrorInfo, so only a real card list
						// reaches the cast.
						Object object = MyServiceCardSelectActivity.this.onHandleErrorMessage(ParserManager.getServiceCardList(result));
						if (object!=null) {
							list = (List<ServiceCardInfo>) object;

							myAdapter.notifyDataSetChanged();
						}
						break;
				}
			}
		};
	};

	/**
	 * A null parse result toasts a generic failure and returns null. An ErrorInfo is mapped from
	 * its code to a message, with unknown codes falling back to a generic one, then toasted, and
	 * null is returned. Any other object is passed back unchanged. For example, code E010008D
	 * toasts 次数已经用完 and returns null.
	 */
	@Override
	public Object onHandleErrorMessage(Object object) {
		if (object!=null) {
			if (object instanceof ErrorInfo) {
				ErrorInfo errorInfo = (ErrorInfo) object;
				String errorInfoContent = "";
				if (errorInfo.code.equals("E0100074")) {
					errorInfoContent = "卡号或密码错误";
				} else if (errorInfo.code.equals("E0100075")) {
					errorInfoContent = "没有可用的私人医生";
				}else if (errorInfo.code.equals("E0100076")) {
					errorInfoContent = "卡密激活失败";
				}else if (errorInfo.code.equals("E0100077")) {
					errorInfoContent = "卡密已经被使用";
				}else if (errorInfo.code.equals("E0100078")) {
					errorInfoContent = "卡密未启用";
				}else if (errorInfo.code.equals("E010008A")) {
					errorInfoContent = "服务卡创建失败";
				}else if (errorInfo.code.equals("E010008B")) {
					errorInfoContent = "服务卡请求错误";
				}else if (errorInfo.code.equals("E010008C")) {
					errorInfoContent = "服务卡订单不存在";
				}else if (errorInfo.code.equals("E010008D")) {
					errorInfoContent = "次数已经用完";
				}else if (errorInfo.code.equals("E010008E")) {
					errorInfoContent = "预约时间已经过期";
				}else if (errorInfo.code.equals("E010008F")) {
					errorInfoContent = "预约时间还没到达";
				}else if (errorInfo.code.equals("E0100090")) {
					errorInfoContent = "服务卡不存在";
				}else {
					errorInfoContent = "获取数据错误";
				}
				LogUtils.log("sdfsdf++++",errorInfoContent);
				ToastUtil.show(this, errorInfoContent, true);
				return null;
			}
			return object;
		}else{
			ToastUtil.show(this, "获取数据失败", true);
			return null;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; taps are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated and its text views cached in a ViewHolder tag only when no
			// recycled view is offered; otherwise the cached holder is reused and just rebound.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.servicecard_select_item, null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title_tv);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ServiceCardInfo info = list.get(position);
			viewHolder.title.setText(info.name);
			viewHolder.content.setText(info.desc);
			return convertView;
		}

	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
