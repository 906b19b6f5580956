/*
 * Checks that ShowWebView hands WebViewActivity its URL and title, by building that activity from
 * the started intent.
 */
package com.elnotro.englishabc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends AppTestCase {
    @Test
    public void webViewShowsTitleAndLoadsUrl() {
        activity.ShowWebView("https://example.com/help", "Help");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Help", web.getActionBar().getTitle().toString());
        // The WebView is the content frame's first child, since WebViewActivity sets it as the
        // content view.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/help", shadowOf(view).getLastLoadedUrl());
    }
}
