/*
 * Lets a logged-in user choose one of their in-game subaccounts, add a new one or sign out
 * entirely. The subaccount list is read live from the UserInfo singleton by an anonymous adapter,
 * and each row's holder runs the whole login-completion sequence when tapped: it reports the
 * switch, moves the chosen account to the top, notifies the game, may start the accelerator
 * floater, shows the announcement and finishes the tracked activities. The sign-out dialog reports
 * sign-out and then tears down the tracked activities and login info. onCreate must inflate the
 * layout before init, setupRecyclerView and initListener, since all three rely on the views it
 * finds.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ssy185.sdk.gamehelper.GameHelper;
import com.ssy185.sdk.gamehelper.widget.floater.Template;
import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.floater.PluginFloater;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.AnnounceBean;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.plugin.util.DateCompat;
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.DialogUtil;
import com.ellelix.zcgamesdk.util.DownTimer;
import com.ellelix.zcgamesdk.util.Logger;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import retrofit2.Call;

public class ZCSwitchSubaccountActivity extends BaseActivity{

	private TextView zc_switch_subaccount_nickname;
	private TextView zc_switch_subaccount_switchbtn;
	private TextView zc_switch_subaccount_add;
	private RecyclerView zc_switch_subaccount_recycler;
	private View zc_switch_subaccount_layout;
	/**
	 * Application context, used for the layout manager and for inflating list rows, so those
	 * objects do not hold onto this activity.
	 */
	private Context mContext;
	private AlertDialog mDialog;
	private ConfigUtil cfg;

	private void init(){
		zc_switch_subaccount_nickname = findViewById(Util.getIdByName("id", "zc_switch_subaccount_nickname"));
		zc_switch_subaccount_switchbtn = findViewById(Util.getIdByName("id", "zc_switch_subaccount_switchbtn"));
		zc_switch_subaccount_add = findViewById(Util.getIdByName("id", "zc_switch_subaccount_add"));
		zc_switch_subaccount_recycler = findViewById(Util.getIdByName("id", "zc_switch_subaccount_recycler"));
		zc_switch_subaccount_layout = findViewById(Util.getIdByName("id", "zc_switch_subaccount_layout"));
		// Runs after the add button has been looked up, so the 10-account limit is applied before
		// the screen is first shown.
		updateAddBtn();
		zc_switch_subaccount_nickname.setText("欢迎你，"+UserInfo.getInstance().getNickname());
	}

	private void initListener(){
		zc_switch_subaccount_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZCSwitchSubaccountActivity.this, ZCAddSubaccountActivity.class));
			}
		});
		zc_switch_subaccount_switchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchDialog();
			}
		});
		findViewById(Util.getIdByName("id", "zc_switch_subaccount_doubt")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().setTitle("提示").setDesc("单款游戏最多创建10个小号\n创建后不可删除！").showDialog(ZCSwitchSubaccountActivity.this);
			}
		});
		findViewById(Util.getIdByName("id", "zc_switch_subaccount_preplay")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchemeUtil.startTrial(v);
			}
		});
		findViewById(Util.getIdByName("id", "zc_switch_subaccount_active")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SchemeUtil.startActive(v);
			}
		});
	}

	private void setupRecyclerView(){
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		zc_switch_subaccount_recycler.setLayoutManager(layoutManager);
		// The adapter keeps no copy of its own. Its count and rows come straight from UserInfo's
		// account list on every call, so any change to that list appears after a
		// notifyDataSetChanged.
		zc_switch_subaccount_recycler.setAdapter(new RecyclerView.Adapter() {
			@Override
			public int getItemCount() {
				return UserInfo.getInstance().getAccounts().size();
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((SubaccountHolder)holder).bind(UserInfo.getInstance().getAccounts().get(position),position);
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(mContext).inflate(Util.getIdByName("layout", "zc_adapter_subaccount_item", Util.AgentType.NORMAL_AGENT), parent, false);
				return new SubaccountHolder(view);
			}
		});
	}

	class SubaccountHolder extends RecyclerView.ViewHolder {
		private TextView zc_adapter_switch_subaccout_name;
		private View zc_adapter_switch_subaccout_layout;
		private SubAccount mItem;

		public SubaccountHolder(View itemView) {
			super(itemView);
			zc_adapter_switch_subaccout_name = itemView.findViewById(Util.getIdByName("id", "zc_adapter_switch_subaccout_name"));
			zc_adapter_switch_subaccout_layout = itemView.findViewById(Util.getIdByName("id", "zc_adapter_switch_subaccout_layout"));
		}

		/**
		 * The click listener captures this bind call's position and item, so the reorder below
		 * uses the index the row had when it was last bound.
		 */
		public void bind(SubAccount subAccount,int position){
			mItem = subAccount;
			zc_adapter_switch_subaccout_name.setText(mItem.getName());
			zc_adapter_switch_subaccout_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Makes the tapped account the current one before anything is reported or the
					// game is notified. The switch report's result is ignored through an empty
					// callback.
					SubAccount.getInstance().setSubAccount(mItem);
					//切换小号上报
					Call call_sw = PluginApi.service().reportSwitchSubaccount(mItem.getId());
					LoginRepository.INSTANCE.anyCallback(call_sw, new ResultCallBack(){});
					//顶一个小号
					if(position !=0){
						UserInfo.getInstance().getAccounts().remove(position);
						UserInfo.getInstance().getAccounts().add(0,mItem);
					}
					DownTimer.start();
					if (ZCProxy.zcsdkEventReceiver != null) {
						Logger.e("zcgameSDK", "onZCLoginSuccess");
						String idcard = UserInfo.getInstance().getIdcard();
						String birthday = "";
						// Builds an eight-character birthday from the ID number. A 15-character ID
						// whose characters 6–11 are "900101" gives "19900101", and an 18-character
						// ID gives characters 6–13 unchanged. Any other length leaves the birthday
						// empty.
						if(idcard.length() == 15){
							birthday = "19"+idcard.substring(6,12);
						} else if(idcard.length() == 18){
							birthday = idcard.substring(6,14);
						}
						subAccount.setBirthday(birthday);
						// Only a verification flag equal to 1 counts as authenticated. The
						// birthday and this flag are written onto the same object as mItem before
						// it is passed to the game.
						subAccount.setAuthenticated(1 == UserInfo.getInstance().getIs_verify_realname());
						Logger.e("zcgameSDK","birthday="+birthday+"\nAuthenticated = " + subAccount.isAuthenticated());
						ZCProxy.zcsdkEventReceiver.onZCLoginSuccess(subAccount);
					}
					//调起加速器
					if(ConfigBean.getInstance().getGame().getEnable_accelerator()==1){
						// Template values 1, 2 and 3 pick green, yellow and orange. Any other
						// value falls to blue. The floater is shown only after init has run with a
						// template.
						switch (ConfigBean.getInstance().getGame().getTmpl_accelerator()){
							case 1:{
								GameHelper.getInstance().init(ZCProxy.activity, Template.GREEN);
							}
							break;
							case 2:{
								GameHelper.getInstance().init(ZCProxy.activity, Template.YELLOW);
							}
							break;
							case 3:{
								GameHelper.getInstance().init(ZCProxy.activity, Template.ORANGE);
							}
							break;
							default:{
								GameHelper.getInstance().init(ZCProxy.activity, Template.BLUE);
							}
						}
						GameHelper.getInstance().showFloater();
						GameHelper.getInstance().dialogClick();
					}
					//显示浮标
					ZCProxy.registerFloaterImpl(PluginFloater.newInstance());
					ZCProxy.loginSuccess();
					//公告
					Call<AnnounceBean> call = PluginApi.service().getAnnounce();
					LoginRepository.INSTANCE.anyCallback(ZCSwitchSubaccountActivity.this, call, new ResultCallBack<AnnounceBean>() {
						@Override
						public void onSuccess(AnnounceBean announceBean) {
							// The announcement opens at most once per calendar day. It is skipped
							// when the URL is empty or when the stored announce time falls on
							// today's yyyy-MM-dd date.
							if (announceBean != null && !TextUtils.isEmpty(announceBean.getUrl())) {
								String announceTime = SPUtil.getAnnounceTime(ZCProxy.activity);
								String lastGetAnnounce = DateCompat.getDateString(announceTime,"yyyy-MM-dd");
								String currentDate = DateCompat.getCurrentDateString("yyyy-MM-dd");
								if (!(currentDate.equals(lastGetAnnounce))) {
									Intent intent = new Intent(ZCProxy.activity, ZCAnnounceActivity.class);
									intent.putExtra("announceBean", announceBean);
									startActivity(intent);
								}
							}
						}
					});
					// This request is asynchronous, so the activities are finished right away. The
					// announcement, if any, is started afterwards from the callback.
					for (int i = 0; i < Util.getActivityList().size(); i++) {//finish列表中所有activity
						Activity mActivity = Util.getActivityList().get(i);
						mActivity.finish();
					}
				}
			});
		}
	}


	private void switchDialog() {
		// Dismisses any dialog still open, so repeated taps never leave two stacked dialogs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		// The custom layout is set after show(), because AlertDialog builds its own content when
		// it is first shown and would replace a layout set earlier.
		mDialog.getWindow().setContentView(Util.getIdByName("layout", "zc_dialog_switch", Util.AgentType.NORMAL_AGENT));
		TextView mTextviewCancel = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_btn1"));
		TextView mTextviewConfirm = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_btn2"));
		mTextviewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mTextviewConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//上报接口
				Call call = PluginApi.service().signout(DownTimer.duration);
				// The sign-out report goes out without a user-facing tip, and its result is not
				// waited on.
				LoginRepository.INSTANCE.anyCallbackNoTip(call, new ResultCallBack() {});
				Handler handler = new Handler();
				// After 500 ms the tracked activities are finished, the dialog is dismissed and
				// login info is cleared with the FragmentActivity found from the clicked view's
				// context.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < Util.getActivityList().size(); i++) {//finish列表中所有activity
							Activity mActivity = Util.getActivityList().get(i);
							mActivity.finish();
						}
						mDialog.dismiss();
						ZCProxy.clearLoginInfo(Util.getFragmentActivity(v.getContext()));
					}
				}, 500);
			}
		});
	}

	private void updateAddBtn(){
		// Ten or more accounts disable the add button, which matches the limit stated in the help
		// dialog.
		if(UserInfo.getInstance().getAccounts().size()>=10){
			zc_switch_subaccount_add.setEnabled(false);
		}else{
			zc_switch_subaccount_add.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(Util.getIdByName("layout", "zc_switch_subaccount", Util.AgentType.NORMAL_AGENT));
		init();
		setupRecyclerView();
		initListener();
		// The config is loaded only once, so a second onCreate call on the same instance keeps the
		// existing object.
		if(cfg == null){
			cfg = ConfigUtil.ins(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the add-subaccount screen refreshes the live list and re-checks the add
		// limit. The null check covers the case where onCreate did not set the view.
		if(zc_switch_subaccount_recycler!=null){
			zc_switch_subaccount_recycler.getAdapter().notifyDataSetChanged();
			updateAddBtn();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns off the transition animation when this screen is left.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// back key is ignored on this screen
	}
}
