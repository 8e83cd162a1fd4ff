/*
 * A base AsyncTask that can show a progress dialog from onPreExecute until the task finishes or is
 * cancelled; cancelling the dialog cancels the task. Subclasses override doInBackground. A
 * subclass that overrides onPostExecute must call super, or the dialog stays up.
 */
package com.ck.sdk.utils.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CustomDialog;

/**
 * AsyncTask that shows a progress dialog while it runs (when asked to and run from an Activity).
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context mContext;
    protected CustomDialog mProgressDialog;

    public BaseAsyncTask(Context context, boolean showDialog, boolean cancelable) {
        mContext = context;
        // The dialog needs an Activity window, so for any other context mProgressDialog stays null
        // and every dialog step below is skipped.
        if (showDialog && context instanceof Activity) {
            mProgressDialog = new CustomDialog(context, UniR.getStyleId(context, "CustomDialog"));
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling with interruption leads to onCancelled() instead of
                    // onPostExecute(), and onCancelled() also dismisses the dialog.
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPreExecute() {
        // The cast holds because a dialog is only created for an Activity. Showing is skipped when
        // that Activity is finishing, since its window is going away.
        if (mProgressDialog != null && !((Activity) mContext).isFinishing()) {
            mProgressDialog.show();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Returns null until a subclass overrides it.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
