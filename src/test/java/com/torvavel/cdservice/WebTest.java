package com.torvavel.cdservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.module.jscall.JsCallFactory;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.conventionfee.BillDetailsActivity;
import com.torvavel.cdservice.ui.activity.neigou.NeigouMainActivity;
import com.torvavel.cdservice.ui.activity.report.GreenManageActivity;
import com.torvavel.cdservice.ui.activity.reward.DynamicDetailActivity;
import com.torvavel.cdservice.ui.activity.webschool.SignUpAndShareWebActivity;
import com.torvavel.cdservice.ui.activity.report.PresentationDetailActivity;
import com.torvavel.cdservice.ui.activity.report.PresentationListActivity;
import com.torvavel.cdservice.ui.activity.webview.AnniversaryActivity;
import com.torvavel.cdservice.ui.activity.webview.PDFReaderBrowserActivity;
import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;
import com.torvavel.cdservice.ui.fragments.WebBrowserFragment;
import com.torvavel.cdservice.utils.html.TagHandlerFactory;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages, the zjh:// bridge their links reach, reports and documents. */
public class WebTest extends AppTestBase {

    @Test
    public void pageLinksReachTheBridgeWhichStartsTheirScreens() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // The service tab's page is the one whose links are followed below; clickLink fetches it
        // again from its last loaded URL.
        WebView web = serviceTabWebView(main);
        clickLink(web, "公告详情");
        Activity page = next(main);
        assertTrue(page instanceof ReminderBrowserActivity);
        // The announcement page must have loaded id=1 under the backend's own URL.
        assertEquals(backend.url() + "/announcement/detail?id=1", shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl());

        // The announcement's links: a reward post's detail, then closing the page.
        clickLink(webViewIn(page.getWindow().getDecorView()), "动态详情");
        assertTrue(next(page) instanceof DynamicDetailActivity);
        // The "关闭" link finishes the announcement activity itself, not the main screen.
        clickLink(webViewIn(page.getWindow().getDecorView()), "关闭");
        assertTrue(page.isFinishing());

        // Members-only content asks to sign up first; agreeing opens the sign-up page.
        clickLink(web, "会员服务");
        // The sign-up prompt is a dialog fragment tagged "simple_dialog" that appears after the
        // link is handled, hence the wait.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
        // Its button is searched for by text in the dialog's own window, which is separate from
        // the activity's view tree.
        clickText(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getDialog().getWindow().getDecorView(), "去签到");
        Activity signUp = next(main);
        assertTrue(signUp instanceof SignUpAndShareWebActivity);
        assertEquals(backend.url() + "/activity/signup", shadowOf(webViewIn(signUp.getWindow().getDecorView())).getLastLoadedUrl());

