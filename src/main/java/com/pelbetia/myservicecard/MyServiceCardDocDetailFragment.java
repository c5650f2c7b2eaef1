/*
 * Shows a doctor's profile and the list of service-card items held for that doctor, using user
 * records taken from the fragment arguments in onAttach. When those records are non-empty,
 * initView sends two GET requests whose replies arrive on the shared handler, routed by message
 * what. One reply fills the profile header through setData, and the other builds MyAdapter over
 * ordersInfos. requestcount tracks outstanding replies so the progress dialog closes only after
 * both have arrived. Tapping an item dispatches on its alias to a call request, a question, report
 * or health screen, or the item QR screen, and any returning activity triggers a reload of the
 * items.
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
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.AskDoctorSubmitActivity;
import com.pelbetia.activity2.HealthEvaluationActivity;
import com.pelbetia.activity2.ReportUnscrambleActivity;
import com.pelbetia.fragment.BaseFragment;
import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.ScardOrdersInfo;
import com.pelbetia.info.ScardUserInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.ImageLoaderUtils;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.view.CurstomAlertDiaLog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zjtr.client.android.R;

public class MyServiceCardDocDetailFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    private TextView tv_rate;
    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_hospital;
    private TextView tv_doctorType;
    private TextView tv_buy_count;
    private RatingBar rg_bar;
    private TextView  tv_content;

    private ListView  myListView;
    private MyAdapter myAdapter;

    /**
     * Doctor profile parsed from the getinfo reply; null until that reply arrives, and passed as
     * the doctorInfo extra when the question screen opens.
     */
    private AskDoctorExpertInfo info           = null;
    /**
     * Service items from the item query; null until the first reply, which MyAdapter.getCount
     * treats as an empty list.
     */
    private List<ScardOrdersInfo> ordersInfos;
    /**
     * User records from the arguments; only the first entry's dgid, cid1 and cid2 are read, to
     * build request URLs and extras.
     */
    private List<ScardUserInfo>   scardUserInfos;
    private CurstomAlertDiaLog    dialog;

    /**
     * Replies still awaited from the initial load; set to 2 before both requests and decremented
     * per reply, so 2 becomes 1 after the first reply and 0 after the second, which closes the
     * dialog.
     */
    private int requestcount;

    /**
     * Message codes stored in msg.what before requestData so handleMessage can route each reply to
     * its parser.
     */
    private final int ask_doctors_getinfo = 1;
    private final int users_query_sorder_items = 2;
    private final int dialPhone = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        view = inflater.inflate(R.layout.fragment_myservice_doc_detail, null);

        initView();
        return view;

    }

    private void initView() {
        tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        tv_doctorType = (TextView) view.findViewById(R.id.tv_doctorType);
        tv_buy_count = (TextView) view.findViewById(R.id.tv_buy_count);
        rg_bar = (RatingBar) view.findViewById(R.id.rg_bar);
        tv_content = (TextView) view.findViewById(R.id.tv_content);

        myListView = (ListView) view.findViewById(R.id.myListView);



        // Each branch compares the tapped item's scard3 alias ignoring case; a later branch runs
        // only when no earlier alias matched.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Phone-consult items first ask the server to record the call; the dial dialog
                // appears only after a true reply.
                if (ordersInfos.get(position).attach.scard3.alias.equalsIgnoreCase("phone-consult")) {
                    dialPhone(position);
                } else if (ordersInfos.get(position).attach.scard3.alias
                                .equalsIgnoreCase("image-text")) {
                    // The question screen opens only when isStartLogin(true) returns false; flag 7
                    // and the item id go with the doctor profile as extras.
                    if (!isStartLogin(true)) {
                        Intent myIntent = new Intent(getActivity(), AskDoctorSubmitActivity.class);
                        myIntent.putExtra("doctorInfo", info);
                        myIntent.putExtra("flag", 7);
                        myIntent.putExtra("scard_id", ordersInfos.get(position)._id);
                        myIntent.putExtra("title",
                                        ordersInfos.get(position).attach.scard3.name);
                        startActivityForResult(myIntent, 1);
                    }
                } else if (ordersInfos.get(position).attach.scard3.alias
                                .equalsIgnoreCase("report-analyse")) {
                    // Report and health screens take the doctor id from the first user record, not
                    // from the tapped item.
                    Intent intent = new Intent(getActivity(), ReportUnscrambleActivity.class);
                    intent.putExtra("did", scardUserInfos.get(0).dgid);
                    intent.putExtra("service_type", "scard");
                    intent.putExtra("scard_id", ordersInfos.get(position)._id);
                    startActivityForResult(intent, 1);
                } else if (ordersInfos.get(position).attach.scard3.alias
                                .equalsIgnoreCase("visit-card")) {
                    toQrCode(position);
                } else if (ordersInfos.get(position).attach.scard3.alias
                                .equalsIgnoreCase("kangfu-liliao")) {
                    toQrCode(position);
                } else if (ordersInfos.get(position).attach.scard3.alias
                                .equalsIgnoreCase("family-doctor")) {
                    // family-doctor items have no click action
                } else if (ordersInfos.get(position).attach.scard3.alias
                                .equalsIgnoreCase("health-document")) {
                    Intent intent = new Intent(getActivity(), HealthEvaluationActivity.class);
                    intent.putExtra("did", scardUserInfos.get(0).dgid);
                    intent.putExtra("health_type", "scard");
                    intent.putExtra("scard_id", ordersInfos.get(position)._id);
                    startActivityForResult(intent, 1);
                } else {
                    // Any alias not matched above is sent to the QR item screen, the same target
                    // as visit-card and kangfu-liliao.
                    toQrCode(position);
                }
            }

           // Packs type consume, the order id, the user's uuid and the item's rcode into a JSON
           // string passed as the orderinfo extra; returning from that screen reloads the list
           // through onActivityResult.
           private void toQrCode(int position) {

               Map<String, String> data = new HashMap<String, String>();
               data.put("type", "consume");
               data.put("orderId", ordersInfos.get(position)._id);
               data.put("uid", uuid);
               data.put("rcode", ordersInfos.get(position).rcode);

               Intent intent = new Intent(getActivity(), MyServiceCardItemActivity.class);
               intent.putExtra("orderinfo", new JSONObject(data).toString());
               startActivityForResult(intent, 1);
           }
        });
        // Both requests need the first user record, so with a null or empty list nothing is loaded
        // and no dialog is shown.
        if (scardUserInfos != null && scardUserInfos.size() > 0){
            requestcount = 2;
            showDialogFragment(null, "");
            ask_doctors_getinfo();
            users_query_sorder_items();
        }
    }

    /**
     * Receives every request reply; message.obj is turned into text with toString, logged, and
     * parsed by the branch matching message.what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            Object obj;
            // Replies that arrive after the fragment has left its activity return before touching
            // views, and then requestcount is not decremented.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            String json = message.obj.toString();
            LogUtils.log("服务卡++++", json);
            // Counting down before the switch means a failed or error reply still closes the
            // dialog once both initial replies are in.
            requestcount--;
            if (requestcount <= 0) {
                dismissDialogFragment();
            }
            switch (message.what) {
                case ask_doctors_getinfo:
                    obj = ParserManager.getAskDoctorInfoExpertParser(json);
                    // onHandleErrorMessage turns a null or ErrorInfo result into null after a
                    // toast, so only a parsed profile reaches setData.
                    obj = onHandleErrorMessage(obj);
                    if (obj != null) {
                        info = (AskDoctorExpertInfo) obj;
                        setData();
                    }
                    break;
                case users_query_sorder_items:
                    obj = ParserManager.getMyServiceCardOrders(json);
                    obj = onHandleErrorMessage(obj);

                    if (obj != null) {
                        ordersInfos = (List<ScardOrdersInfo>) obj;
                        LogUtils.log("ordersInfos", ordersInfos.size() + "");
                        // A new adapter is set on each reply, so a reload after returning from a
                        // child screen replaces the whole list.
                        myAdapter = new MyAdapter();
                        myListView.setAdapter(myAdapter);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case dialPhone:
                    // The call-record request shows its own dialog, so it is dismissed here
                    // whatever requestcount holds.
                    dismissDialogFragment();
                    obj = ParserManager.dialNumber(json);
                    obj = onHandleErrorMessage(obj);
                    if (obj != null) {
                        boolean result = (Boolean) obj;
                        // A true reply opens a confirm dialog whose first button dials the fixed
                        // number with ACTION_CALL and whose second only closes it; false shows a
                        // not-found toast.
                        if (result) {
                            dialog =
                                            new CurstomAlertDiaLog(getActivity(), R.style.MyDialog,
                                                            "拨打：01055550100",
                                                            new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                    Intent intent =
                                                                                    new Intent(
                                                                                                    Intent.ACTION_CALL,
                                                                                                    Uri.parse("tel:"
                                                                                                                    + "01055550100"));
                                                                    startActivityForResult(intent,
                                                                                    2);
                                                                }
                                                            }, new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                }
                                                            });
                            dialog.show();
                        } else {
                            ToastUtil.show(getActivity(), "您的预约不存在", true);
                        }
                    }
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    public Object onHandleErrorMessage(Object obj) {
        if (obj == null) {
            ToastUtil.show(getActivity(), "获取数据失败", true);
            obj = null;

        } else if (obj instanceof ErrorInfo) {
            ToastUtil.show(getActivity(), "获取数据错误", true);
            obj = null;
        }
        return obj;
    }

    /**
     * Appends the first user's dgid to the profile path; the reply is handled under
     * ask_doctors_getinfo.
     */
    private void ask_doctors_getinfo() {
        String url = "http://203.0.113.10/" + "doctor/getinfo/";

        Message msg = handler.obtainMessage();
        msg.what = ask_doctors_getinfo;

        // With an empty list no request is sent, so no reply for this code arrives.
        if (scardUserInfos.size() > 0) {
            url = url + scardUserInfos.get(0).dgid;
            requestData(Request.Method.GET, url, null, msg);
        }

    }

    /**
     * Builds the item-query path from uuid, then the first record's dgid, the fixed segment
     * doctor, cid1 and cid2, in that order.
     */
    private void users_query_sorder_items() {
        String url = "http://203.0.113.10/" + "users/query_sorder_items/";

        Message msg = handler.obtainMessage();
        msg.what = users_query_sorder_items;

        if (scardUserInfos.size() > 0) {
            url = url + uuid + "/" + scardUserInfos.get(0).dgid + "/doctor" + "/"
                            + scardUserInfos.get(0).cid1 + "/" + scardUserInfos.get(0).cid2;
            requestData(Request.Method.GET, url, null, msg);
        }

    }

    /**
     * Renders ordersInfos with row recycling through ViewHolder; getItemId returns 0 for every
     * row, so ids do not tell rows apart.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ordersInfos != null ? ordersInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ordersInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a fresh row is inflated and tagged with a new holder; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =
                                LayoutInflater.from(getActivity()).inflate(
                                                R.layout.myservicecard_detail_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);

                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScardOrdersInfo info = ordersInfos.get(position);

            ImageLoaderUtils.displayImage(info.attach.scard3.image, holder.iv_image,
                            R.drawable.pic_nomal);

            // Health-document items show the plain name; all others append the use count in
            // brackets.
            if (info.attach.scard3.alias.equalsIgnoreCase("health-document")) {
                holder.tv_title.setText(info.attach.scard3.name);
            } else {
                // For name Clinic and times 3, the title is Clinic(3 plus suffix and ).
                // lastIndexOf gives ( at 6 and ) at 9, so [7,9) holding the count and suffix gets
                // the red style, [0,7) gets black, and [9,10) gets black. Using the last brackets
                // keeps brackets inside the name from shifting the spans.
                String title = info.attach.scard3.name + "(" + info.times + "次)";
                SpannableString str = new SpannableString(title);
                str.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_scard_red),
                                title.lastIndexOf("(") + 1, title.lastIndexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_scard_black), 0,
                                title.lastIndexOf("(") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new TextAppearanceSpan(getActivity(), R.style.style_scard_black),
                                title.lastIndexOf(")"), title.lastIndexOf(")") + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_title.setText(str, TextView.BufferType.SPANNABLE);
            }

            holder.tv_description.setText(info.attach.scard3.desc);

            return convertView;
        }

    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_description;
        ImageView iv_image;

    }

    /**
     * Posts the doctor id, fixed dgtype and calltype values and the tapped order id to record a
     * pending call under the user's uuid; the reply under dialPhone decides whether the dial
     * dialog appears.
     */
    private void dialPhone(int position) {
        showDialogFragment(null, "");

        String url = "http://203.0.113.10/" + "users/save_cache_callno/" + uuid;
        Message msg = handler.obtainMessage();
        msg.what = dialPhone;

        Map<String, String> params = new HashMap<String, String>();
        params.put("dgid", scardUserInfos.get(0).dgid);
        params.put("dgtype", "doctor");
        params.put("calltype", "scard");
        params.put("orderid", ordersInfos.get(position)._id);
        LogUtils.log("map+++", params.toString());

        requestData(Request.Method.POST, url, params, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        users_query_sorder_items();

    }

    private void setData() {

        String scoreStr = "0";
        float score = 0;
        try {
            // The score is rate divided by rated, for example rate 47 and rated 10 give 4.7, shown
            // with one decimal and used as the bar rating. An empty or zero rated, or a number
            // that fails to parse, leaves score at 0 and the text at 0.
            if (!TextUtils.isEmpty(info.rated) && !TextUtils.isEmpty(info.rate)
                            && Float.parseFloat(info.rated) != 0) {
                score = Integer.parseInt(info.rate) / Float.parseFloat(info.rated);

                DecimalFormat df = new DecimalFormat("#.0");
                scoreStr = df.format(score);
            }
        } catch (Exception e) {

        }
        tv_rate.setText(scoreStr);
        rg_bar.setRating(score);
        tv_content.setText(info.skill);
        // updatetime is appended as a query string, so a new updatetime yields a different image
        // URL.
        String url = "http://images.example/" + info.uuid + "?" + info.updatetime;
        ImageLoaderUtils.displayImage(url, iv_image, R.drawable.pic_nomal);
        tv_name.setText(info.name);
        tv_hospital.setText(info.orgnization);
        tv_buy_count.setText(info.bought);

        // An empty title hides the type label instead of showing blank text.
        if (TextUtils.isEmpty(info.title)) {
            tv_doctorType.setVisibility(View.GONE);
        } else {
            tv_doctorType.setText(info.title);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be created with arguments holding a serializable list under data; it
        // is read here, before onCreateView, so initView can decide whether to load.
        scardUserInfos = (List<ScardUserInfo>) getArguments().getSerializable("data");

    }

    @Override
    public void onClick(View v) {

    }

}
