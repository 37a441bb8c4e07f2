/*
 * Personal center screen with three tabs. The user and service tabs swap fragments into the
 * content frame, while the gift tab hides that frame and shows a RecyclerView filled by the gift
 * list request. It implements CenterHost, so its fragments reach auth, phone binding,
 * announcements, coupons, activities and account switching through these methods. The gift red dot
 * mirrors a flag in MyConstant; the flag is cleared when the gift tab opens and rechecked on
 * create and on return from another page. Requests pass this activity to LoginRepository, so they
 * show the loading dialog and toast on failure, and BaseActivity cancels them on destroy.
 */
package com.ellelix.zcgamesdk.plugin.module.center;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.plugin.ZCAnnounceActivity;
import com.ellelix.zcgamesdk.plugin.adapter.GiftAdapter;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.AnnounceBean;
import com.ellelix.zcgamesdk.plugin.model.GiftBean;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.plugin.module.base.BaseCenterFrag;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginBindActivity;
import com.ellelix.zcgamesdk.plugin.util.MyConstant;
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * 个人中心：标题 + 三个标签（我的 / 礼包 / 客服）
 */
public class UserCenterActivity extends BaseActivity implements BaseCenterFrag.CenterHost {
    public boolean mRefreshAmount = false;  // 从其它页面返回时刷新用户信息
    public boolean mRefreshRed = false;     // 从其它页面返回时刷新红点

    private TextView mTitle;
    private TextView mTabUser, mTabGift, mTabService;
    private View mGiftRed;
    private View mContent;
    private RecyclerView mGiftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Util.getIdByName("layout", "zc_user_center"));
        mTitle = findViewById(Util.getIdByName("id", "zc_user_center_title"));
        mTabUser = findViewById(Util.getIdByName("id", "zc_user_center_tab_user"));
        mTabGift = findViewById(Util.getIdByName("id", "zc_user_center_tab_gift"));
        mTabService = findViewById(Util.getIdByName("id", "zc_user_center_tab_service"));
        mGiftRed = findViewById(Util.getIdByName("id", "zc_user_center_gift_red"));
        mContent = findViewById(Util.getIdByName("id", "zc_user_center_content"));
        mGiftList = findViewById(Util.getIdByName("id", "zc_user_center_gift_list"));
        // The gift list needs a layout manager before an adapter can lay out rows.
        mGiftList.setLayoutManager(new LinearLayoutManager(this));

        findViewById(Util.getIdByName("id", "zc_user_center_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mTabUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new fragment and replaces the current one, so the user tab
                // starts fresh.
                showFrag(new AgentUserCenterFrag(), mTabUser);
            }
        });
        mTabGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGift();
            }
        });
        mTabService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService();
            }
        });

        // Opens on the user tab; the red dot is set here because onRestart has not run on the
        // first start.
        showFrag(new AgentUserCenterFrag(), mTabUser);
        refreshRed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when returning from a stopped state, so these flags are false on
        // first launch and true on each later return, since nothing here resets them.
        mRefreshAmount = true;
        mRefreshRed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRefreshRed) {
            refreshRed();
        }
    }

    public void refreshRed() {
        mGiftRed.setVisibility(MyConstant.INSTANCE.getFirstShowGiftRed() ? View.VISIBLE : View.GONE);
    }

    private void selectTab(TextView tab) {
        // Highlights the chosen tab in red and resets the other two to dark grey.
        for (TextView t : new TextView[]{mTabUser, mTabGift, mTabService}) {
            t.setSelected(t == tab);
            t.setTextColor(t == tab ? Color.parseColor("#ff5d5d") : Color.parseColor("#333333"));
        }
    }

    private void showFrag(Fragment frag, TextView tab) {
        selectTab(tab);
        // The gift list and the content frame share one area; showing a fragment hides the list
        // that startGift revealed.
        mGiftList.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().replace(mContent.getId(), frag).commit();
    }

    @Override
    public void setCenterTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setCenterTitle(int resId) {
        mTitle.setText(resId);
    }

    @Override
    public void startAuth() {
        startActivity(new Intent(this, ZCLoginAuthActivity.class));
    }

    // 切换账号：关闭 SDK 界面并清除登录信息，回到登录页
    @Override
    public void startLogin() {
        // finish() only schedules destruction, so BaseActivity.onDestroy removes entries later and
        // the list size holds steady during this loop, which also finishes this activity.
        for (int i = 0; i < Util.getActivityList().size(); i++) {
            Activity activity = Util.getActivityList().get(i);
            activity.finish();
        }
        // This activity, though finishing, is the context that launches the login screen.
        ZCProxy.clearLoginInfo(this);
    }

    @Override
    public void startService() {
        showFrag(new ContactServiceFrag(), mTabService);
    }

    @Override
    public void startGift() {
        // Opening gifts clears the shared red-dot flag first, so refreshRed hides the dot at once.
        MyConstant.INSTANCE.setFirstShowGiftRed(false);
        refreshRed();
        selectTab(mTabGift);
        setCenterTitle("礼包");
        mContent.setVisibility(View.GONE);
        mGiftList.setVisibility(View.VISIBLE);

        Call<List<GiftBean>> call = PluginApi.service().getGiftList();
        manageCall(call);
        // Passing this shows the loading dialog and a failure toast; the repository closes the
        // dialog on success.
        LoginRepository.INSTANCE.anyCallback(this, call, new ResultCallBack<List<GiftBean>>() {
            @Override
            public void onSuccess(List<GiftBean> result) {
                // A null or empty result still installs an empty adapter, which clears rows from
                // an earlier load, after the empty toast.
                if (result == null || result.isEmpty()) {
                    ToastView.makeText(UserCenterActivity.this, "暂无礼包");
                }
                GiftAdapter adapter = new GiftAdapter(result == null ? Collections.<GiftBean>emptyList() : result);
                adapter.onCompleted(); // 礼包列表一次取全，没有下一页
                mGiftList.setAdapter(adapter);
            }
        });
    }

    @Override
    public void startActive() {
        SchemeUtil.startActive(mTitle);
    }

    @Override
    public void startCoupon() {
        // The coupon address is MyConstant's scheme prefix with the current game's id appended as
        // text.
        SchemeUtil.startCoupon(mTitle, MyConstant.INSTANCE.getGameCouponScheme() + UserInfo.getInstance().getGame().getId());
    }

    // 账号安全：绑定手机
    @Override
    public void startSafety() {
        startActivity(new Intent(this, ZCLoginBindActivity.class));
    }

    // 消息：平台公告
    @Override
    public void startMessage() {
        Call<AnnounceBean> call = PluginApi.service().getAnnounce();
        manageCall(call);
        LoginRepository.INSTANCE.anyCallback(this, call, new ResultCallBack<AnnounceBean>() {
            @Override
            public void onSuccess(AnnounceBean announceBean) {
                // A null bean or an empty URL means there is no announcement; otherwise the
                // Serializable bean travels in the announceBean extra.
                if (announceBean == null || TextUtils.isEmpty(announceBean.getUrl())) {
                    ToastView.makeText(UserCenterActivity.this, "暂无消息");
                    return;
                }
                Intent intent = new Intent(UserCenterActivity.this, ZCAnnounceActivity.class);
                intent.putExtra("announceBean", announceBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
