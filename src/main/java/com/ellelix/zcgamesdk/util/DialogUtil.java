/*
 * One shared builder for a common dialog. Setters stage a title, description, right-button text
 * and right-button listener. showDialog builds an AlertDialog with the zc_dialog_common layout and
 * then clears all four, so each showing must set them again. Only one dialog is tracked, and
 * showDialog closes the previous one first. The left button always closes; the right one runs the
 * staged listener, or closes when none was set.
 */
package com.ellelix.zcgamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * 通用提示框（单例，链式设置，showDialog 后设置复位）
 */
public class DialogUtil {

    public interface OnBtnClickListener {
        void onClick(View view);
    }

    private static DialogUtil dialogUtil;
    private AlertDialog mDialog;
    private String title;
    private String desc;
    private String btnRText;
    private OnBtnClickListener btnRListener;

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }

    public DialogUtil setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogUtil setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public DialogUtil setBtnRText(String text) {
        this.btnRText = text;
        return this;
    }

    public DialogUtil setOnBtnRClickListener(OnBtnClickListener listener) {
        this.btnRListener = listener;
        return this;
    }

    public void showDialog(Activity activity) {
        closeDialog();
        // Captured before the fields are cleared at the end, so the click handler keeps the
        // listener for this showing.
        final OnBtnClickListener listener = btnRListener;
        mDialog = new AlertDialog.Builder(activity).create();
        // show() comes first, so the custom layout then replaces the content of the dialog window.
        mDialog.show();
        mDialog.getWindow().setContentView(Util.getIdByName("layout", "zc_dialog_common"));
        ((TextView) mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_title"))).setText(title);
        ((TextView) mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_desc"))).setText(desc);
        TextView btnR = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_btn2"));
        // Without staged text, the label from the layout stays.
        if (btnRText != null) {
            btnR.setText(btnRText);
        }
        mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_btn1")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open; the listener has to call closeDialog if
                // it should close.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    closeDialog();
                }
            }
        });
        title = null;
        desc = null;
        btnRText = null;
        btnRListener = null;
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even if the dialog was not showing, so a dialog dismissed some other way is
        // dropped too.
        mDialog = null;
    }
}
