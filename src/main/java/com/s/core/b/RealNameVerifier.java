/*
 * Shows a real-name dialog built in code, validates the name and ID number locally, then sends
 * them with the uid to idcardadd through ApiClient. ConfirmListener reads the verifier's
 * package-private fields and shows a loading indicator during the request. On a successful reply
 * it passes the status to Callback and closes the dialog. Any other outcome shows a toast and
 * leaves the non-cancellable dialog open for another try.
 */
package com.s.core.b;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.s.core.c.DebugLog;
import com.s.core.c.LoadingIndicator;
import com.s.core.d.ResponseBase;
import com.s.core.e.StringResources;
import com.s.core.g.ApiCallback;
import com.s.core.g.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证弹窗：姓名 + 身份证号，提交到SY接口 idcardadd，成功后回调认证状态
 * （确认按钮的监听器是 ConfirmListener）
 */
public class RealNameVerifier {

    private static final String LOG_TAG = "SYSDK";

    private static final String SDK_VERSION = "1.0.0";

    /**
     * Weights for the first 17 digits of an 18-digit ID. checkIdNumber multiplies each digit by
     * its weight and sums the products.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Indexed by the weighted sum mod 11 to give the expected 18th character, so remainder 2
     * expects X.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    public interface Callback {
        void onVerified(String status);
    }

    final Context context;
    final String uid;
    final EditText nameInput;
    final EditText idNumberInput;
    final Callback callback;
    private final Dialog dialog;

    public RealNameVerifier(Context context, String uid, Callback callback) {
        this.context = context;
        this.uid = uid;
        this.callback = callback;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding converted with the screen density, e.g. 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        nameInput = new EditText(context);
        nameInput.setHint("真实姓名");
        idNumberInput = new EditText(context);
        idNumberInput.setHint("身份证号码");
        Button confirm = new Button(context);
        confirm.setText("提交认证");
        confirm.setOnClickListener(new ConfirmListener(this));
        layout.addView(nameInput);
        layout.addView(idNumberInput);
        layout.addView(confirm);

        dialog = new Dialog(context);
        dialog.setTitle("实名认证");
        dialog.setContentView(layout);
        // 未实名不能进入游戏，不允许取消
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    void close() {
        dialog.dismiss();
    }

    /**
     * Static bridge that gives ConfirmListener access to the private check.
     */
    static boolean isValidIdNumber(RealNameVerifier verifier, String id) {
        return verifier.checkIdNumber(id);
    }

    /**
     * 18位：前17位数字 + 校验位（加权和模11）；15位：全数字
     */
    private boolean checkIdNumber(String id) {
        // 15-digit IDs carry no check character, so only all-digit content is tested;
        // 110105850101123 passes.
        if (id.length() == 15) {
            return id.matches("\\d{15}");
        }
        // Any length other than 15 or 18 fails here, as does a non-digit in the first 17 places.
        // The last place may be a digit, X or x.
        if (id.length() != 18 || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        // Worked example: 11010519491231002X gives a weighted sum of 167, and 167 % 11 = 2. Index
        // 2 of ID_CHECK_CODES is X, so the number passes.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match the X check code.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    static class ConfirmListener implements View.OnClickListener {
        final RealNameVerifier verifier;

        ConfirmListener(RealNameVerifier verifier) {
            this.verifier = verifier;
        }

        @Override
        public void onClick(View v) {
            // Input is read as typed, without trimming, so a name made of spaces passes the empty
            // check.
            String name = verifier.nameInput.getText().toString();
            String id = verifier.idNumberInput.getText().toString();
            DebugLog.d("uid=" + verifier.uid + ", name=" + name + ", id=" + id);
            // Checks run in order and stop at the first failure: empty name, empty id, then format
            // and checksum. Each message is looked up by key through StringResources.
            if(name.isEmpty()) {
                Toast.makeText(verifier.context, StringResources.getInstance().getString("empty_real_name"), Toast.LENGTH_SHORT).show();
            } else if(id.isEmpty()) {
                Toast.makeText(verifier.context, StringResources.getInstance().getString("empty_id_number"), Toast.LENGTH_SHORT).show();
            } else if(!RealNameVerifier.isValidIdNumber(verifier, id)) {
                Toast.makeText(verifier.context, StringResources.getInstance().getString("invalid_id_number"), Toast.LENGTH_SHORT).show();
            } else {
                final LoadingIndicator handler = new LoadingIndicator(verifier.context);
                handler.showProgressDialog(StringResources.getInstance().getString("loading"));
                Map<String, String> params = new HashMap<>();
                params.put("uid", verifier.uid);
                params.put("name", name);
                params.put("idcard", id);
                ApiClient.request(verifier.context, 2, "idcardadd", params, new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handler.dismissProgressDialog();
                        ResponseBase resp = new ResponseBase(response);
                        if(resp.success) {
                            // Status falls back to "1" when the reply has no data object or no
                            // real_name_status key.
                            String status = resp.data == null ? "1" : resp.data.optString("real_name_status", "1");
                            verifier.callback.onVerified(status);
                            verifier.close();
                        } else {
                            // A rejected submission shows the server message and keeps the dialog
                            // open.
                            Toast.makeText(verifier.context, resp.message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int errno, String message) {
                        handler.dismissProgressDialog();
                        Toast.makeText(verifier.context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
