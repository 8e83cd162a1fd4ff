/*
 * Shows two SDK widgets directly on the base Activity, checks what they display or load, and
 * clicks their buttons: the terms dialog must tick its second box, call the agree listener and
 * close, and the web-view dialog must load its URL and report close.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CkAgreeClauseDialog;
import com.ck.sdk.widget.WebViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CkWidgetsTest extends CkTestBase {

    @Test
    public void agreeClauseShowsTheTermsAndAgreeTicksBoth() {
        List<String> got = new ArrayList<>();
        CkAgreeClauseDialog terms = new CkAgreeClauseDialog(activity);
        terms.setOnAgreeClickListener(dialog -> got.add("agree"));
        terms.show();
        // Showing the terms dialog sets the last game action to 1120.
        assertEquals(1120, GameState.gameLastAction);
        assertEquals("Terms of service (placeholder).\n", ((TextView) terms.findViewById(UniR.getViewID("tvCkAgreeOne"))).getText().toString());
        // The agree button ticks cbCKAgreeTwo, calls the listener once and dismisses the dialog.
        terms.findViewById(UniR.getViewID("btnCkAgree")).performClick();
        assertTrue(((CheckBox) terms.findViewById(UniR.getViewID("cbCKAgreeTwo"))).isChecked());
        assertEquals("[agree]", got.toString());
        assertFalse(terms.isShowing());
    }

    @Test
    public void webViewDialogLoadsItsPageAndReportsClose() {
        List<String> got = new ArrayList<>();
        WebViewDialog page = new WebViewDialog(activity, "http://127.0.0.1:18765/ckol/web/help");
        // The listener is set before show so that the close click is recorded.
        page.setiDialogListener(() -> got.add("close"));
        page.show();
        assertEquals("http://127.0.0.1:18765/ckol/web/help",
                shadowOf((WebView) page.findViewById(UniR.getViewID("web_operation"))).getLastLoadedUrl());
        // The close button calls the listener and dismisses the dialog.
        page.findViewById(UniR.getViewID("iv_operation_close")).performClick();
        assertEquals("[close]", got.toString());
        assertFalse(page.isShowing());
    }
}
