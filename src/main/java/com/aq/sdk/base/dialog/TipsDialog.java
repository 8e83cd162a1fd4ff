/*
 * Built only through Builder. The private constructor inflates the tips layout and sets the
 * content. It applies non-empty button labels over the layout's defaults and hides the left button
 * in one-button mode. The dialog can't be cancelled, so the user must press a button. Each click
 * dismisses the dialog before calling the listener.
 */
package com.aq.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aq.sdk.base.interfaces.IDialogClickListener;
import com.aq.sdk.base.utils.ResUtil;

/**
 * A message with a right (confirm) button and, unless one-button, a left (cancel) button. Either
 * button closes the dialog, then tells the listener.
 */
public class TipsDialog extends Dialog {

    private TipsDialog(Context context, final Builder builder) {
        super(context, ResUtil.getStyleId(context, "base_sdk_dialog_style"));
        setContentView(ResUtil.getLayoutId(context, "dialog_tips"));
        setCancelable(false);
        TextView content = findViewById(ResUtil.getViewId(context, "tv_tips_content"));
        TextView left = findViewById(ResUtil.getViewId(context, "tv_tips_left"));
        TextView right = findViewById(ResUtil.getViewId(context, "tv_tips_right"));
        content.setText(builder.content);
        // An empty or null label leaves the layout's own text.
        if (!TextUtils.isEmpty(builder.left)) {
            left.setText(builder.left);
        }
        if (!TextUtils.isEmpty(builder.right)) {
            right.setText(builder.right);
        }
        left.setVisibility(builder.oneBt ? View.GONE : View.VISIBLE);
        left.setOnClickListener(v -> {
            dismiss();
            // A null listener is allowed; the click then only dismisses.
            if (builder.listener != null) {
                builder.listener.onLeft();
            }
        });
        right.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.onRight();
            }
        });
    }

    /**
     * Fields start as null or false. With nothing set, the dialog shows empty content, the
     * layout's labels and both buttons.
     */
    public static class Builder {
        private String content;
        private String left;
        private String right;
        private boolean oneBt;
        private IDialogClickListener listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder setOneBt(boolean oneBt) {
            this.oneBt = oneBt;
            return this;
        }

        public Builder setListener(IDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog, which the caller still has to show(). The click handlers
         * read builder.listener at click time, so a later setListener on this builder changes what
         * already-built dialogs call.
         */
        public TipsDialog build(Context context) {
            return new TipsDialog(context, this);
        }
    }
}
