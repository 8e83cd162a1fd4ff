package com.ck.sdk.utils.net;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask that keeps the context it works for; no dialog.
 */
public abstract class ChildThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context context;

    public ChildThreadAsyncTask(Context context) {
        this.context = context;
    }
}