        clickLink(web, "短信分享");
        // The SMS link starts an ACTION_SENDTO intent; its "sms_body" extra must be exactly
        // "INVITE-" for this seeded account.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("INVITE-", sms.getStringExtra("sms_body"));
    }

    @Test
    public void shareLinkWithoutWeChatSaysItIsNotInstalled() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        clickLink(serviceTabWebView(main), "分享给好友");
        // The share link opens a popup window, taken as the latest one recorded by the application
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // No WeChat app exists in the test environment, so tapping the WeChat entry ends in the
        // not-installed toast.
        popup.getContentView().findViewById(R.id.ll_wx).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followUpReportLinkListsTheVillageReportsAndOpensOne() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        clickLink(serviceTabWebView(main), "跟进报告");
        final Activity list = next(main);
        assertTrue(list instanceof PresentationListActivity);
        // The list fills after a request, so the test waits for one known title before reading all
        // visible texts at once.
        await(() -> visibleTexts(list.getWindow().getDecorView()).contains("2024年1月回访报告"));
        List<String> texts = visibleTexts(list.getWindow().getDecorView());
        assertTrue(texts.contains("回访报告"));
        // Two seeded titles must be absent, which shows the list is filtered rather than listing
        // every report.
        assertFalse(texts.contains("2023年度满意度调查"));
        assertFalse(texts.contains("青羊小区2024年1月回访报告"));

        clickText(list.getWindow().getDecorView(), "2024年1月回访报告");
        Activity detail = next(list);
        assertTrue(detail instanceof PresentationDetailActivity);
        texts = visibleTexts(detail.getWindow().getDecorView());
        // The detail screen shows its own heading and a "下载附件" entry for the attachment.
        assertTrue(texts.contains("一月回访报告"));
        assertTrue(texts.contains("下载附件"));
    }

    @Test
    public void reportWhoseAttachmentWasWithdrawnSaysItIsGone() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        clickLink(serviceTabWebView(main), "跟进报告");
        final Activity list = next(main);
        // The report whose attachment was withdrawn is still listed; opening it ends in the
        // "报告不存在" toast, which comes after a request, hence await.
        await(() -> viewWithText(list.getWindow().getDecorView(), "2023年12月回访报告（附件已撤回）") != null);
        clickText(list.getWindow().getDecorView(), "2023年12月回访报告（附件已撤回）");
        await(() -> "报告不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void greenBannerListsTheCompanyDocumentsAndOpensThePdf() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // The green banner is shown only once the village's data is loaded, so the test waits
        // before checking the activity banner.
        await(() -> main.findViewById(R.id.iv_green_manage_banner).isShown());
        // No anniversary campaign in this village.
        assertFalse(main.findViewById(R.id.iv_activity_banner).isShown());
        main.findViewById(R.id.iv_green_manage_banner).performClick();
        final Activity list = next(main);
        assertTrue(list instanceof GreenManageActivity);
        // All three document titles must be listed before one is opened.
        await(() -> visibleTexts(list.getWindow().getDecorView()).containsAll(Arrays.asList("绿化管理手册", "草坪养护标准", "病虫害防治指引")));

        clickText(list.getWindow().getDecorView(), "绿化管理手册");
        Activity reader = next(list);
        assertTrue(reader instanceof PDFReaderBrowserActivity);
        assertTrue(visibleTexts(reader.getWindow().getDecorView()).contains("绿化管理手册"));
        // The reader's URL is fetched directly and its body must start with the PDF header, so the
        // page loads the document itself.
        assertTrue(fetch(shadowOf(webViewIn(reader.getWindow().getDecorView())).getLastLoadedUrl()).startsWith("%PDF-"));
    }

    @Test
    public void anniversaryBannerOpensTheCampaignWhoseShareNeedsWeChat() throws Exception {
        // A different seeded account, whose village does run the campaign, so its activity banner
        // is shown.
        final MainActivity main = logIn("13800001401", "123456");
        await(() -> main.findViewById(R.id.iv_activity_banner).isShown());
        main.findViewById(R.id.iv_activity_banner).performClick();
        Activity campaign = next(main);
        assertTrue(campaign instanceof AnniversaryActivity);
        assertEquals(backend.url() + "/anniversary/index", shadowOf(webViewIn(campaign.getWindow().getDecorView())).getLastLoadedUrl());
        campaign.findViewById(R.id.iv_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The friend-share entry of the campaign popup does its own WeChat check, with a toast
        // text that differs from the service page's.
        popup.getContentView().findViewById(R.id.ll_friend).performClick();
        assertEquals("未安装微信客户端，无法进行分享!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jumpTagsBecomeLinksAndADynamicsLinkOpensItsDetail() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        // TagHandlerFactory turns each <jump target="..."> element into its inner text carrying a
        // ClickableSpan; the tags themselves are gone from the result.
        SpannableStringBuilder text = new TagHandlerFactory(main,
                "看<jump target=\"ojzh://shangfaling/detail/501\">点赞</jump>和<jump target=\"ojzh://weixiu/new\">报修</jump>").parse();
        assertEquals("看点赞和报修", text.toString());
        // Two jump tags give exactly two clickable spans over the text.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // Characters 1 to 2 hold the first link's text, so this clicks the dynamics link; a null
        // view is passed since the click only needs the target.
        text.getSpans(1, 2, ClickableSpan.class)[0].onClick(null);
        Activity detail = next(main);
        assertTrue(detail instanceof DynamicDetailActivity);
        // The number 501 at the end of the target arrives as the id of the DynamicItemBean extra
        // "dynamic_bean".
        assertEquals(Long.valueOf(501), ((DynamicItemBean) detail.getIntent().getParcelableExtra("dynamic_bean")).getId());
    }

    @Test
    public void billLinkWithoutACustomerIdOpensTheBillScreenOfTheNamedOwner() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        // The URL carries house, village, name and address (the last two percent-encoded) but no
        // customer id; the bill screen still opens and then shows the owner's name.
        new JsCallFactory(main).handleUrl("zjh://call?action=billDetail&house_id=101101&village_id=101"
                + "&customer_name=%E5%88%98%E6%B4%8B&address=1%E6%A0%8B101");
        Activity bill = next(main);
        assertTrue(bill instanceof BillDetailsActivity);
        awaitText(bill, "刘洋");
    }

    @Test
    public void mallTileOpensTheMallPageOfTheVillageWhoseShareNeedsWeChat() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        // The mall tile's label is shown only after the home data loads.
        await(() -> viewWithText(main.getWindow().getDecorView(), "内购商城") != null);
        clickText(main.getWindow().getDecorView(), "内购商城");
        Activity mall = next(main);
        assertTrue(mall instanceof NeigouMainActivity);
        WebView web = webViewIn(mall.getWindow().getDecorView());
        // The mall URL carries village_id=101, the village of this account.
        assertEquals(backend.url() + "/mall/index?village_id=101", shadowOf(web).getLastLoadedUrl());
        clickLink(web, "分享商品");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureChosenForTheServicePageReachesThePage() throws Exception {
        final MainActivity main = logIn("13800000001", "123456");
        WebView web = serviceTabWebView(main);
        // The chooser callback takes a Uri[]; answers::add records every value the app passes
        // back, so the count can be checked.
        final List<Uri[]> answers = new ArrayList<>();
        // Calls the app's WebChromeClient as the WebView would when a page asks for a file; the
        // params argument is null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        ListView ways = (ListView) dialog(main).findViewById(R.id.sdl__listview);
        // Position 1 of the dialog's list picks the second way to get a picture, which starts a
        // chooser intent.
        ways.performItemClick(null, 1, 1);
        final Intent[] pick = new Intent[1];
        // The intent is kept in a one-element array so the lambda can set it; each poll consumes
        // one started intent until an ACTION_CHOOSER one is seen.
        await(() -> (pick[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(pick[0].getAction()));

        // The picker covers the main screen while the person chooses, then hands the picture back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // The picture is handed back between pause and resume, the order a real picker covering
        // the screen produces.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(picture));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The callback must be called exactly once, with an array holding only the picked URI.
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picture}, answers.get(0));
    }

    /** Opens the main screen's service tab and returns the web view of its page. */
    static WebView serviceTabWebView(final MainActivity main) throws Exception {
        ((RadioButton) main.findViewById(R.id.tab_service_workorder_btn)).setChecked(true);
        // The tab's fragment is swapped in after the check, so the test waits until the shown
        // fragment is the web one.
        await(() -> shownFragment(main) instanceof WebBrowserFragment);
        final WebView web = webViewIn(shownFragment(main).getView());
        // clickLink needs the loaded URL, so this waits until the page load has started.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    static String fetch(String url) throws Exception {
        // The body is decoded as UTF-8 so the Chinese link texts match the pattern.
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    static byte[] fetchBytes(String url) throws Exception {
        // getInputStream throws an IOException on an error status, which fails the test with that
        // error.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Reads the stream to its end; try-with-resources closes the stream but does not
            // disconnect the connection.
            return in.readAllBytes();
        }
    }

    /** The system web view on the screen (the TBS web view wraps one). */
    static WebView webViewIn(View root) {
        // Depth-first search: the root itself, then each child in order; the first WebView found
        // is returned.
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
        // Returns null when the tree holds no WebView, so callers get a null rather than an
        // exception.
        return null;
    }

    /** Fetches the page the web view shows and follows its link with this text as the WebView would. */
    static void clickLink(WebView web, String text) throws Exception {
        String html = fetch(shadowOf(web).getLastLoadedUrl());
        // The anchor must be written exactly as <a href="...">text</a> with no other attributes;
        // the text is quoted so characters such as brackets match literally.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        if (!m.find()) {
            fail("no link " + text + " in " + html);
        }
        // Undoes HTML entity escaping in the href; &amp; is replaced last, so "&amp;lt;" becomes
        // "&lt;" and not "<".
        String href = m.group(1).replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
        // The app's WebViewClient decides what the href starts, just as with a real link tap; its
        // return value is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
    }
}
