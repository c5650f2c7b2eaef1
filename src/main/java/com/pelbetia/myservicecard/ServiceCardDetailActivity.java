/*
 * Shows the items of one service card and leads on to picking a doctor or a clinic for it.
 * onCreate reads the ServiceCardInfo and card number from the intent. initView titles the screen
 * with the card's name, labels the action button from its allot field, attaches the adapter and
 * calls querycardList. That GET is keyed by the user's uuid and the card's _id, and it replies
 * through handler. The handler filters the reply with onHandleErrorMessage and swaps in the item
 * list that MyAdapter draws. Tapping the action button forwards the card and card number to a
 * doctor screen or a group list screen, chosen by the same allot value.
 */
package com.pelbetia.myservicecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.FamousDoctorActivity;
import com.pelbetia.activity.GroupOrDepartmentListActivity;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.ServiceCardInfo;
import com.pelbetia.info.ServiceCardItemInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**服务卡详情*/
public class ServiceCardDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_title;
	
	private ImageView iv_back;
	
	private List<ServiceCardItemInfo> list = new ArrayList<ServiceCardItemInfo>();
	
	private ListView myListView;
	
	private MyAdapter myAdapter;
	
	/**
	 * Card chosen on the previous screen; it is null when the extra is missing, and each use in
	 * this class checks for that first.
	 */
	private ServiceCardInfo scardinfo;
	
	private Button bt_zhiding;
	
	/**
	 * Not shown here; it is passed unchanged to whichever selection screen the action button
	 * opens.
	 */
	private String card_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_card_detail);
		scardinfo = (ServiceCardInfo) getIntent().getSerializableExtra("serviceCardInfo");
		card_no = getIntent().getStringExtra("card_no");
		initView();
	}

	private void initView() {
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if (activityCount>=3||activityCount==-1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		
		bt_zhiding = (Button) findViewById(R.id.bt_zhiding);
		bt_zhiding.setOnClickListener(this);
		
		// allot picks the button label: doctor or group. Any other value, or a missing card,
		// leaves the layout's default text and title.
		if (scardinfo!=null) {
			tv_title.setText(scardinfo.name);
			if (scardinfo.allot.equals("doctor")) {
				bt_zhiding.setText("指定医生");
			}else if (scardinfo.allot.equals("group")) {
				bt_zhiding.setText("指定诊所");
			}
		}
		myListView=(ListView) findViewById(R.id.myListView);
		myAdapter = new MyAdapter();
		myListView.setAdapter(myAdapter);
		querycardList();
		
	}
	
	/**
	 * Message code the handler's switch matches to route the item list reply.
	 */
	private final int queryscard_items=1;
	private void querycardList() {
		showDialogFragment("");
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = queryscard_items;
		// Without a card there is no _id to build the path from, so no request is sent.
		if (scardinfo!=null) {
			requestData(Request.Method.GET, "http://203.0.113.1/users/query_scard_items/"
					+ uuid+"/"+scardinfo._id, null,
					msgMessage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ServiceCardDetailActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ServiceCardDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Branches on allot exactly as initView chose the label, so the button text matches the
		// screen it opens. For any other value the tap does nothing.
		case R.id.bt_zhiding:
			if (scardinfo!=null) {
				if (scardinfo.allot.equals("doctor")) {
					Intent intent=new Intent(this,FamousDoctorActivity.class);
					intent.putExtra("servicecard", scardinfo);
					intent.putExtra("card_no", card_no);
					startActivity(intent);
				}else if (scardinfo.allot.equals("group")) {
					Intent intent=new Intent(this,GroupOrDepartmentListActivity.class);
					intent.putExtra("servicecard", scardinfo);
					intent.putExtra("card_no", card_no);
					// Only the group list screen receives a title extra; the doctor screen is
					// started without one.
					intent.putExtra("title", "诊所");
					startActivity(intent);
				}
			}
			
			break;
		case  R.id.iv_back:
			finish();
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that lands after finish() is dropped before it can touch the dialog or the
			// list.
			if (!ServiceCardDetailActivity.this.isFinishing()) {
				String result = msg.obj.toString();
				LogUtils.log("服务卡item++++",result);
				dismissDialogFragment();
				switch (msg.what) {
					case queryscard_items:
						// The filter returns null for a failed parse and for an ErrorInfo,
						// toasting in both cases, so the cast only ever sees a successfully parsed
						// item list.
						Object object = ServiceCardDetailActivity.this.onHandleErrorMessage(ParserManager.getServiceCarditemList(result));
						if (object!=null) {
							list = (List<ServiceCardItemInfo>) object;

							myAdapter.notifyDataSetChanged();
						}
						break;
				}
			}
		};
	};


	/**
	 * Same code-to-message table as the card list screen. A null input toasts a generic failure,
	 * and an ErrorInfo toasts the text for its code or a generic fallback. Both of those return
	 * null, and any other object is returned as is. For example, E0100090 shows 服务卡不存在.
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
			// Ids are unused here; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflation and the three findViewById lookups happen only for a fresh row; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.servicecard_item, null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title_tv);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.content_tv);
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ServiceCardItemInfo info = list.get(position);
			// The image call runs on every bind, not only on inflate, so a recycled row is pointed
			// at the current item's image rather than keeping the previous one.
			ImageLoaderUtils.displayImage(info.image,viewHolder.iv_image,R.drawable.pic_nomal);
			viewHolder.title.setText(info.name);
			viewHolder.content.setText(info.desc);
			return convertView;
		}

	}
	
	class ViewHolder {
		ImageView iv_image;
		TextView title;
		TextView content;
		
	}
}
