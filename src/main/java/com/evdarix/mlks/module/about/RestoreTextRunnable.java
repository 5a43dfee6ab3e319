/*
 * Final report step: it resets the long-pressed button to the text saved before the wait message.
 */
package com.evdarix.mlks.module.about;

class RestoreTextRunnable implements Runnable {

    final ReportCallback callback;

    RestoreTextRunnable(ReportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.runnable.listener.textView.setText(callback.runnable.originalText);
    }

}
