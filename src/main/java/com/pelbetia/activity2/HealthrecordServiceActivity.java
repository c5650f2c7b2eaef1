/*
 * Shows a four-item menu of health services with back and home icons, all handled by one onClick
 * that switches on the view id. Each row starts its screen with a plain Intent that carries no
 * extras.
 */
package com.pelbetia.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

public class HealthrecordServiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_home;
    private RelativeLayout rl_vip;
    private RelativeLayout rl_baogao;
    private RelativeLayout rl_chayin;
    private RelativeLayout rl_gaofang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthrecord_service);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("中医健康服务");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);
        // The home icon becomes visible only when activityCount is at least 3 or exactly -1. Its
        // listener is attached regardless.
        if (activityCount >= 3 || activityCount == -1) {
            iv_home.setVisibility(View.VISIBLE);
        }
        rl_vip = (RelativeLayout) findViewById(R.id.rl_vip);
        rl_baogao = (RelativeLayout) findViewById(R.id.rl_baogao);
        rl_chayin = (RelativeLayout) findViewById(R.id.rl_chayin);
        rl_gaofang = (RelativeLayout) findViewById(R.id.rl_gaofang);
        rl_vip.setOnClickListener(this);
        rl_baogao.setOnClickListener(this);
        rl_chayin.setOnClickListener(this);
        rl_gaofang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_vip:
                // No health_type, did or scard_id is passed, so HealthEvaluationActivity falls
                // back to its vip query endpoint. Its basic-information link also receives no did
                // or scard_id.
                Intent intent = new Intent(mContext, HealthEvaluationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_baogao:
                startActivity(new Intent(mContext, ReportUnscrambleActivity.class));
                break;
            // Unlike the guest care menu, this menu opens the tea and cream screens without the
            // "chayin" extra.
            case R.id.rl_chayin:
                startActivity(new Intent(mContext, TeaCustomActivity.class));
                break;
            case R.id.rl_gaofang:
                startActivity(new Intent(mContext, CreamFormulaActivity.class));
                break;
            // Returns to the main screen. iv_home is registered on this listener in onCreate.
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
}
