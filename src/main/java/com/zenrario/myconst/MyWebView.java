/*
 * Hosts the game page in a WebView and bridges it to MainActivity. Init finds the view and
 * configures it: JavaScript, DOM and database storage, and a cache under the app's files
 * directory. Only then does it load the game page. A link with the same scheme and host as the
 * game page stays in the view; any other link is handed to an external activity. Page script calls
 * the object exposed as "java_api", whose methods forward to the activity's JavaAPI_ methods.
 * LoadJavaScript works the other way, calling into the page. The lifecycle methods do nothing
 * until Init has set _webView.
 */
package com.zenrario.myconst;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kepan.lcsg2.R;

public class MyWebView{
    private static final String GAME_URL = "https://cdn.game.example/relc_lc2/ver_btgm/index_yougu5.html?sdktype=610";
    private WebView _webView;
    private MainActivity _mainActivity;
    public MyWebView(MainActivity mainActivity){
        _mainActivity=mainActivity;
    }

    public void Init(){
        Log.i("hotgame_log", "InitWeb");
        _webView=(WebView) _mainActivity.findViewById(R.id.webview);
        WebViewInit(_webView);

        _webView.loadUrl(GAME_URL);
        Log.i("hotgame_log", "InitWeb:" + GAME_URL);
    }

    //判断链接是否属于游戏自身的站点
    private boolean isGameUrl(String url) {
        if (url == null)
            return false;
        Uri target = Uri.parse(url);
        Uri game = Uri.parse(GAME_URL);
        return game.getScheme().equalsIgnoreCase(target.getScheme())
                && game.getHost().equalsIgnoreCase(target.getHost());
    }

    //在网页中调用指定的JS函数
    public void LoadJavaScript(String javaScript, String param){
        if (_webView != null) {
            // The param is inserted verbatim, so a string argument must carry its own quotes. For
            // example, javaScript "onPay" with param "'ok'" gives javascript:onPay('ok').
            String url="javascript:"+javaScript+"("+param+")";
            _webView.loadUrl(url);
        }
    }

    private void WebViewInit(WebView webview){

        webview.requestFocus();
        // Script sees only the methods annotated with @JavascriptInterface. WebView calls them on
        // its own background thread, not on the UI thread.
        webview.addJavascriptInterface(this, "java_api");

        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);     //设置缓存模式
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDomStorageEnabled(true);                //开启DOM storage API功能
        webSetting.setDatabaseEnabled(true);                  //开启database storage API功能
        // The database and the app cache share this one directory.
        String cacheDirPath = _mainActivity.getFilesDir().getAbsolutePath()  + "/webcache";
        webSetting.setDatabasePath(cacheDirPath);    //设置数据库缓存路径
        webSetting.setAppCachePath(cacheDirPath);            //设置缓存路径
        webSetting.setAppCacheEnabled(true);//可用
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);  //设置缓存空间
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's default handling, so a game URL is loaded
                // here explicitly.
                if (isGameUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // If no activity can handle the URL, the link is only logged. Either way it
                    // never opens inside the game view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    _mainActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i("hotgame_log", "No activity for:" + url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page with a certificate error instead of
                // proceeding.
                handler.cancel();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The three dialog hooks defer to WebChromeClient's default behaviour.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    public void onDestroy() {
        if (_webView != null){
            // The null check covers the case where Init never ran.
            _webView.destroy();
        }
    }

    public void onPause(){
        if (_webView != null) {
            _webView.onPause();
            // Pausing also hides the view; onResume resumes it and shows it again.
            _webView.setVisibility(View.INVISIBLE);
        }
    }

    public void onResume(){
        if (_webView != null) {
            _webView.onResume();
            _webView.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void JSReady(){
        // Each bridge method forwards its arguments unchanged to the matching MainActivity method,
        // on the WebView's bridge thread.
        _mainActivity.JavaAPI_JSReady();
    }

    @JavascriptInterface
    public void Logout(){
        _mainActivity.JavaAPI_Logout();
    }

    @JavascriptInterface
    public void EnterGame(){
        _mainActivity.JavaAPI_EnterGame();
    }

    @JavascriptInterface
    public void Pay(String jsonStr){
        // The JSON text is not parsed here.
        _mainActivity.JavaAPI_Pay(jsonStr);
    }

    @JavascriptInterface
    public void CreateRoleTime(String time){
        _mainActivity.JavaAPI_CreateRoleTime(time);
    }

    @JavascriptInterface
    public void RegisterLog(String jsonStr){
        _mainActivity.JavaAPI_RegisterLog(jsonStr);
    }

    @JavascriptInterface
    public void LoginLog(String jsonStr){
        _mainActivity.JavaAPI_LoginLog(jsonStr);
    }

    @JavascriptInterface
    public void LevelUpLog(String jsonStr){
        _mainActivity.JavaAPI_LevelUpLog(jsonStr);
    }

    @JavascriptInterface
    public void ForceLogout(){
        _mainActivity.JavaAPI_ForceLogout();
    }
}
