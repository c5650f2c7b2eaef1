/*
 * Lists a user's health evaluations in a pull-to-refresh list, with paging, retry panels and a
 * link to the basic-information form. Each load goes through getHealthrecord, which picks a query
 * endpoint from health_type and hands requestData a message tagged what = 1. The reply comes back
 * in handler, which parses it and either replaces or extends list depending on flag. Pull-down
 * resets flag to 0 and reloads from the start, while pull-up sets it to 1 and asks for entries
 * after the last item's updatetime.
 */
package com.pelbetia.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.adapter.HealthEvaluationAdapter;
import com.pelbetia.info.HealthEvaluationInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

public class HealthEvaluationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private ImageView iv_back;
    private TextView tv_title;
    private Button bt_right;
    private PullToRefreshListView mPullRefreshListView;
    private ListView lv;
    private HealthEvaluationAdapter adapter;
    private List<HealthEvaluationInfo> list = new ArrayList<HealthEvaluationInfo>();
    private LinearLayout ll_public_error_data, ll_public_no_data;
    private String health_type;//判断跳转过来的页面
    private FrameLayout fl_bj;
    private ImageView iv_shuxian;
    private String did, scard_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // health_type, did and scard_id come from the launching Intent and may be null. A null or
        // empty health_type selects the vip endpoint in getHealthrecord.
        health_type = getIntent().getStringExtra("health_type");
        did = getIntent().getStringExtra("did");
        scard_id = getIntent().getStringExtra("scard_id");
        setContentView(R.layout.activity_person_health_record);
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("健康评估");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        bt_right = (Button) findViewById(R.id.bt_right);
        bt_right.setText("基本信息");
        bt_right.setOnClickListener(this);
        bt_right.setVisibility(View.VISIBLE);
        ll_public_error_data = (LinearLayout) findViewById(R.id.ll_public_error_data);
        ll_public_error_data.setOnClickListener(this);
        ll_public_no_data = (LinearLayout) findViewById(R.id.ll_public_no_data);
        ll_public_no_data.setOnClickListener(this);
        fl_bj = (FrameLayout) findViewById(R.id.fl_bj);
        iv_shuxian = (ImageView) findViewById(R.id.iv_shuxian);
        iv_shuxian.setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // 为listView设置模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 获取刷新后的ListView
        lv = mPullRefreshListView.getRefreshableView();

        // 为PullToRefreshListView设置事件监听
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            // Left empty, so paging is triggered only by the pull-up gesture and not by scrolling
            // to the last row.
            @Override
            public void onLastItemVisible() {
            }
        });
        // 设置刷新监听
        mPullRefreshListView.setOnRefreshListener(this);
        adapter = new HealthEvaluationAdapter(mContext);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wrapped ListView counts the pull-to-refresh header as position 0, so
                // position - 1 indexes list. Tapping the first data row (position 1) sends
                // list.get(0).
                Intent intent = new Intent(mContext, HealthEvaluationInfomationActivity.class);
                intent.putExtra("info", list.get(position - 1));
                startActivity(intent);
            }
        });
        // The first load passes an empty time, so it fetches from the start. flag is still 0 from
        // its initializer, so the reply replaces list.
        showDialogFragment("");
        getHealthrecord("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_public_error_data:
                // Retry from the error panel resets to replace mode, reloads, and shows the list
                // area again. The reply then decides which panel stays visible.
                flag = 0;
                showDialogFragment("");
                getHealthrecord("");
                fl_bj.setVisibility(View.VISIBLE);
                ll_public_error_data.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                iv_shuxian.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_right:
                // Opens the basic-information form with request code 10 so that onActivityResult
                // can reload when it returns. did and scard_id are added only when non-empty.
                Intent intent = new Intent(mContext, HealthRecordPersonaldataActivity.class);
                intent.putExtra("health_type", health_type);
                if (!TextUtils.isEmpty(did)) {
                    intent.putExtra("did", did);
                }
                if (!TextUtils.isEmpty(scard_id)) {
                    intent.putExtra("scard_id", scard_id);
                }
                startActivityForResult(intent, 10);
                break;
            case R.id.ll_public_no_data:
                flag = 0;
                showDialogFragment("");
                getHealthrecord("");
                fl_bj.setVisibility(View.VISIBLE);
                ll_public_no_data.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                iv_shuxian.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request 10 with result code 100 triggers a fresh reload that replaces
        // the list. Any other result leaves the screen as it is.
        if (requestCode == 10 && resultCode == 100) {
            flag = 0;
            showDialogFragment("");
            getHealthrecord("");
            fl_bj.setVisibility(View.VISIBLE);
            ll_public_no_data.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
            iv_shuxian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives each reply sent by getHealthrecord. handleMessage reads the response text from
     * msg.obj and parses it into HealthEvaluationInfo items. A null result from
     * onHandleErrorMessage is treated as a failed load.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {// 判断当前Activity是否已结束
                return;
            }
            dismissDialogFragment();
            mPullRefreshListView.onRefreshComplete();
            String json = msg.obj.toString();
            LogUtils.log("健康档案++", json);
            Object object;
            object = onHandleErrorMessage(ParserManager.getHealthEvaluationList(json));
            switch (msg.what) {
                case 1:
                    if (object != null) {
                        List<HealthEvaluationInfo> mList = (List<HealthEvaluationInfo>) object;
                        // With flag 0 the new page replaces list, and with flag 1 it is appended
                        // after the items already shown. For example, 10 rows shown plus 5
                        // returned by a pull-up leaves 15.
                        if (flag == 0) {
                            list.clear();
                            list.addAll(mList);
                        } else if (flag == 1) {
                            list.addAll(mList);
                        }
                        adapter.setData(list);
                        // An empty list after the update means nothing to show, so the no-data
                        // panel replaces the list and the user is prompted to fill in basic
                        // information. An append to a non-empty list cannot reach this branch.
                        if (list.size() == 0) {
                            ToastUtil.show(mContext, "请填写基本信息", true);
                            ll_public_no_data.setVisibility(View.VISIBLE);
                            fl_bj.setVisibility(View.GONE);
                            mPullRefreshListView.setVisibility(View.GONE);
                            iv_shuxian.setVisibility(View.GONE);
                            list.clear();
                        } else {
                            ll_public_no_data.setVisibility(View.GONE);
                            fl_bj.setVisibility(View.VISIBLE);
                            ll_public_error_data.setVisibility(View.GONE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            iv_shuxian.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null parse result shows the error panel and empties both list and the
                        // adapter.
                        ll_public_error_data.setVisibility(View.VISIBLE);
                        fl_bj.setVisibility(View.GONE);
                        mPullRefreshListView.setVisibility(View.GONE);
                        iv_shuxian.setVisibility(View.GONE);
                        list.clear();
                        adapter.setData(list);
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onErrorResponse(VolleyError error) {

        // The pull animation is stopped 100 ms later through a posted Runnable. The error panel
        // then replaces the list and the data is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();// 刷新动画结束
            }
        }, 100);
        super.onErrorResponse(error);
        ll_public_error_data.setVisibility(View.VISIBLE);
        fl_bj.setVisibility(View.GONE);
        mPullRefreshListView.setVisibility(View.GONE);
        iv_shuxian.setVisibility(View.GONE);
        list.clear();
        adapter.setData(list);
    }

    /**
     * 0 means the next reply replaces list and 1 means it is appended. onPullUpToRefresh is the
     * only place that sets 1.
     */
    private int flag = 0;// 区分刷新

    /**
     * An empty time requests the first page; otherwise time is appended as an extra path segment
     * after uuid. health_type picks the endpoint: null or empty uses the vip service, "scard" uses
     * the scard service, and any other value uses the family service. Every request is tagged what
     * = 1, the only case handler acts on.
     */
    public void getHealthrecord(String time) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        if (TextUtils.isEmpty(time)) {
            if (TextUtils.isEmpty(health_type)) {
                requestData(Request.Method.GET, "http://203.0.113.10/query/vipservice/health/" + uuid, null, msg);
            } else if (health_type.equals("scard")) {
                requestData(Request.Method.GET, "http://203.0.113.10/query/scardservice/health/" + uuid, null, msg);
            } else {
                requestData(Request.Method.GET, "http://203.0.113.10/query/familyservice/health/" + uuid, null, msg);
            }
        } else {
            if (TextUtils.isEmpty(health_type)) {
                requestData(Request.Method.GET, "http://203.0.113.10/query/vipservice/health/" + uuid + "/" + time, null, msg);
            } else if (health_type.equals("scard")) {
                requestData(Request.Method.GET, "http://203.0.113.10/query/scardservice/health/" + uuid + "/" + time, null, msg);
            } else {
                requestData(Request.Method.GET, "http://203.0.113.10/query/familyservice/health/" + uuid + "/" + time, null, msg);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // list is cleared and flag reset before reloading, so the reply becomes the whole list.
        list.clear();
        flag = 0;
        getHealthrecord("");

    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up needs a last item to page from and passes that item's updatetime as the cursor.
        // With an empty list there is nothing to page after, so it only stops the animation 100 ms
        // later.
        if (list.size() > 0) {

            flag = 1;
            getHealthrecord(list.get(list.size() - 1).updatetime);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();// 刷新动画结束
                }
            }, 100);
        }
    }
}
