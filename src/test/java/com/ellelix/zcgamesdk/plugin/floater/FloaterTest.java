/*
 * Drives the ZC floating ball after a login made through ZCProxy and the API. The ball is found
 * among the views held by Robolectric's window manager, and its position is read from its
 * WindowManager.LayoutParams. Touch helpers dispatch synthetic MotionEvents, and drag then idles
 * the main looper so docking finishes. flip sends accelerometer events to hide and show the ball
 * by turning the device. Most tests call reshow to hide and re-show the ball after changing
 * config, user fields or saved lists, and the After hook calls removed on the floater.
 */
package com.ellelix.zcgamesdk.plugin.floater;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.http.ZCApi;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.module.center.UserCenterActivity;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginActivity;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.kepan.lcsg2.TestSupport;
import com.ssy185.sdk.gamehelper.GameHelper;
import com.ssy185.sdk.gamehelper.widget.floater.Template;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import static com.ellelix.zcgamesdk.plugin.util.MyConstant.INSTANCE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ZC floating ball after the seeded player's login, on the real floater and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloaterTest {
    private FragmentActivity a;
    private SensorManager sm;
    /**
     * Set by the proxy receiver once onZCInitSuccess arrives; setup waits on it before logging in.
     */
    private boolean ready;

    @Before
    public void logIn() throws Exception {
        TestSupport.startServer();
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sm = a.getSystemService(SensorManager.class);
        // Without an accelerometer in the shadow SensorManager, no listener could receive the flip
        // events.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // A dynamic proxy answers every receiver method, and only onZCInitSuccess sets ready. The
        // boolean the handler returns is ignored for void methods.
        ZCProxy.init(a, (ZCSDKEventReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ZCSDKEventReceiver.class}, (p, m, x) -> ready |= m.getName().equals("onZCInitSuccess")));
        TestSupport.await(() -> ready);
        // Logs in synchronously through the API, then stores the token and user info, instead of
        // going through the login screens.
        UserInfo u = ZCHttpEngine.getRetrofit().create(ZCApi.class).login("demo", "demo123").execute().body();
        UserInfo.setToken(ConfigUtil.ins(a), u.getToken());
        UserInfo.getInstance().setUserinfo(u);
        ZCProxy.screenOrientation = 1;
        // Keeps the first-show guide off, so only the guide test sees it.
        SPUtil.setIsFirstGuide(ConfigUtil.ins(a), false);
        ZCProxy.registerFloaterImpl(PluginFloater.newInstance());
    }

    @After
    public void off() {
        PluginFloater.newInstance().removed();
    }

    private FloaterView ball() {
        // Returns the first FloaterView among the views added to the window manager, or null when
        // none is attached; the tests use null to mean hidden.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v instanceof FloaterView) return (FloaterView) v;
        }
        return null;
    }

    private WindowManager.LayoutParams at() {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    private TextView badge() throws Exception {
        // The badge is the second child of the ball's container. Its text is shown only after some
        // time, so the helper waits until it is visible.
        TextView t = (TextView) ((ViewGroup) ball().getChildAt(0)).getChildAt(1);
        TestSupport.await(() -> t.getVisibility() == View.VISIBLE);
        return t;
    }

    private FloaterView reshow() {
        // Hide first, then loginSuccess shows the ball again with the current config, user and
        // saved lists. Two seconds of idle let delayed work run.
        PluginFloater.newInstance().hide();
        ZCProxy.loginSuccess();
        idle(2000);
        return ball();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(View v, int x0, int y0, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // The idle lets the release reach its edge before the asserts read the position.
        idle(2000);
    }

    private void flip(float... zs) {
        // With no argument it sends z -10 then 10, one turn over and back; any values given are
        // sent one event each.
        for (float z : zs.length > 0 ? zs : new float[]{-10, 10}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, z}).build());
        }
    }

    /**
     * Writes a field declared on the object's own class; getDeclaredField does not search
     * superclasses.
     */
    private static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    public void showsTheBallAtItsDefaultPlaceWithTheUsersIcon() throws Exception {
        set(UserInfo.getInstance(), "sdk_icon", "http://127.0.0.1:1/icon.png");
        // Shows the ball with the icon URL above, which points at a port where nothing listens.
        ZCProxy.loginSuccess();
        // sdk_icon_position 2: left, second of five rows
        assertEquals(4, at().x);
        // Row height is 470/5 = 94. The middle of the second row is 94*3/2 = 141, and less half
        // the 44-pixel ball that gives 119.
        assertEquals(470 / 5 * 3 / 2 - 22, at().y);
        // The icon view's tag being a Glide Request shows that the icon load was started.
        assertTrue(((ImageView) ((ViewGroup) ball().getChildAt(0)).getChildAt(0)).getTag() instanceof Request);
    }

    @Test
    public void firstShowGuidesOnceAndDismissingGoesOnToTheBadge() throws Exception {
        // Turns the guide back on so the next show presents it.
        SPUtil.setIsFirstGuide(ConfigUtil.ins(a), true);
        reshow();
        assertTrue(TestSupport.screen(a).contains("◀"));
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Releasing on the top-most decor child, the guide overlay, dismisses it.
        touch(decor.getChildAt(decor.getChildCount() - 1), MotionEvent.ACTION_UP, 0, 0);
        assertFalse(TestSupport.screen(a).contains("拖动可调整位置"));
        // After dismissal the badge comes up; badge() waits for it.
        badge();
        // Showing again does not repeat the guide.
        reshow();
        assertFalse(TestSupport.screen(a).contains("拖动可调整位置"));
        // a ball on the right gets the right-hand guide
        SPUtil.setIsFirstGuide(ConfigUtil.ins(a), true);
        set(ConfigBean.getInstance().getGame(), "sdk_icon_position", 7);
        reshow();
        assertTrue(TestSupport.screen(a).contains("▶"));
    }

    @Test
    public void badgeShowsWhatIsNewAndRemembersWhatWasSeen() throws Exception {
        // With the gift and coupon flags cleared, the assert below shows that the next show sets
        // them again along with the activity flag.
        INSTANCE.setFirstShowGiftRed(false);
        INSTANCE.setFirstShowCouponRed(false);
        reshow();
        assertEquals("新活动", badge().getText().toString());
        assertTrue(INSTANCE.isFirstShowActiveRed() && INSTANCE.getFirstShowGiftRed() && INSTANCE.getFirstShowCouponRed());
        // the remembered activities read, gifts and coupons already seen: nothing new (rebate_type 1)
        SPUtil.setActiveListJson(a, SPUtil.getActiveListJson(a).replace("\"is_read\":0", "\"is_read\":1"));
        reshow();
        assertEquals("New", badge().getText().toString());
    }

    @Test
    public void badgeOrderLotteryThenNewGiftAndCouponAndFailuresGoOn() throws Exception {
        set(UserInfo.getInstance(), "lottery_chance", 1);
        reshow();
        // A lottery chance takes the badge ahead of the other states.
        assertEquals("抽奖机会", badge().getText().toString());
        assertTrue(INSTANCE.isFirstShowLotteryRed());
        set(UserInfo.getInstance(), "lottery_chance", 0);
        // Marks every remembered activity read and seeds the remembered gift and coupon lists, so
        // the activity badge no longer applies.
        SPUtil.setActiveListJson(a, "[{\"id\":\"1\",\"is_read\":1},{\"id\":\"2\",\"is_read\":1}]");
        SPUtil.setGiftListJson(a, "[{\"id\":\"1\"}]");
        SPUtil.setCouponListJson(a, "[{\"id\":\"2\"}]");
        INSTANCE.setFirstShowCouponRed(false);
        reshow();
        assertEquals("新礼包", badge().getText().toString());
        // The coupon flag is set during the same show, although the gift badge is the one
        // displayed.
        assertTrue(INSTANCE.getFirstShowCouponRed());
        // every request refused: no list is judged, the rebate type decides
        UserInfo.setToken(ConfigUtil.ins(a), "expired");
        set(UserInfo.getInstance().getGame(), "rebate_type", 2);
        INSTANCE.setFirstShowGiftRed(false);
        reshow();
        assertEquals("申请返利", badge().getText().toString());
        // With the requests refused, the gift flag stays false.
        assertFalse(INSTANCE.getFirstShowGiftRed());
    }

    @Test
    public void dragMovesDocksHalfHidesAndIsKeptButIsNoClick() throws Exception {
        FloaterView ball = reshow();
        int x = at().x, y = at().y;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 110);
        // While moving, the layout position follows the finger by the same offset: 190 across and
        // 100 down.
        assertEquals(x + 190, at().x);
        assertEquals(y + 100, at().y);
        touch(ball, MotionEvent.ACTION_UP, 200, 110);
        idle(2000);
        // On release the ball docks at 320 - 44 on the right. Its content is shifted 22, half its
        // width, off screen.
        assertEquals(320 - 44, at().x);
        assertEquals(22, ball.getChildAt(0).getTranslationX(), 0);
        // Down, move and up form a drag, so no screen is opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        reshow();
        // The docked place survives a hide and show.
        assertEquals(320 - 44, at().x);
        assertEquals(y + 100, at().y);
    }

    @Test
    public void releaseDocksToTheNearestEdge() {
        FloaterView ball = reshow();
        // The offsets are target minus current place, so the ball ends near (130, 10), nearest the
        // top edge: y becomes 0 and the content moves up 22.
        drag(ball, 0, 0, 130 - at().x, 10 - at().y);
        assertEquals(0, at().y);
        assertEquals(-22, ball.getChildAt(0).getTranslationY(), 0);
        // A drag of 416 downward from the top takes it near the bottom, where it docks at 470 -
        // 44.
        drag(ball, 0, 0, 0, 470 - 54);
        assertEquals(470 - 44, at().y);
        // At (20, 200) the left edge is nearest, so x docks to 0.
        drag(ball, 0, 0, 20 - at().x, 200 - at().y);
        assertEquals(0, at().x);
    }

    @Test
    public void clickOpensTheCenterOrAsksForLogin() throws Exception {
        FloaterView ball = reshow();
        TextView badge = badge();
        // A down and an up at one point with no move count as a click.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(UserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the center hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        // With an empty token the click opens the login screen instead.
        UserInfo.setToken(ConfigUtil.ins(a), "");
        // Only an up event is sent here, yet it still counts as a click.
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(ZCLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With no event receiver left, the click only toasts the log-in-first text.
        ZCProxy.zcsdkEventReceiver = null;
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipTogglesPauseStopsListeningRemovedTakesAllOff() {
        // Shows the GameHelper floater too, so the flip can be seen to hide both.
        GameHelper.getInstance().init(a, Template.BLUE);
        GameHelper.getInstance().showFloater();
        reshow();
        // A single event is not a full flip and leaves the ball shown.
        flip(10);
        assertNotNull(ball());
        flip();
        assertNull(ball());
        // The GameHelper floater is hidden by the same flip.
        assertFalse(com.ssy185.sdk.gamehelper.widget.floater.PluginFloater.newInstance().isShown());
        flip();
        assertNotNull(ball());
        // While paused, flips are ignored.
        ZCProxy.onPause();
        flip();
        assertNotNull(ball());
        // After resume, flips act again.
        ZCProxy.onResume();
        flip();
        assertNull(ball());
        flip();
        // onDestroy removes the ball, and later flips no longer bring it back.
        ZCProxy.onDestroy();
        assertNull(ball());
        flip();
        assertNull(ball());
    }

    @Test
    public void defaultPlaceFollowsIconPositionAndOrientation() throws Exception {
        PluginFloater f = PluginFloater.newInstance();
        // The screen size is set directly so the expected places are fixed numbers.
        f.mScreenWidth = 300;
        f.mScreenHeight = 500;
        // position, orientation, x, y: 0 middle left; rows of a third or a fifth; 5 the last row; 7 right
        for (int[] c : new int[][]{{0, 1, 4, 223}, {2, 0, 4, 228}, {5, 1, 4, 428}, {7, 1, 252, 128}}) {
            set(ConfigBean.getInstance().getGame(), "sdk_icon_position", c[0]);
            ZCProxy.screenOrientation = c[1];
            // Built without showing anything, so each case is read from the params alone.
            WindowManager.LayoutParams p = FloaterUtil.createFloaterLayoutParams(a, f);
            assertEquals(c[2], p.x);
            assertEquals(c[3], p.y);
        }
    }
}
