/*
 * Bridges the game's activity and a third-party platform SDK. Init registers one listener whose
 * result codes drive login, logout, payment notices and exit, and later calls from the game
 * forward payment and role data to the SDK as string maps. A successful SDK login stores the user
 * id, token and platform id in a script-parameter holder, then a repeating timer polls the
 * activity until it accepts that login. _loginFlag stops Login from starting another SDK login
 * once one has succeeded. Lifecycle hooks are passed to the SDK's plugin wrapper unless
 * Common.NOSDK_MODEL is set, and login results only reach this class through the listener set in
 * Init.
 */
package com.zenrario.mychange;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenrario.myconst.MainActivity;
import com.zenrario.myconst.SDKParams;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKProxy {
	/**
	 * Static, so one polling timer and task are shared by all instances; LoginGame cancels
	 * whatever is running before it starts a new one.
	 */
	private static Timer _timer = null;
	private static TimerTask _timerTask = null;

	private MainActivity _mainActivity;
	/**
	 * Holds the login values for the game's script. It is built with Common.LOGIN_JAVASCRIPT and
	 * refilled as alternating name and value entries on each successful SDK login.
	 */
	private SDKParams _sdkLoginParams;
	/**
	 * True from a successful SDK login until a logout or account switch; Login checks it so it
	 * does not re-enter the SDK login flow.
	 */
	private boolean _loginFlag;
	private String _createRoleTime;

	public SDKProxy(MainActivity activity) {
		_sdkLoginParams = new SDKParams(Common.LOGIN_JAVASCRIPT);
		_loginFlag = false;
		_mainActivity = activity;
	}

	/**
	 * 初始化
	 */
	public void Init() {
		// Reset so that the Login triggered by the init-success callback (code 1) really calls
		// doLogin.
		_loginFlag = false;
		Map<String, String> params = new HashMap<>();

		params.put("name", "乱戳三国王者版");
		params.put("shortName", "lcsgwzb");
		params.put("direction", "1");

		SYSDK.getInstance().setDebug(Common.DEBUG_MODEL);
		SYSDK.getInstance().init(_mainActivity, params);
		// Every SDK result arrives here and paramCode picks the branch. text only feeds the log
		// line at the end. Codes 11 and 12, and any code not listed, fall to default and are only
		// logged.
		SYSDKPlatform.getInstance().setListener(new SYSDKListener() {

		 @Override
		 public void onCallBack(int paramCode, Map<String, String> params) {
		 	String text = null;
		 	switch (paramCode) {
			 	case 1: {
				 	text = "初始化成功";
				 	// Login starts straight away once initialisation succeeds.
				 	Login();
				 	break;
			 	}
			 	case 2: {
				 	text = "初始化失败";
				 	Toast.makeText(_mainActivity, text + "，请清除后台并重新启动游戏", Toast.LENGTH_SHORT).show();
				 	break;
			 	}
			 	case 3: {
				 	text = "登录成功";
				 	_loginFlag = true;

				 	/*-----保存登录参数-----*/
				 	_sdkLoginParams.ClearParams();
				 	_sdkLoginParams.AddParams("userId");
				 	_sdkLoginParams.AddParams(params.get("userId"));
				 	_sdkLoginParams.AddParams("token");
				 	_sdkLoginParams.AddParams(params.get("token"));
				 	_sdkLoginParams.AddParams("platformId");
				 	_sdkLoginParams.AddParams(params.get("platformId"));

				 	// RealLogin sets the flag again and starts polling the activity.
				 	RealLogin();
				 	break;
			 	}
			 	case 4: {
				 	text = "登录失败";
				 	// The flag is still false here, so Login calls doLogin again, and each further
				 	// failure callback repeats the retry.
				 	Login();
				 	Toast.makeText(_mainActivity, text + "，正在为您重新登陆", Toast.LENGTH_SHORT).show();
				 	break;
			 	}
			 	case 5: {
				 	text = "帐号切换-注销成功";
				 	_loginFlag = false;
				 	// Clears the flag so the next Login goes through the SDK again, then hands the
				 	// logout to the activity.
				 	_mainActivity.JSLogout();
				 	break;
			 	}
			 	case 6: {
				 	text = "帐号切换失败";
				 	Toast.makeText(_mainActivity, text + ",请再试一次", Toast.LENGTH_LONG).show();
				 	break;
			 	}
			 	case 7: {
				 	text = "⽀付成功";
				 	Toast.makeText(_mainActivity, text, Toast.LENGTH_SHORT).show();
				 	break;
			 	}
			 	case 8: {
				 	text = "⽀付失败";
				 	Toast.makeText(_mainActivity, text, Toast.LENGTH_SHORT).show();
				 	break;
			 	}
			 	case 9: {
				 	text = "第三⽅平台退出";
				 	// Releases the SDK, then finishes the activity and kills the process.
				 	// ForceLogout and the exit dialog use the same three steps.
				 	SYSDK.getInstance().release();
				 	_mainActivity.finish();
				 	android.os.Process.killProcess(android.os.Process.myPid());
				 	break;
			 	}
			 	case 10: {
				 	text = "游戏退出";
				 	// Game exit asks the player to confirm first; see DoExitProcess.
				 	DoExitProcess();
				 	break;
			 	}
			 	case 13: { //实名制查询成功回调
				 	text = "实名制查询成功";
				 	break;
			 	}
			 	case 14: { //实名制查询失败回调
				 	text = "实名制查询失败";
				 	break;
			 	}
			 	default:
				 	break;
		 	}

		 	String paramValue = null;
		 	if (params != null) {
			 	// token不写入日志
			 	Map<String, String> logParams = new HashMap<>(params);
			 	logParams.remove("token");
			 	paramValue = logParams.toString();
		 	}

		 	Log.i(Common.TAG, "msg:" + text + "\t result:" + paramValue);
		 }

	 });
	}

	//T登陆
	public void Login() {
		Log.i(Common.TAG, "Login");
		if (!_loginFlag) {
			Log.i(Common.TAG, "Logining...");
			SYSDKPlatform.getInstance().doLogin();
		}
	}
	//T真实登录
	private void RealLogin() {
		Log.i(Common.TAG, "RealLogin");
		_loginFlag = true;
		LoginGame();
		Log.i(Common.TAG, "RealLoginEnd");
	}

	//T登陆游戏
	private void LoginGame() {
		// Cancels any earlier timer and task first so only one poll runs; without this, a second
		// login would leave two timers calling the activity.
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		_timer = new Timer();
		if (_timerTask != null) {
			_timerTask.cancel();
			_timerTask = null;
		}
		// Runs on the Timer's own background thread, not the UI thread. It keeps calling
		// _mainActivity.LoginGame until that returns true, then cancels both itself and the timer.
		_timerTask = new TimerTask() {
			@Override
			public void run() {
				if (_mainActivity.LoginGame()) {
					if (_timerTask != null) {
						_timerTask.cancel();
						_timerTask = null;
					}
					if (_timer != null) {
						_timer.cancel();
						_timer = null;
					}
				}
			}
		};
		// The first attempt runs after 1 ms, then one every 100 ms. For example, if the activity
		// accepts on its fifth call, polling stops about 1 + 4 × 100 = 401 ms after scheduling.
		_timer.schedule(_timerTask, 1, 100);
	}

	/**
	 * 游戏监听回调Logout
	 */
	public void Logout() {
		Log.i(Common.TAG, "Logout");

		// Cleared even in no-SDK mode, so a later Login will call doLogin.
		_loginFlag = false;

		if (!Common.NOSDK_MODEL) {
			SYSDKPlatform.getInstance().doAccountSwitch();
		}
		Log.i(Common.TAG, "LogoutEnd");
	}

	/**
	 * 为SDK支付传参
	 */
	//T支付
	public void Pay(String param) {
		try {
			// param must be a JSON object string carrying every key read below. getString throws
			// on a missing key, and the catch then skips all later steps, so a missing role key
			// can stop both doPay and setRoleInfo.
			JSONObject jsonObj = new JSONObject(param);

			// In no-SDK mode no payment is started, but the role info below is still sent.
			if (!Common.NOSDK_MODEL) {
				Map<String, String> params = new HashMap<>();

				params.put("productId", jsonObj.getString("productId"));
				params.put("productName", jsonObj.getString("productName"));
				params.put("productDesc", jsonObj.getString("productDesc"));
				params.put("productPrice", jsonObj.getString("productPrice"));
				params.put("productCount", jsonObj.getString("productCount"));
				params.put("productType", jsonObj.getString("productType"));
				params.put("coinName", jsonObj.getString("coinName"));
				params.put("coinRate", jsonObj.getString("coinRate"));
				params.put("extendInfo", jsonObj.getString("extendInfo"));


				/** 补充⽀付时游戏内变化的数据 **/
				params.put("roleId", jsonObj.getString("roleId"));
				params.put("roleName", jsonObj.getString("roleName"));
				params.put("zoneId", jsonObj.getString("zoneId"));
				params.put("zoneName", jsonObj.getString("zoneName"));
				params.put("partyName", jsonObj.getString("partyName"));
				// 更新后的等级
				params.put("roleLevel", jsonObj.getString("roleLevel"));
				params.put("roleVipLevel", jsonObj.getString("roleVipLevel"));
				// 购买后的元宝
				params.put("balance", jsonObj.getString("balance"));
				SYSDKPlatform.getInstance().doPay(params);
			}

			// Role data goes to the SDK after every payment request so its copy reflects the
			// post-purchase level and balance. isNewRole and fightValue are read only here, so if
			// either is missing the payment has already been sent but the role update is not.
			Map<String, String> roleInfoMap = new HashMap<String, String>();
			roleInfoMap.put("roleId", jsonObj.getString("roleId"));
			roleInfoMap.put("roleName", jsonObj.getString("roleName"));
			roleInfoMap.put("zoneId", jsonObj.getString("zoneId"));
			roleInfoMap.put("zoneName", jsonObj.getString("zoneName"));
			roleInfoMap.put("partyName", jsonObj.getString("partyName"));
			roleInfoMap.put("roleLevel", jsonObj.getString("roleLevel"));
			roleInfoMap.put("roleVipLevel", jsonObj.getString("roleVipLevel"));
			roleInfoMap.put("balance", jsonObj.getString("balance"));
			roleInfoMap.put("isNewRole", jsonObj.getString("isNewRole"));
			roleInfoMap.put("fightValue", jsonObj.getString("fightValue"));

			SYSDKPlatform.getInstance().setRoleInfo(roleInfoMap);

		} catch (JSONException e) {
			Log.e(Common.TAG, "Pay", e);
		}
	}

	/**
	 * 为SDK角色创建传参
	 */
	//T创建角色时间
	public void CreateRoleTime(String param) {
		Log.i(Common.TAG, "CreateRoleTime");

		_createRoleTime = param;
	}

	/**
	 * 为SDK角色创建传参
	 */
	//T创建角色
	public void RegisterLog(String param) {
		Log.i(Common.TAG, "RegisterLog");
		try {
			JSONObject jsonObj = new JSONObject(param);

			// RegisterLog, LoginLog and LevelUpLog build the same ten-key map from the same JSON
			// fields and differ only in their log tag. Each sends an identical setRoleInfo call,
			// and any missing key skips the call and logs the exception.
			Map<String, String> roleInfoMap = new HashMap<String, String>();
			roleInfoMap.put("roleId", jsonObj.getString("roleId"));
			roleInfoMap.put("roleName", jsonObj.getString("roleName"));
			roleInfoMap.put("zoneId", jsonObj.getString("zoneId"));
			roleInfoMap.put("zoneName", jsonObj.getString("zoneName"));
			roleInfoMap.put("partyName", jsonObj.getString("partyName"));
			roleInfoMap.put("roleLevel", jsonObj.getString("roleLevel"));
			roleInfoMap.put("roleVipLevel", jsonObj.getString("roleVipLevel"));
			roleInfoMap.put("balance", jsonObj.getString("balance"));
			roleInfoMap.put("isNewRole", jsonObj.getString("isNewRole"));
			roleInfoMap.put("fightValue", jsonObj.getString("fightValue"));

			SYSDKPlatform.getInstance().setRoleInfo(roleInfoMap);
		} catch (JSONException e) {
			Log.e(Common.TAG, "RegisterLog", e);
		}
	}

	/**
	 * 为SDK登陆传参
	 */
	//T角色登录
	public void LoginLog(String param) {
		Log.i(Common.TAG, "LoginLog");
		try {
			JSONObject jsonObj = new JSONObject(param);

			Map<String, String> roleInfoMap = new HashMap<String, String>();
			roleInfoMap.put("roleId", jsonObj.getString("roleId"));
			roleInfoMap.put("roleName", jsonObj.getString("roleName"));
			roleInfoMap.put("zoneId", jsonObj.getString("zoneId"));
			roleInfoMap.put("zoneName", jsonObj.getString("zoneName"));
			roleInfoMap.put("partyName", jsonObj.getString("partyName"));
			roleInfoMap.put("roleLevel", jsonObj.getString("roleLevel"));
			roleInfoMap.put("roleVipLevel", jsonObj.getString("roleVipLevel"));
			roleInfoMap.put("balance", jsonObj.getString("balance"));
			roleInfoMap.put("isNewRole", jsonObj.getString("isNewRole"));
			roleInfoMap.put("fightValue", jsonObj.getString("fightValue"));

			SYSDKPlatform.getInstance().setRoleInfo(roleInfoMap);

		} catch (JSONException e) {
			Log.e(Common.TAG, "LoginLog", e);
		}
	}

	/**
	 * 为SDK升级传参
	 */
	//T创建角色升级
	public void LevelUpLog(String param) {
		Log.i(Common.TAG, "LevelUpLog");
		try {
			JSONObject jsonObj = new JSONObject(param);

			Map<String, String> roleInfoMap = new HashMap<String, String>();
			roleInfoMap.put("roleId", jsonObj.getString("roleId"));
			roleInfoMap.put("roleName", jsonObj.getString("roleName"));
			roleInfoMap.put("zoneId", jsonObj.getString("zoneId"));
			roleInfoMap.put("zoneName", jsonObj.getString("zoneName"));
			roleInfoMap.put("partyName", jsonObj.getString("partyName"));
			roleInfoMap.put("roleLevel", jsonObj.getString("roleLevel"));
			roleInfoMap.put("roleVipLevel", jsonObj.getString("roleVipLevel"));
			roleInfoMap.put("balance", jsonObj.getString("balance"));
			roleInfoMap.put("isNewRole", jsonObj.getString("isNewRole"));
			roleInfoMap.put("fightValue", jsonObj.getString("fightValue"));

			SYSDKPlatform.getInstance().setRoleInfo(roleInfoMap);

		} catch (JSONException e) {
			Log.e(Common.TAG, "LevelUpLog", e);
		}
	}

	//T强制退出
	public void ForceLogout()
	{
		// Shuts down at once, without the confirmation shown for exit code 10.
		SYSDK.getInstance().release();
		_mainActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 *  !!必须嵌⼊SDK所需的接口!!
	 */
	public void onDestroy() {
		// From here down, each lifecycle hook is forwarded to the SDK plugin wrapper only when an
		// SDK is in use; in no-SDK mode it does nothing.
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onDestroy();
		}
	}

	public void onPause() {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onPause();
		}
	}

	public void onRestart() {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onRestart();
		}
	}

	public void onResume() {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onResume();
		}
	}

	public void onStop() {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onStop();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onSaveInstanceState(outState);
		}
	}

	public void onNewIntent(Intent intent) {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onConfigurationChanged(newConfig);
		}
	}

	public void onStart() {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onStart();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onWindowFocusChanged(hasFocus);
		}
	}

	public void onBackPressed() {
		if (!Common.NOSDK_MODEL) {
			SPluginWrapper.onBackPressed();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// In SDK mode the back key is consumed (returns true) and handed to the SDK's exit flow.
		// Other keys, and back without an SDK, return false so the activity handles them as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Common.NOSDK_MODEL) {
			} else {
				SYSDKPlatform.getInstance().doExit();
				ret = true;
			}
		}
		return ret;
	}

	//退出提示
	private void DoExitProcess() {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(_mainActivity)
				.setTitle("确认退出游戏吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming releases the SDK, finishes the activity and kills the
						// process; the negative button only closes the dialog.
						SYSDK.getInstance().release();
						_mainActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}

				})
				.setNegativeButton("返回",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		alertbuilder.show();
	}

	//返回登录Java脚本内容
	public String GetLoginJavaScript() {
		// Falls back to an empty string when there is no params holder; GetLoginJavaScriptParams
		// does the same.
		String sReturn = "";
		if (_sdkLoginParams != null) {
			sReturn = _sdkLoginParams.GetJavaScript();
		}
		return sReturn;
	}

	//返回登录Java脚本参数
	public String GetLoginJavaScriptParams() {
		String sReturn = "";
		if (_sdkLoginParams != null) {
			sReturn = _sdkLoginParams.GetJavaScriptParams();
		}
		return sReturn;
	}
}
