/*
 * Signs and decorates each outgoing request in an OkHttp chain. Request parameters go into a
 * sorted map together with the app id, a random nonce and a timestamp, and that map is hashed with
 * the game key. Device, network, screen, channel and emulator details become headers on a rebuilt
 * request, which is then passed on. All of this depends on PluginApi.context being set.
 */
package com.ellelix.zcgamesdk.plugin.api

import android.os.Build
import com.ellelix.zcgamesdk.ZCProxy
import com.ellelix.zcgamesdk.ZCSDKVersion
import com.ellelix.zcgamesdk.plugin.util.AppInfo
import com.ellelix.zcgamesdk.util.ChannelUtil
import com.ellelix.zcgamesdk.util.ConfigUtil
import com.ellelix.zcgamesdk.util.Constant
import com.ellelix.zcgamesdk.util.MD5Util
import com.ellelix.zcgamesdk.util.StringRandom
import com.ellelix.zcgamesdk.util.UserInfo
import com.ellelix.zcgamesdk.util.Util
import com.ellelix.zcgamesdk.util.emulator.EmulatorCheckCallback
import com.ellelix.zcgamesdk.util.emulator.EmulatorCheckUtil
import java.util.TreeMap
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds device, app and signature headers to every request; the signature is the
 * upper-case MD5 of the sorted request parameters followed by the game key.
 */
internal object PluginApiHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()

        // With no context, the request passes through unchanged and unsigned.
        if (PluginApi.context != null) {

            var arraySign: TreeMap<String, String> = TreeMap()

            val bodys = request.body()

            // Only form-encoded POST bodies feed the signature; other POST body types add no
            // parameters.
            if (request.method() == "POST" && bodys != null && bodys is FormBody) {

                for (i in 0 until bodys.size()) {
                    val name = bodys.name(i)
                    val value = bodys.value(i)
                    arraySign.put(name, value)
                }

            } else if (request.method() == "GET") {
                val names = request.url().queryParameterNames()
                for (name in names) {
                    val url = request.url()
                    // The value is looked up by the name's position in the name set.
                    var value = url.queryParameterValue(names.indexOf(name))
                    arraySign.put(name, value)
                }
            }

            val cfu = ConfigUtil.ins(PluginApi.context)

            val network = if (Util.isWifiConnect(PluginApi.context)) {
                "wifi_network"
            } else {
                "mobile_network"
            }

            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val systemVersion = "(Android ${Build.VERSION.RELEASE})"
            // The height includes the status bar, so 1080 wide with 2200 plus 80 gives
            // "1080x2280".
            val screen = Util.screenWidth().toString() + "x" + (Util.screenHeight() + Util.statusBarHeight())
            val channel = ChannelUtil.getChannel(PluginApi.context)

            val appid = ZCProxy.mGameId
            val nonce = StringRandom.getStringRandom(8)
            val timestamp = Util.getTimeMillis()

            // The callback does nothing; only the returned flag is used.
            var isEmulator =
                EmulatorCheckUtil.getSingleInstance().readSysProperty(PluginApi.context, object : EmulatorCheckCallback {
                    override fun findEmulator(emulatorName: String) {

                    }

                })

            var emulator = "0"
            if (isEmulator) {
                emulator = "1"
            }
            // These keys are put after the request parameters, so they replace any parameter with
            // the same name.
            arraySign.put("APPID", appid)
            arraySign.put("NONCE", nonce)
            arraySign.put("TIMESTAMP", timestamp)

            var sign = ""

            for (key in arraySign.keys) {
                sign = "$sign&$key=${arraySign[key]}"
            }
            // The substring drops the leading "&". With a=1 and b=2, TreeMap order puts upper case
            // first: "APPID=x&NONCE=y&TIMESTAMP=z&a=1&b=2", followed by the game key.
            sign = MD5Util.MD5("${sign.substring(1, sign.length)}${ZCProxy.mGameKey}").toUpperCase()

            val url = request.url().toString()

            // header() replaces any existing value and addHeader() appends one. User-Agent
            // therefore ends with a single value, while Authorization is added on top of any
            // existing one.
            request = request.newBuilder()
                .addHeader("Authorization", UserInfo.getToken(cfu))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .removeHeader("User-Agent")
                .addHeader("User-Agent", manufacturer + model + systemVersion)
                .header("APPNAME", Constant.APP_NAME)
                .header("User-Agent", manufacturer + model + systemVersion)
                .header("VERSION", ZCSDKVersion.getSDKVersion())
                .header("IMEI", Util.getIMEI(PluginApi.context))
                .header("NETWORK", network)
                .header("SCREEN", screen)
                .addHeader("CONNECTION", "close")
                .header("APPID", appid)
                .header("TIMESTAMP", timestamp)
                .header("NONCE", nonce)
                .header("SIGN", sign)
                .header("CHANNEL", channel)
                .header("EMULATOR", emulator)
                .header("GAME-VERSION-NAME", AppInfo.getAppVersionName(PluginApi.context))
                .header("GAME-VERSION-CODE", AppInfo.getAppVersionCode(PluginApi.context).toString())
                .url(url)
                .build()
        }
        // Forwards the rebuilt request, or the original one when no context was set.
        return chain.proceed(request)
    }
}
