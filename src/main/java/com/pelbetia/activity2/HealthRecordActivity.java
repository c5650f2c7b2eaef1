/*
 * Shows the VIP welcome screen. Members see four menu rows and others see an intro panel, and both
 * see a row of package titles loaded from the server. onCreate wires the rows and the home and
 * back icons to one click handler, picks the panel from the stored login_vip flag, then calls
 * getSetmealData. The reply reaches handler, which parses a list of VipLimitsInfo and passes it to
 * setSetmealValue to build one tappable title per package.
 */
package com.pelbetia.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.FamousDoctorActivity;
import com.pelbetia.info.VipLimitsInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.view.HorizontalNewLineLayout;
import com.pelbetia.vipprivilege.VipPrivilegeActivity;

import java.util.List;

import zjtr.client.android.R;

public class HealthRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_home;
    private RelativeLayout rl_vip_limits;
    private RelativeLayout rl_dangan;
    private RelativeLayout rl_yisheng;
    private RelativeLayout rl_service;
    private LinearLayout ll_function;
    private LinearLayout ll_jieshao;
    private HorizontalNewLineLayout hll_taocan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthrecord_bottom2);
        ll_function = (LinearLayout) findViewById(R.id.ll_function);
        ll_jieshao = (LinearLayout) findViewById(R.id.ll_jieshao);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("VIP贵宾专属礼遇");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);

        // The home icon is shown only when activityCount is at least 3 or exactly -1.
        if (activityCount >= 3 || activityCount == -1) {
            iv_home.setVisibility(View.VISIBLE);
        }
        rl_vip_limits = (RelativeLayout) findViewById(R.id.rl_vip_limits);
        rl_dangan = (RelativeLayout) findViewById(R.id.rl_dangan);
        rl_yisheng = (RelativeLayout) findViewById(R.id.rl_yisheng);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        hll_taocan = (HorizontalNewLineLayout) findViewById(R.id.hll_taocan);
        rl_vip_limits.setOnClickListener(this);
        rl_dangan.setOnClickListener(this);
        rl_yisheng.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        // login_vip is compared case-insensitively with "true". A missing value defaults to empty,
        // so users without the flag see the intro panel instead of the menu rows.
        String is_vip = prefrences.getString("login_vip", "");
        if (is_vip.equalsIgnoreCase("true")) {
            ll_function.setVisibility(View.VISIBLE);
            ll_jieshao.setVisibility(View.GONE);
        } else {
            ll_function.setVisibility(View.GONE);
            ll_jieshao.setVisibility(View.VISIBLE);
        }
        getSetmealData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dangan:
                startActivity(new Intent(mContext, DoctorHealthRecordActivity.class));
                break;
            case R.id.rl_vip_limits:
                startActivity(new Intent(mContext, VipPrivilegeActivity.class));
                break;
            case R.id.rl_yisheng:
                startActivity(new Intent(mContext, FamousDoctorActivity.class));
                break;
            case R.id.rl_service:
                startActivity(new Intent(mContext, HealthrecordServiceActivity.class));
                break;
            // iv_home shares this listener here, unlike the screens that give it an anonymous one,
            // and returns to the main screen.
            case R.id.iv_home:
                screenManager.backMainActivity();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog and sends the request. The message carries no what value because
     * handler treats every reply the same way.
     */
    private void getSetmealData() {
        showDialogFragment("");
        Message message = handler.obtainMessage();
        requestData(Request.Method.GET, "http://203.0.113.10/vip/system/", null, message);
    }

    /**
     * Initialized when the activity is constructed, before onCreate runs, so getSetmealData can
     * use it. A null parse result leaves the package row empty and shows no error panel.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {// 判断当前Activity是否已结束
                return;
            }
            dismissDialogFragment();
            String json = msg.obj.toString();
            Object data = onHandleErrorMessage(ParserManager.getVipSetmeal(json));
            if (data != null) {
                List<VipLimitsInfo> list = (List<VipLimitsInfo>) data;
                setSetmealValue(list);
            }
        }

        ;
    };

    /**
     * Appends one inflated child per package to hll_taocan without removing earlier children.
     * Tapping a title opens HealthRecordDetailActivity with that package's VipLimitsInfo.
     */
    private void setSetmealValue(final List<VipLimitsInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            // info is held in a final local so that each click listener keeps its own package
            // instead of reading the loop index later.
            final VipLimitsInfo info = list.get(i);
            View view = getLayoutInflater().inflate(R.layout.activity_healthrecord_bottom2_child, null);
            hll_taocan.addView(view);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(list.get(i).title);
            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HealthRecordDetailActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            });
        }
    }
}
