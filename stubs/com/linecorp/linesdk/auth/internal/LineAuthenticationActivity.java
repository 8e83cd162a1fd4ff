/*
 * Stand-in for the LINE SDK's login screen (com.linecorp.linesdk.auth.internal.LineAuthenticationActivity): the
 * stand-in user signs in at once, so it returns RESULT_OK with its own intent, which LineLoginApi reads.
 */
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
