/*
 * Shows a group's service card: a header with the group's organization, image and area, and a list
 * of the user's service orders for that group, where each row opens a flow chosen by its service
 * alias. The card records arrive as fragment arguments in onAttach, and onCreateView then sends
 * two GET requests. Their replies come back through one shared handler, routed by the message what
 * code. A countdown of pending replies decides when the progress dialog is hidden. A phone-consult
 * row first posts a call-cache request, and only a true reply offers the call dialog; returning
 * from any started activity reloads the order list.
 */
package com.pelbetia.myservicecard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.AskDoctorSubmitActivity;
import com.pelbetia.activity2.HealthEvaluationActivity;
import com.pelbetia.activity2.ReportUnscrambleActivity;
import com.pelbetia.fragment.BaseFragment;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.info.ScardOrdersInfo;
import com.pelbetia.info.ScardUserInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.view.CurstomAlertDiaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zjtr.client.android.R;

public class MyServiceCardGroupDetailFragment extends BaseFragment implements View.OnClickListener{
	private MyAdapter myAdapter;
	private CurstomAlertDiaLog dialog;
	private ImageView iv_group_image;
	private TextView tv_orgnization, tv_area;
	private ListView myListView;
	
	/**
	 * Filled only by a good order-list reply and null until then; the adapter treats null as an
	 * empty list.
	 */
	private List<ScardOrdersInfo> ordersInfos;
	/**
	 * Replies still pending for the progress dialog: set to 2 before the two initial requests and
	 * lowered by every handled reply, good or failed, so the dialog is hidden once it reaches zero
	 * or below.
	 */
	private int requestcount;
	/**
	 * Card records taken from the arguments; every request and launch uses only the first entry's
	 * ids.
	 */
	private List<ScardUserInfo> scUserInfos;
	/**
	 * Group details from the info reply, passed to the image-text ask screen; null if that reply
	 * has not arrived or failed.
	 */
	private GroupExpertInfo info = null;
	private View view;
	private List<ScardUserInfo> list=new ArrayList<ScardUserInfo>();
	/**
	 * Message what codes: each request method stamps one on its message, and the handler switches
	 * on it to pick the parser and the UI update.
	 */
	private final int ask_group_getinfo=2, users_query_sorder_items=3, dialPhone=4;
	// 处理请求的数据
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Replies can arrive after the user has left, so all UI work is skipped once the
			// activity is finishing or the fragment is detached.
			if (getActivity()!=null&&!getActivity().isFinishing()&&isAdded()) {
				String json = msg.obj.toString();
				Object object = null;
				LogUtils.log("我的服务卡++++", json);
				// Lowered before parsing, so a failed or error reply still counts toward hiding
				// the dialog.
				requestcount--;
				if (requestcount <= 0) {
					dismissDialogFragment();
				}
				switch (msg.what) {
				case ask_group_getinfo:// 获取专家信息
					// onHandleErrorMessage returns null after a toast for a failed or error parse,
					// so the header is set only on a good reply.
					object = onHandleErrorMessage(ParserManager
							.getGroupExpertDetailParser(json));// 解析数据
					if (object != null) {
						info = (GroupExpertInfo) object;
						tv_orgnization.setText(info.orgnization);
						// The update time is appended as a query, so the image URL changes
						// whenever the group's update time changes.
						ImageLoaderUtils.displayImage("http://images.example/" + info.uuid+"?"+info.updatetime, iv_group_image, R.drawable.pic_nomal);
						tv_area.setText(info.area);
					}
					break;
				case users_query_sorder_items:// 获取我的服务列表
					object = onHandleErrorMessage(ParserManager
							.getMyServiceCardOrders(json));// 解析数据
					if (object != null) {
						ordersInfos = (List<ScardOrdersInfo>) object;
						// A new adapter is built for every good reply, including the reload that
						// runs after a started activity returns.
						myAdapter=new MyAdapter();
						myListView.setAdapter(myAdapter);
					}
					break;
				case dialPhone: // 拨打电话
					// The call-cache request is not counted in the initial pair, so the dialog it
					// showed is hidden here directly.
					dismissDialogFragment();
					object = onHandleErrorMessage(ParserManager
							.dialNumber(json));
					if (object!=null) {
						// The parsed reply is a Boolean: true offers the call dialog, false shows
						// a not-found toast.
						boolean flag=(Boolean)object;
						if (flag) {
							dialog = new CurstomAlertDiaLog(
									getActivity(),
									R.style.MyDialog,
									"拨打：01012345678",
									new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:"+"01012345678"));
											// ACTION_CALL places the call directly; request code 2
											// still lands in onActivityResult, which reloads the
											// list.
											startActivityForResult(intent, 2);
										}
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						}else{
							ToastUtil.show(getActivity(), "您的预约不存在", true);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fragment_myservice_group_card_detail, null);
		initView();
		return view;
	}
	
	private void initView() {
		iv_group_image=(ImageView) view.findViewById(R.id.iv_image);
		tv_orgnization=(TextView) view.findViewById(R.id.tv_orgnization);
		tv_area=(TextView) view.findViewById(R.id.tv_area);
		myListView=(ListView) view.findViewById(R.id.myListView);
		// With no card records nothing is requested, so the list stays empty and the header stays
		// blank.
		if (scUserInfos!=null && scUserInfos.size()>0) {
			// Set before either request goes out, so the first reply to arrive cannot hide the
			// dialog early.
			requestcount = 2;
			showDialogFragment(null, "");
			ask_group_getinfo();
			users_query_sorder_items();
		}
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Branches on the order's service alias, compared case-insensitively; visit-card,
				// kangfu-liliao, family-doctor and any alias not listed all show a consumption QR
				// code.
				if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("phone-consult")) {
					dialPhone(position);
				}else if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("image-text")) {
					// The ask screen opens only when isStartLogin(true) returns false, and it
					// receives the group details, flag 8 and the order id.
					if (!isStartLogin(true)){
						Intent intent = new Intent(getActivity(), AskDoctorSubmitActivity.class);
						intent.putExtra("doctorInfo", info);
						intent.putExtra("flag", 8);
						intent.putExtra("scard_id", ordersInfos.get(position)._id);
						startActivityForResult(intent, 1);
					}
				}else if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("report-analyse")) {
					Intent intent = new Intent(getActivity(),ReportUnscrambleActivity.class);
					intent.putExtra("did", scUserInfos.get(0).dgid);
					intent.putExtra("service_type", "scard");
					intent.putExtra("scard_id", ordersInfos.get(position)._id);
					startActivityForResult(intent,1);
				}else if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("visit-card")) {
					toQrCode(position);
				}else if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("kangfu-liliao")) {
					toQrCode(position);
				}else if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("family-doctor")) {
					toQrCode(position);
				}else if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("health-document")) {
					Intent intent = new Intent(getActivity(),HealthEvaluationActivity.class);
					intent.putExtra("did", scUserInfos.get(0).dgid);
					intent.putExtra("health_type", "scard");
					intent.putExtra("scard_id", ordersInfos.get(position)._id);
					startActivityForResult(intent,1);
				}else{
					toQrCode(position);	
				}
			}
			
			// Packs type "consume", the order id, the user id and the order's rcode into one JSON
			// object string; the item activity turns that string into a QR code.
			private void toQrCode(int position) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "consume");
				map.put("orderId", ordersInfos.get(position)._id);
				map.put("uid", uuid);
				map.put("rcode", ordersInfos.get(position).rcode);
				Intent intent = new Intent(getActivity(),MyServiceCardItemActivity.class);
				intent.putExtra("orderinfo", new JSONObject(map).toString());
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read here, before onCreateView runs, so initView can decide whether to send requests;
		// the arguments must hold the list under "data".
		scUserInfos=(List<ScardUserInfo>)getArguments().getSerializable("data");
	}
	
	@Override
	public void onClick(View v) {
	}
	// 专家信息
	private void ask_group_getinfo() {
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = ask_group_getinfo;
		// An empty list sends nothing, so no reply comes back to lower the counter.
		if (scUserInfos.size()>0) {
			requestData(Request.Method.GET, "http://203.0.113.10/group/getinfo/" + scUserInfos.get(0).dgid, null, msgMessage);
		}
	}
	
	// 我的服务列表
	private void users_query_sorder_items() {
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = users_query_sorder_items;
		if (scUserInfos.size()>0) {
			// The path carries the user id, the first record's dgid, the literal "group", and that
			// record's cid1 and cid2.
			requestData(
					Request.Method.GET,
					"http://203.0.113.10/users/query_sorder_items/" + uuid + "/"
							+ scUserInfos.get(0).dgid + "/group/" + scUserInfos.get(0).cid1 + "/"
							+ scUserInfos.get(0).cid2, null,
					msgMessage);
		}
	}


	// 拨打电话
	private void dialPhone(int position) {
		// Shown here and hidden again in the handler's dialPhone branch.
		showDialogFragment(null, "");
		String url = "http://203.0.113.10/users/save_cache_callno/" + uuid;
		Message message = handler.obtainMessage();
		message.what = dialPhone;
		Map<String, String> map = new HashMap<String, String>();
		map.put("dgid", scUserInfos.get(0).dgid);
		map.put("dgtype", "group");
		map.put("calltype", "scard");
		map.put("orderid", ordersInfos.get(position)._id);
		LogUtils.log("map+++", map.toString());
		requestData(Request.Method.POST, url, map, message);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the order list after any started activity returns, whatever the request or
		// result code, so the counts shown on the rows are refreshed.
		users_query_sorder_items();
	}
	
	@Override
	public Object onHandleErrorMessage(Object object) {
		if (object == null) {
			object = null;
			ToastUtil.show(getActivity(),"获取数据失败", true);
		} else if (object instanceof ErrorInfo) {
			String message=null;
			ErrorInfo errorInfo=(ErrorInfo)object;
			if (errorInfo.code.equals("E0100074")) {
				message="卡号或密码错误";
			}else if (errorInfo.code.equals("E0100075")) {
				message="没有可用的私人医生";
			}else if (errorInfo.code.equals("E0100076")) {
				message="卡密激活失败";
			}else if (errorInfo.code.equals("E0100077")) {
				message="卡密已经被使用";
			}else if (errorInfo.code.equals("E0100078")) {
				message="卡密未启用";
			}else if (errorInfo.code.equals("E010008A")) {
				message="服务卡创建失败";
			}else if (errorInfo.code.equals("E010008B")) {
				message="服务卡请求错误";
			}else if (errorInfo.code.equals("E010008C")) {
				message="服务卡订单不存在";
			}else if (errorInfo.code.equals("E010008D")) {
				message="次数已经用完";
			}else if (errorInfo.code.equals("E010008E")) {
				message="预约时间已经过期";
			}else if (errorInfo.code.equals("E010008F")) {
				message="预约时间还没到达";
			}else if (errorInfo.code.equals("E0100090")) {
				message="服务卡不存在";
			}else {
				message="获取数据错误";
			}
			LogUtils.log("sdfsdf++++", message);
			ToastUtil.show(getActivity(),message, true);
			object = null;
		}
		return object;
	}
	
	/**
	 * Reads ordersInfos directly, so a replaced list only shows once an adapter is set again.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ordersInfos!=null?ordersInfos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return ordersInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; click handling goes by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			ScardOrdersInfo scardOrdersInfo=ordersInfos.get(position);
			// Inflates a row and caches its views in a tag only when there is no recycled row to
			// reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.myservicecard_detail_item, null);
				viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_description=(TextView) convertView.findViewById(R.id.tv_description);
				viewHolder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoaderUtils.displayImage(scardOrdersInfo.attach.scard3.image, viewHolder.iv_image, R.drawable.pic_nomal);
			// health-document rows show the plain name with no count appended.
			if (scardOrdersInfo.attach.scard3.alias.equalsIgnoreCase("health-document")
					) {
				viewHolder.tv_title.setText(scardOrdersInfo.attach.scard3.name);
			}else{
				// E.g. name "A" with times 3 gives "A(3次)": "3次" is red, "A(" and ")" are black.
				// Positions come from the last "(" and ")", which are the added ones.
				String oldtext = scardOrdersInfo.attach.scard3.name+"("+scardOrdersInfo.times+"次)";
				SpannableString textString = new SpannableString(oldtext);
				textString.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.style_scard_red), oldtext.lastIndexOf("(") + 1, oldtext.lastIndexOf(")"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textString.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.style_scard_black), 0, oldtext.lastIndexOf("(")+1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textString.setSpan(new TextAppearanceSpan(getActivity(),
						R.style.style_scard_black),oldtext.lastIndexOf(")"), oldtext.lastIndexOf(")")+1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_title.setText(textString, TextView.BufferType.SPANNABLE);
			}
			viewHolder.tv_description.setText(scardOrdersInfo.attach.scard3.desc);
			return convertView;
		}
		
	}
	class ViewHolder{
		ImageView iv_image;
		TextView tv_title;
		TextView tv_description;
	}
}
