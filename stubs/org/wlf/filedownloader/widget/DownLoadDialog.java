// Stand-in for the publisher's FileDownloader fork's DownLoadDialog: a progress dialog on the
// dialog_download layout (ProgressBar "pb", TextView "tv"), looked up by name.
package org.wlf.filedownloader.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownLoadDialog extends Dialog {
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public DownLoadDialog(Context context, int themeResId) {
        super(context, themeResId);
        String pkg = context.getPackageName();
        setContentView(context.getResources().getIdentifier("dialog_download", "layout", pkg));
        mProgressBar = (ProgressBar) findViewById(context.getResources().getIdentifier("pb", "id", pkg));
        mTextView = (TextView) findViewById(context.getResources().getIdentifier("tv", "id", pkg));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }
}
