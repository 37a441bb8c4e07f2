/*
 * Checks how Alipay turns a PayTask result into calls on its AlipayResultCallBack, with PayTask's
 * test result status set before each payment. The pay helper writes each callback as a word and
 * waits for the final complete, so every expected string ends in complete.
 */
package com.ellelix.zcgamesdk.plugin.pay.alipay;

import com.alipay.sdk.app.PayTask;
import com.kepan.lcsg2.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    /**
     * Returns the callbacks heard for one payment, in order. For example, status 6002 gives
     * "error3 complete". TestSupport.await idles the main looper while it waits, so callbacks
     * posted there are delivered before the string is read.
     */
    private static String pay(String order) throws InterruptedException {
        StringBuilder heard = new StringBuilder();
        new Alipay(RuntimeEnvironment.getApplication(), order, new Alipay.AlipayResultCallBack() {
            public void onSuccess() { heard.append("success "); }
            public void onComplete() { heard.append("complete"); }
            public void onDealing() { heard.append("dealing "); }
            public void onError(int code) { heard.append("error").append(code).append(' '); }
            public void onCancel() { heard.append("cancel "); }
        }).doPay();
        TestSupport.await(() -> heard.toString().endsWith("complete"));
        return heard.toString();
    }

    /**
     * Runs both before and after each test, so a status set in one test never carries into the
     * next. The null state is what billingAnswersUnpaid relies on.
     */
    @Before
    @After
    public void unpaid() {
        PayTask.setTestResultStatus(null);
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        // With no status set, the payment ends as cancel and then complete.
        assertEquals("cancel complete", pay("out_trade_no=ZC1&total_amount=30"));
    }

    @Test
    public void resultCodesMapOntoTheCallback() throws Exception {
        String[] codes = {"9000", "8000", "6002", "4000"};
        StringBuilder all = new StringBuilder();
        // Each payment is awaited before the next status is set, so the joined string follows the
        // order of codes: 9000, 8000, 6002 and 4000 give success, dealing, error3 and error2.
        for (String code : codes) {
            PayTask.setTestResultStatus(code);
            all.append(pay("out_trade_no=ZC2")).append(';');
        }
        assertEquals("success complete;dealing complete;error3 complete;error2 complete;", all.toString());
    }
}
