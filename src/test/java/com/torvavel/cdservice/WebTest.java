package com.torvavel.cdservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.report.PresentationListActivity;
import com.torvavel.cdservice.ui.fragments.WebBrowserFragment;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17, 18, 66-68: the app's web pages, the zjh:// bridge their links reach, reports and documents. */
public class WebTest extends AppTestBase {

    @Test
    public void serviceTabPageLinkReachesTheBridge() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.tab_service_workorder_btn)).setChecked(true);
        await(() -> shownFragment(main) instanceof WebBrowserFragment);
        WebView web = webViewIn(shownFragment(main).getView());
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        clickLink(web, "跟进报告");
        Activity list = next(main);
        assertTrue(list instanceof PresentationListActivity);
        assertEquals(1, list.getIntent().getIntExtra("type", 0));
    }

    /** The system web view on the screen (the TBS web view wraps one). */
    static WebView webViewIn(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fetches the page the web view shows and follows its link with this text as the WebView would. */
    static void clickLink(WebView web, String text) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        if (!m.find()) {
            fail("no link " + text + " in " + html);
        }
        String href = m.group(1).replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
    }
}
