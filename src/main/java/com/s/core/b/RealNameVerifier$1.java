package com.s.core.b;

import android.view.View;
import android.widget.Toast;

import com.s.core.c.DebugLog;
import com.s.core.c.LoadingIndicator;
import com.s.core.d.ResponseBase;
import com.s.core.e.StringResources;
import com.s.core.g.ApiCallback;
import com.s.core.g.ApiClient;

import java.util.HashMap;
import java.util.Map;

class RealNameVerifier$1 implements View.OnClickListener {
   final RealNameVerifier verifier;

   RealNameVerifier$1(RealNameVerifier verifier) {
      this.verifier = verifier;
   }

   @Override
   public void onClick(View v) {
      String name = verifier.nameInput.getText().toString();
      String id = verifier.idNumberInput.getText().toString();
      DebugLog.d("uid=" + verifier.uid + ", name=" + name + ", id=" + id);
      if(name.isEmpty()) {
         Toast.makeText(verifier.context, StringResources.getInstance().getString("empty_real_name"), 0).show();
      } else if(id.isEmpty()) {
         Toast.makeText(verifier.context, StringResources.getInstance().getString("empty_id_number"), 0).show();
      } else if(!RealNameVerifier.isValidIdNumber(verifier, id)) {
         Toast.makeText(verifier.context, StringResources.getInstance().getString("invalid_id_number"), 0).show();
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
                  String status = resp.data == null ? "1" : resp.data.optString("real_name_status", "1");
                  verifier.callback.onVerified(status);
                  verifier.close();
               } else {
                  Toast.makeText(verifier.context, resp.message, 0).show();
               }

            }

            @Override
            public void onFailure(int errno, String message) {
               handler.dismissProgressDialog();
               Toast.makeText(verifier.context, message, 0).show();
            }
         });
      }
   }
}
