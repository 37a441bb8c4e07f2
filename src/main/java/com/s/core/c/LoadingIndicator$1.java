package com.s.core.c;

import android.app.ProgressDialog;

class LoadingIndicator$1 implements Runnable {
   final LoadingIndicator indicator;
   final String message;

   LoadingIndicator$1(LoadingIndicator indicator, String message) {
      this.indicator = indicator;
      this.message = message;
   }

   @Override
   public void run() {
      if(indicator.dialog == null) {
         indicator.dialog = new ProgressDialog(indicator.getContext());
      }

      indicator.dialog.setMessage(this.message);
      indicator.dialog.setCanceledOnTouchOutside(false);
      indicator.dialog.setCancelable(false);
      indicator.dialog.show();
   }
}
