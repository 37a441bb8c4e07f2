package com.s.core.c;

class LoadingIndicator$2 implements Runnable {
   final LoadingIndicator indicator;

   LoadingIndicator$2(LoadingIndicator indicator) {
      this.indicator = indicator;
   }

   @Override
   public void run() {
      indicator.dialog.cancel();
      indicator.dialog.dismiss();
   }
}
