/*
 * Robolectric tests that requests from ZCHttpEngine's Retrofit and from PluginApi.service() carry
 * APPID, NONCE, TIMESTAMP and SIGN headers the server accepts, and that a wrong game key makes
 * both fail. Before each test, init starts the server through TestSupport and runs ZCProxy.init
 * with a receiver that ignores events. login stores the returned token in UserInfo for later
 * calls.
 */
package com.ellelix.zcgamesdk.http;

import android.app.Activity;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.http.converter.ApiException;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.kepan.lcsg2.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Both HTTP stacks of the ZC SDK sign their requests; the stand-in server checks them and keeps sessions. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    /** What the app does: ZCProxy.init reads the game id and key and hands the context to both stacks. */
    public static void init() throws Exception {
        TestSupport.startServer();
        ZCProxy.init(Robolectric.buildActivity(Activity.class).setup().get(), new ZCSDKEventReceiver() {
            public void onZCInitSuccess() {}
            public void onZCInitFailed(String msg) {}
            public void onZCLoginSuccess(SubAccount account) {}
            public void onZCLoginFailed(String msg) {}
            public void onZCLogout() {}
        });
    }

    public static void login() throws Exception {
        UserInfo.setToken(ZCProxy.cfg, ZCHttpEngine.getRetrofit().create(ZCApi.class).login("demo", "demo123").execute().body().getToken());
    }

    @Before
    public void setUp() throws Exception {
        init();
    }

    @Test
    public void bothStacksSignTheirRequestsAndTheServerAcceptsThem() throws Exception {
        // Login goes through ZCHttpEngine and the user info call below goes through PluginApi, so
        // one test covers both stacks.
        Response<UserInfo> login = ZCHttpEngine.getRetrofit().create(ZCApi.class).login("demo", "demo123").execute();
        // form fields join the sign sorted by key: password before username, after the upper-case header names
        assertSigned(login.raw().request().headers(), "&password=demo123&username=demo");
        // Storing the token lets the PluginApi request send it as Authorization.
        UserInfo.setToken(ZCProxy.cfg, login.body().getToken());

        Response<UserInfo> info = PluginApi.service().getUserinfo().execute();
        assertEquals("demo", info.body().getUsername());
        Headers h = info.raw().request().headers();
        assertSigned(h, "");
        assertEquals(login.body().getToken(), h.get("Authorization"));
        // Only the presence of these device and game header names is checked, not their values.
        for (String name : new String[]{"VERSION", "CHANNEL", "EMULATOR", "NETWORK", "SCREEN", "IMEI",
                "GAME-VERSION-NAME", "GAME-VERSION-CODE"}) {
            assertTrue(name, h.names().contains(name));
        }
    }

    /**
     * Rebuilds the expected sign. APPID, NONCE and TIMESTAMP are joined as key=value pairs,
     * followed by the form fields and then the game key with no separator, all hashed with MD5.
     */
    private static void assertSigned(Headers h, String fields) throws Exception {
        assertEquals("10001", h.get("APPID"));
        assertTrue(h.get("NONCE").matches("[0-9a-zA-Z]{8}"));
        assertFalse(h.get("TIMESTAMP").isEmpty());
        String plain = "APPID=10001&NONCE=" + h.get("NONCE") + "&TIMESTAMP=" + h.get("TIMESTAMP") + fields + "zc_demo_game_key";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
        // Signum 1 makes BigInteger read the digest as positive, and %032X pads to 32 upper-case
        // hex digits, so leading zero bytes are kept.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), h.get("SIGN"));
    }

    @Test
    public void aWrongGameKeyIsRefusedOnBothStacks() throws Exception {
        String key = ZCProxy.mGameKey;
        // Both stacks are expected to sign with the key current at call time. finally restores it
        // for later tests.
        ZCProxy.mGameKey = "not_the_game_key";
        try {
            assertRefused("签名错误", ZCHttpEngine.getRetrofit().create(ZCApi.class).config());
            assertRefused("签名错误", PluginApi.service().getAnnounce());
        } finally {
            ZCProxy.mGameKey = key;
        }
    }

    private static void assertRefused(String msg, Call<?> call) {
        // Passes only if execute throws ApiException whose message equals msg.
        assertEquals(msg, assertThrows(ApiException.class, call::execute).getMessage());
    }
}
