/*
 * Checks a 16-character service-card code typed by the user and, when the server reports it
 * unused, opens the card selection screen with that code. The confirm button calls
 * queryIsCardUsed, which checks the length, shows a progress dialog and sends a GET. Its reply
 * returns through the handler under queryIsCardUsed, and the handler closes the dialog, parses the
 * reply and passes it through onHandleErrorMessage, which maps server error codes to toasts.
 */
package com.pelbetia.myservicecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.pelbetia.fragment.BaseFragment;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.ToastUtil;

import zjtr.client.android.R;

public class MyServiceCardFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private EditText et_cardnumber;
    private Button   bt_confirm;

    /**
     * Message code that ties the card query to its branch in handleMessage.
     */
    private final int queryIsCardUsed = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myscardpassword, null);
        initView();
        return view;

    }

    private void initView() {
        et_cardnumber = (EditText) view.findViewById(R.id.et_cardnumber);
        bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            Object obj;
            // Replies arriving after the fragment has left its activity are dropped before any
            // view is touched.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            String json = message.obj.toString();
            LogUtils.log("服务卡++++", json);

            dismissDialogFragment();
            switch (message.what) {
                case queryIsCardUsed:
                    obj = ParserManager.getCardPwParser(json);
                    obj = onHandleErrorMessage(obj);
                    if (obj != null) {
                        // Only a true state navigates; the code is read from the field again when
                        // the reply arrives, so it carries any edit made while waiting.
                        boolean cardstate = (Boolean) obj;
                        if (cardstate) {
                            Intent intent =
                                            new Intent(getActivity(), MyServiceCardSelectActivity.class);
                            intent.putExtra("card_no", et_cardnumber.getText().toString());
                            startActivity(intent);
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
        if (obj != null && obj instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) obj;

            String msg = "";

            if (errorInfo.code.equals("E0100074")) {
                msg = "卡号或密码错误";

            } else if (errorInfo.code.equals("E0100075")) {
                msg = "没有可用的私人医生";
            } else if (errorInfo.code.equals("E0100076")) {
                msg = "卡密激活失败";
            } else if (errorInfo.code.equals("E0100077")) {
                msg = "卡密已经被使用";
            } else if (errorInfo.code.equals("E0100078")) {
                msg = "卡密未启用";
            } else if (errorInfo.code.equals("E010008A")) {
                msg = "服务卡创建失败";
            } else if (errorInfo.code.equals("E010008B")) {
                msg = "服务卡请求错误";
            } else if (errorInfo.code.equals("E010008C")) {
                msg = "服务卡订单不存在";
            } else if (errorInfo.code.equals("E010008D")) {
                msg = "次数已经用完";
            } else if (errorInfo.code.equals("E010008E")) {
                msg = "预约时间已经过期";
            } else if (errorInfo.code.equals("E010008F")) {
                msg = "预约时间还没到达";
            } else if (errorInfo.code.equals("E0100090")) {
                msg = "服务卡不存在";
            } else {
                msg = "获取数据错误";
            }

            LogUtils.log("sdfsdf++++", msg);
            ToastUtil.show(getActivity(), msg, true);
            obj = null;

        }
        return obj;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_confirm:
                queryIsCardUsed();
                break;
            default:
                break;

        }
    }

    private void queryIsCardUsed() {
        // The check counts the raw text, so spaces count toward the 16; shorter or longer input
        // only shows a toast and sends nothing.
        if(et_cardnumber.getText().toString().length()!=16){
            ToastUtil.show(getActivity(), "请输入16位卡密", true);
        }else{
            showDialogFragment(null, "");
            // The code is placed in the URL path as typed, after the user's uuid.
            String url =
                            "http://203.0.113.10/" + "users/is_unused_scardpass/" + uuid + "/"
                                            + et_cardnumber.getText().toString();
            Message msg = handler.obtainMessage();
            msg.what = queryIsCardUsed;

            requestData(Request.Method.GET, url, null, msg);
        }

    }

}
