/*
 * Shows a product page identified by the gid extra, with text fields and an HTML description taken
 * from intent extras. Two GET requests fetch the product tiers with banner images and the user's
 * order count. Both replies are handled in handler, which fills list, starts the auto-scrolling
 * banner and enables the price button that matches the count. Pressing a price button opens a
 * confirmation dialog; confirming queries the count again for that button's tier, and pay runs
 * only when the count matches the tier.
 */
package com.pelbetia.acupuncture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.GroupTeseActivity;
import com.pelbetia.activity.PaymentListActivity;
import com.pelbetia.adapter.SlidingContentAdapter;
import com.pelbetia.info.AcupunctureProductInfo;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.info.MoxibustInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.LogUtils;
import com.pelbetia.utils.TextContentUtils;
import com.pelbetia.utils.ToastUtil;
import com.pelbetia.view.AcupunctureDialog;
import com.pelbetia.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import zjtr.client.android.R;

/**
 * 艾灸详情
 */
public class AcupunctureDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView btn_shop;
    private AutoScrollViewPager viewpager;
    private ImageView iv_banner;
    private LinearLayout ll_viewgroup;
    /**
     * Holds one indicator dot per distinct banner image. Its length is imgs.size() divided by the
     * repeat factor computed in initViewpager.
     */
    private ImageView[] tips;// 导航位置
    /**
     * Holds the page views handed to the adapter. The image list may be repeated here so that
     * there are at least four pages.
     */
    private List<View> imgs;// 装图片的
    private TextView tv_title, tv_content;
    private TextView tv_group, tv_city, tv_price, tv_address;
    /**
     * Read from the intent extras and passed on unchanged to the group purchase and payment
     * screens.
     */
    private boolean tuijian;
    private AcupunctureDialog dialog;
    private WebView wv_teseDetail;
    private Button btn1, btn2, btn3;// 第一次艾灸价格的；第二次艾灸价格的；第3、4次艾灸价格的
    /**
     * Holds the product tiers from the detail reply. pay reads entry 0, 1 or 2 to match btn1, btn2
     * and btn3. It stays null until that reply is parsed.
     */
    private List<AcupunctureProductInfo> list;
    private final int advertises = 1;// 查询数据成功
    private final int queryMoxDetail = 2;// 查询详情成功
    private final int order_count_moxibust = 3;// 查询所有订单数量
    private String gid;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acupuncture_detail);
        // gid identifies the product in both request URLs and is forwarded to the group purchase
        // screen.
        gid = getIntent().getStringExtra("gid");
        initView();
        initData();
    }

    private void initView() {
        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        if (activityCount >= 3 || activityCount == -1)
            iv_home.setVisibility(View.VISIBLE);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenManager.backMainActivity();
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        btn_shop = (TextView) findViewById(R.id.btn_shop);
        btn_shop.setOnClickListener(this);
        viewpager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        iv_banner.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_address = (TextView) findViewById(R.id.tv_address);
        wv_teseDetail = (WebView) findViewById(R.id.wv_teseDetail);
        ll_viewgroup = (LinearLayout) findViewById(R.id.ll_viewgroup);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        // The button labels are fixed here. Which button is enabled is decided later from the
        // order-count reply.
        btn1.setText("1元\n优惠购买");
        btn2.setText("190元\n10次艾灸");
        btn3.setText("390元\n10次艾灸");
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tv_content.setText(bundle.getString("title"));
            tv_group.setText("诊所：" + bundle.getString("orgnization"));
            tv_address.setText("地址：" + bundle.getString("city"));
            tv_city.setText(bundle.getString("city"));
            tv_price.setText(bundle.getString("price"));
            tv_title.setText(bundle.getString("title"));
            // getBoolean returns false when the extra is absent, so tuijian defaults to false.
            tuijian = bundle.getBoolean("tuijian");
            wv_teseDetail.loadData(bundle.getString("desc"), "text/html; charset=UTF-8", null);
        }
        // Both requests are sent only when isStartLogin(true) returns false. Position 5 tells
        // handler to refresh the buttons rather than attempt a purchase.
        if (!isStartLogin(true)) {
            queryMox();
            order_count_moxibust(5);
        }
    }

    // 初始化viewpager,广告
    private void initViewpager(List<String> list) {
        iv_banner.setVisibility(View.GONE);
        viewpager.setVisibility(View.VISIBLE);
        viewpager.setInterval(4000);// 设置间隔时间
        viewpager.setDirection(AutoScrollViewPager.RIGHT);// 设置滑动方向
        viewpager.setCycle(true);// 设置循环滚动
        viewpager.startAutoScroll();// 开始滚动
        viewpager.setSlideBorderMode(1);// 设置滑动到边界时的模式
        imgs = new ArrayList<View>();
        addImages(list);
        // jiabei counts how many copies of the list are in imgs. With 3 urls there are 6 pages,
        // jiabei is 2 and there are 3 dots. With 1 url there are 4 pages, jiabei is 4 and there is
        // 1 dot. With 5 urls there are 5 pages, jiabei is 1 and there are 5 dots. An empty list
        // skips the loop and leaves 0 pages and 0 dots.
        int jiabei = 1;
        // 图片不足4张时重复添加，jiabei记录重复的倍数
        while (!list.isEmpty() && imgs.size() < 4) {
            jiabei++;
            addImages(list);
        }
        viewpager.setAdapter(new SlidingContentAdapter(imgs, list, ""));
        // The start index is a multiple of imgs.size(), and therefore of tips.length, so
        // setImageBackground maps it to dot 0, the same dot highlighted below.
        viewpager.setCurrentItem(imgs.size() * 1000);// 开始的位置
        viewpager.setOnPageChangeListener(this);
        tips = new ImageView[imgs.size() / jiabei];
        for (int i = 0; i < imgs.size() / jiabei; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(TextContentUtils.Dp2Px(this, 3), 0, 0, 0);
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.first_top_selected);
            } else {
                tips[i].setBackgroundResource(R.drawable.first_top_normal);
            }
            ll_viewgroup.addView(imageView);
        }
    }

    /**
     * Adds one blank ImageView per url. The urls themselves are passed to SlidingContentAdapter
     * separately.
     */
    private void addImages(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            ImageView img = new ImageView(this);
            imgs.add(img);
        }
    }

    private void queryMox() {
        showDialogFragment("");
        // msg carries queryMoxDetail, so handler, which switches on msg.what, treats the reply as
        // the detail response. The loading dialog shown above is closed there.
        String url = "http://203.0.113.1/users/query_moxibust_detail/" + uuid + "/" + gid;
        Message msg = handler.obtainMessage();
        msg.what = queryMoxDetail;
        requestData(Request.Method.GET, url, null, msg);
    }

    private void order_count_moxibust(int position) {
        String url = "http://203.0.113.1/query/order/count/moxibust/" + uuid;
        Message msg = handler.obtainMessage();
        msg.what = order_count_moxibust;
        Bundle bundle = new Bundle();
        // position travels in the message's data Bundle, so handler knows which tier this count
        // reply answers, or 5 for a button refresh.
        bundle.putInt("position", position);
        msg.setData(bundle);
        requestData(Request.Method.GET, url, null, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shop:// 拼团购买
                Intent groupIntent = new Intent(mContext, GroupTeseActivity.class);
                groupIntent.putExtra("gid", gid);
                groupIntent.putExtra("tuijian", tuijian);
                startActivity(groupIntent);
                break;
            case R.id.btn1:// 第一次艾灸购买
                // Each button passes its tier index (0, 1 or 2). That index is both the order
                // count expected for the tier and the index into list.
                showDialog(0, "首单艾灸1元/次(原价39元每次，优惠38元）");
                break;
            case R.id.btn2:// 第二次艾灸购买
                showDialog(1, "二单艾灸190元/10次（原价390元，优惠200元）");
                break;
            case R.id.btn3:// 第三次及以上艾灸购买
                showDialog(2, "三单及以上390元/10次（原价390元，并送价值200元的天人大礼包）");
                break;
            case R.id.iv_back:// 返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showDialog(final int position, String content) {
        dialog = new AcupunctureDialog(mContext, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming shows the loading dialog and re-checks the order count for this tier.
                // The purchase itself happens only in handler, once the count matches.
                showDialogFragment("");
                order_count_moxibust(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void pay(int position) {
        // Does nothing until list is loaded and has an entry at position. amount is divided by
        // 100.0, so an amount of 19000 becomes the price text ￥190.0.
        if (list != null && list.size() > position) {
            AcupunctureProductInfo acupunctureProductInfo = list.get(position);
            Intent intent = new Intent(mContext, PaymentListActivity.class);
            intent.putExtra("productValue", acupunctureProductInfo._id);
            intent.putExtra("f_type", 8);
            intent.putExtra("gid", acupunctureProductInfo.gid);
            intent.putExtra("tuijian", tuijian);
            intent.putExtra("price", "￥" + acupunctureProductInfo.amount / 100.0);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    @Override
    public Object onHandleErrorMessage(Object object) {
        // An ErrorInfo reply is turned into null after a toast, so callers treat errors and
        // missing data the same way. Any other object, including null, is returned unchanged.
        if (object != null) {
            if (object instanceof ErrorInfo) {
                object = null;
                ToastUtil.show(mContext, "获取数据错误", true);
            }
        }
        return object;
    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            // Pages repeat every tips.length positions, so position modulo tips.length picks the
            // dot; page 6004 with 3 dots highlights dot 1. With zero dots the loop body never
            // runs, so no modulo by zero happens.
            if (i == selectItems % tips.length) {
                tips[i].setBackgroundResource(R.drawable.first_top_selected);
            } else {
                tips[i].setBackgroundResource(R.drawable.first_top_normal);
            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply closes the loading dialog first, whichever request it answers, and
            // msg.obj is read as the response text.
            dismissDialogFragment();
            Object object;
            String json = msg.obj.toString();
            LogUtils.log("json++", json);
            switch (msg.what) {
                case queryMoxDetail:// 查询详情
                    // The same JSON is parsed twice, once for the tier list and once for the
                    // banner data. Each part is skipped on its own when it is an error or null.
                    Object products = onHandleErrorMessage(ParserManager.getAcupunctureProductInfo(json));
                    if (products != null) {
                        list = (List<AcupunctureProductInfo>) products;
                    }
                    Object moxibust = onHandleErrorMessage(ParserManager.getAcupunctureMoxibust(json));
                    if (moxibust != null) {
                        MoxibustInfo moxibustInfo = (MoxibustInfo) moxibust;
                        initViewpager(moxibustInfo.imglist);// 初始化广告信息
                    }
                    break;
                case order_count_moxibust:// 查询购买订单数量
                    int position = msg.getData().getInt("position");
                    object = onHandleErrorMessage(ParserManager.getMoxibustcount(json));
                    if (object != null) {
                        int count = (Integer) object;
                        // A purchase goes ahead only when the count matches the tier: 0 orders for
                        // tier 0, exactly 1 for tier 1, and 2 or more for tier 2. Position 5 never
                        // matches these conditions and always falls through.
                        if (position == 0 && count == 0) {
                            pay(position);
                        } else if (position == 1 && count == 1) {
                            pay(position);
                        } else if (position == 2 && count >= 2) {
                            pay(position);
                        } else {
                            // For position 5, a count of 0, of 1, or of 2 and above enables only
                            // btn1, only btn2 or only btn3 respectively; a count of 1, for
                            // example, enables only btn2. For a real tier, a mismatch shows a
                            // toast instead of buying.
                            if (position == 5) {
                                if (count == 0) {// 首单
                                    btn1.setEnabled(true);
                                    btn2.setEnabled(false);
                                    btn3.setEnabled(false);
                                } else if (count == 1) {// 第2单
                                    btn1.setEnabled(false);
                                    btn2.setEnabled(true);
                                    btn3.setEnabled(false);
                                } else if (count >= 2) {// 第3單及以上
                                    btn1.setEnabled(false);
                                    btn2.setEnabled(false);
                                    btn3.setEnabled(true);
                                }
                            } else {
                                ToastUtil.show(mContext, "您已经下过订单或已购买成功过此产品", true);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
