/*
 * Hosts a full-screen web game page and connects it to an SDK proxy. onCreate hides the action
 * bar, sets full screen and the layout, then InitParams builds the loading screen, SDK proxy and
 * web view, in that order. The page calls the JavaAPI_* methods, and most of them pass their
 * arguments straight to the proxy. Work that goes back into the page, and hiding the loading
 * screen, is posted to a Handler. LoginGame only pushes the login script once the page has called
 * JavaAPI_JSReady. Activity lifecycle and input callbacks are forwarded to the proxy and, for
 * destroy, pause and resume, also to the web view.
 */
package com.zenrario.myconst;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenrario.mychange.SDKProxy;
import com.kepan.lcsg2.R;

public class MainActivity extends Activity {

    /**
     * Static handle to the activity, assigned in InitParams, so it points at whichever instance
     * ran InitParams last.
     */
    public static MainActivity _mainActivity = null;
    private MyWebView _myWebView=null;
    private Loading _loading=null;
    private SDKProxy _sdkProxy = null;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity; the
     * posted Runnables run there, not on the caller's thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Gates LoginGame: it is cleared by InitParams and set only by JavaAPI_JSReady.
     */
    private boolean _jsReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("hotgame_log", "onCreate");
        super.onCreate(savedInstanceState);
        hideActionBar();
        setFullScreen();
        setContentView(R.layout.activity_main_hg);

        InitParams();
        Log.i("hotgame_log", "onCreateEnd");
    }

    /**
     * Safe to call again: the null checks reuse existing objects, but Init is rerun on each of
     * them and _jsReady is reset, so the page must report ready again before login can proceed.
     */
    public void InitParams() {
        Log.i("hotgame_log", "InitParams");
        _mainActivity=this;

        _jsReady = false;

        if (_loading == null)
            _loading = new Loading(this);

        _loading.Init();

        if (_sdkProxy == null)
            _sdkProxy = new SDKProxy(this);

        _sdkProxy.Init();

        if (_myWebView == null)
            _myWebView=new MyWebView(this);

        _myWebView.Init();
        Log.i("hotgame_log", "InitParamsEnd");
    }

    public void SDKLogin() {
        if(_sdkProxy != null) {
            _sdkProxy.Login();
        }
    }

    /**
     * The logout script gets an empty parameter string and is posted to mHandler rather than run
     * on the calling thread.
     */
    public void JSLogout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _myWebView.LoadJavaScript("HotGame_Android_Logout", "");
                Log.i("hotgame_log", "Logout");
            }
        });
    }

    /**
     * Returns true as soon as the login script is posted, before it has run; false means nothing
     * was scheduled because a component is missing or the page has not reported ready.
     */
    public boolean LoginGame() {
        boolean ret = false;
        if(_myWebView!=null && _sdkProxy!=null && _jsReady==true) {
            ret = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _myWebView.LoadJavaScript(_sdkProxy.GetLoginJavaScript(), _sdkProxy.GetLoginJavaScriptParams());
                    Log.i("hotgame_log", "LoginGameEnd");
                }
            });
        }
        return ret;
    }

    private void hideActionBar(){
        ActionBar bar= this.getActionBar();
        if(bar!=null){
            bar.hide();
        }
    }

    private void setFullScreen() {
        // Passing the flag as both value and mask changes only the full-screen bit and leaves the
        // other window flags as they are.
        final int FN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(FN, FN);
    }

    /***************JS to Java********************/
    public void JavaAPI_JSReady() {
        // Called from the page once it can take scripts; this opens the gate checked by LoginGame.
        _jsReady = true;
    }

    public void JavaAPI_Logout() {
        if(_sdkProxy != null) {
            _sdkProxy.Logout();
        }
    }

    public void JavaAPI_EnterGame() {
        Log.i("hotgame_log", "EnterGame");
        // Hides the loading screen on the handler's thread, whatever thread the page call arrives
        // on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(_loading != null)
                    _loading.Hide();
            }
        });
    }

    /**
     * Like the other JavaAPI pass-throughs, this hands the string to the proxy unchanged and does
     * nothing if the proxy was never created.
     */
    public void JavaAPI_Pay(String jsonStr) {
        if(_sdkProxy != null) {
            _sdkProxy.Pay(jsonStr);
        }
    }

    public void JavaAPI_CreateRoleTime(String time) {
        if(_sdkProxy != null) {
            _sdkProxy.CreateRoleTime(time);
        }
    }

    public void JavaAPI_RegisterLog(String jsonStr) {
        if(_sdkProxy != null) {
            _sdkProxy.RegisterLog(jsonStr);
        }
    }

    public void JavaAPI_LoginLog(String jsonStr) {
        if(_sdkProxy != null) {
            _sdkProxy.LoginLog(jsonStr);
        }
    }

    public void JavaAPI_LevelUpLog(String jsonStr) {
        if(_sdkProxy != null) {
            _sdkProxy.LevelUpLog(jsonStr);
        }
    }

    public void JavaAPI_ForceLogout() {
        if(_sdkProxy != null) {
            _sdkProxy.ForceLogout();
        }
    }

    /****************SDK生命周期转发************************/
    @Override
    protected void onDestroy() {
        // The web view and proxy are torn down before super.onDestroy, while the activity is still
        // intact.
        if (_myWebView != null)
            _myWebView.onDestroy();

        if(_sdkProxy != null)
            _sdkProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (_myWebView != null)
            _myWebView.onPause();

        if(_sdkProxy != null)
            _sdkProxy.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if(_sdkProxy != null)
            _sdkProxy.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_myWebView != null)
            _myWebView.onResume();
        if(_sdkProxy != null)
            _sdkProxy.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(_sdkProxy != null)
            _sdkProxy.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(_sdkProxy != null)
            _sdkProxy.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(_sdkProxy != null)
            _sdkProxy.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and only then is the proxy notified.
        super.onBackPressed();
        if(_sdkProxy != null)
            _sdkProxy.onBackPressed();
    }

    @Override
    protected void onStop() {
        if(_sdkProxy != null)
            _sdkProxy.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(_sdkProxy != null)
            _sdkProxy.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(_sdkProxy != null)
            _sdkProxy.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(_sdkProxy != null)
            _sdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the proxy reports the key as consumed, the || short-circuits and the default key
        // handling is skipped.
        boolean ret = false;
        if(_sdkProxy != null)
            ret = _sdkProxy.onKeyDown(keyCode, event);

        return ret || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _sdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
