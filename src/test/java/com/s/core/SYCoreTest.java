/*
 * Calls the SY framework's core helpers directly: the debug switch on SYSDK and its two loggers,
 * Analytics reporting, ApiClient against a closed port, the real-name dialog against a one-off
 * HttpServer, AppInfo2 reading a channel from an APK's META-INF entry, and the response envelope
 * parsers. Log output is checked through ShadowLog under the SYSDK tag. Tests that point
 * sy.api.url elsewhere set it back in a finally block, since other tests read the same system
 * property.
 */
package com.s.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kepan.lcsg2.TestSupport;
import com.s.core.a.Analytics;
import com.s.core.b.RealNameVerifier;
import com.s.core.b.SdkConfig;
import com.s.core.b.Logger2;
import com.s.core.c.ApiResponse;
import com.s.core.c.DebugLog;
import com.s.core.d.ApiResult;
import com.s.core.d.AppInfo2;
import com.s.core.d.ResponseBase;
import com.s.core.g.ApiCallback;
import com.s.core.g.ApiClient;
import com.sun.net.httpserver.HttpServer;
import com.sy.framework.SYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

/** The SY framework's own calls: debug, version, analytics, API client, app info, responses. */
@RunWith(RobolectricTestRunner.class)
public class SYCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns every log line tagged SYSDK so far as one string. Tests search it with contains, so
     * markers such as t3-on must be unique.
     */
    private static String logs() {
        return ShadowLog.getLogsForTag("SYSDK").toString();
    }

    @Test
    public void debugSwitchDecidesWhetherDebugLinesAreLogged() {
        // Lines logged while debug is on appear, and lines logged after it is turned off do not,
        // through both Logger2 and DebugLog.
        SYSDK.getInstance().setDebug(true);
        Logger2.debug("t3-on");
        DebugLog.d("t3-d");
        SYSDK.getInstance().setDebug(false);
        Logger2.debug("t3-off");
        DebugLog.debug("t3-off");
        assertTrue(logs().contains("t3-on") && logs().contains("t3-d"));
        assertFalse(logs().contains("t3-off"));
        assertEquals("1.0.0", SYSDK.getInstance().getSDKVersion());
    }

    @Test
    public void analyticsCallsItsListenerOnlyWhenTheServerAccepts() throws Exception {
        TestSupport.startServer();
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "t3-a");
        role.put("event", "fly");
        // A one-element array lets the lambda store the response it is given.
        final ApiResponse[] heard = new ApiResponse[1];
        Analytics.report(context, "report/role", role, r -> heard[0] = r);
        // The server rejects the event fly. The rejection only shows in the log, and the listener
        // is not called.
        TestSupport.await(() -> logs().contains("error is 事件类型错误"));
        assertNull(heard[0]);
        // With the event login, the server accepts, and the listener gets a successful
        // ApiResponse.
        role.put("event", "login");
        Analytics.report(context, "report/role", role, r -> heard[0] = r);
        TestSupport.await(() -> heard[0] != null);
        assertTrue(heard[0].success);
    }

    @Test
    public void apiClientAnswersFailureWhenTheServerIsDown() throws Exception {
        String url = System.getProperty("sy.api.url");
        // Nothing is expected to listen on loopback port 1, so the request fails with code -1.
        System.setProperty("sy.api.url", "http://127.0.0.1:1/");
        final String[] failure = new String[1];
        try {
            ApiClient.request(context, 2, "report/role", null, new ApiCallback() {
                public void onSuccess(String response) {
                    failure[0] = "success";
                }

                public void onFailure(int code, String message) {
                    failure[0] = code + " " + message;
                }
            });
            TestSupport.await(() -> failure[0] != null);
        } finally {
            if (url != null) System.setProperty("sy.api.url", url);
        }
        assertTrue(failure[0].startsWith("-1 "));
    }

    @Test
    public void realNameDialogReportsTheStatusAlsoWhenTheAcceptingAnswerHasNoData() throws Exception {
        // Binds to an ephemeral loopback port and answers every path with errno 0 and an empty
        // array as data. This checks that the dialog still reports a status when the answer's data
        // holds nothing.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] ok = "{\"errno\":0,\"errmsg\":\"ok\",\"data\":[]}".getBytes();
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        String url = System.getProperty("sy.api.url");
        System.setProperty("sy.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        final String[] status = new String[1];
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            SdkConfig.getInstance().setActivity(game); // as SYSDK.init sets it
            new RealNameVerifier(game, "u1", s -> status[0] = s).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The form is the first child of the dialog's content view. Its children 0, 1 and 2
            // are used as the name field, the ID field and the submit button.
            ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            ((TextView) form.getChildAt(0)).setText("张三");
            ((TextView) form.getChildAt(1)).setText("11010519491231002X");
            form.getChildAt(2).performClick();
            TestSupport.await(() -> status[0] != null);
            // Status 1 is reported and the dialog closes, even though the answer's data was an
            // empty array.
            assertEquals("1", status[0]);
            assertFalse(dialog.isShowing());
        } finally {
            if (url != null) System.setProperty("sy.api.url", url);
            // Stopped with no delay, which frees its port.
            server.stop(0);
        }
    }

    @Test
    public void appInfoReadsThePackageAndTheChannelAfterTheSecondDash() throws Exception {
        // AppInfo2 is expected to read the channel from an entry name in the APK at sourceDir, so
        // a temporary zip with one such entry serves as the APK. The channel is what follows the
        // second dash, counting the one in META-INF: channel-zc-kepan-01 gives zc-kepan-01.
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel-zc-kepan-01"));
        }
        // Setting sourceDir on the application info points AppInfo2 at this file.
        context.getApplicationInfo().sourceDir = apk.getPath();
        AppInfo2 info = new AppInfo2(context);
        assertEquals("zc-kepan-01", info.getChannel());
        assertEquals("1.0 1 com.kepan.lcsg2 乱戳三国王者版", info.getVersionName() + " " + info.getVersionCode() + " "
                + info.getPackageName() + " " + info.getAppName());
    }

    @Test
    public void responsesParseTheEnvelopeAndKeepDefaultsOnMalformedText() {
        // A well-formed envelope: errno 0 sets success, and data is parsed into an object that
        // optString can read.
        ApiResponse ok = new ApiResponse("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"real_name_status\":\"1\"}}");
        assertTrue(ok.success);
        assertEquals("1", ok.data.optString("real_name_status"));
        // A non-zero errno keeps its code and message and leaves success false.
        ResponseBase refused = new ResponseBase("{\"errno\":1004,\"errmsg\":\"身份证号格式不正确\"}");
        assertEquals("1004 身份证号格式不正确 false", refused.code + " " + refused.message + " " + refused.success);
        // Text that is not JSON leaves both types at code -1, message Parse error and success
        // false.
        ApiResponse bad = new ApiResponse("<html>");
        ResponseBase bad2 = new ResponseBase("<html>");
        assertEquals("-1 Parse error false -1 Parse error false", bad.code + " " + bad.message + " " + bad.success
                + " " + bad2.code + " " + bad2.message + " " + bad2.success);
        // toMap exposes the code and message under those keys, with the code as text.
        Map<String, String> map = new ApiResult(5, "m").toMap();
        assertEquals("5 m", map.get("code") + " " + map.get("message"));
    }
}
