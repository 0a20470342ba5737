package com.dravinix.kpinyin;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pp.sdk.AgentCommActivity;
import com.pp.sdk.MtWvActivity;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.WindPPUtil;
import com.pp.sdk.XieYiActivity;
import com.pp.sdk.u.R;
import com.veltavel.comm.XyunregActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyScreensTest extends AppTestBase {

    /**
     * Reads a TextView's text by id on any of the screens below.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void policyAgreementsAndAgentPages() throws Exception {
        launchAndAgree();

        WindPPUtil.showPrivcyDlg(0);
        // The screens start through posted work, so the looper must run before next() can find
        // them.
        idle();
        PrivActivity priv = next(PrivActivity.class);
        assertEquals("隐私政策", text(priv, R.id.ad_title));
        String local = text(priv, R.id.ad_description);
        // The bundled text is shown before the server answers, with the "_name_" placeholder
        // already filled in.
        assertTrue(local.contains("应用名称：儿童拼音王国") && local.contains("contact_b") && !local.contains("_name_"));
        waitFor(() -> text(priv, R.id.ad_description).contains("服务器最新版"));
        TextView policy = priv.findViewById(R.id.ad_description);
        assertTrue(policy.getText().toString().contains("示例乙科技有限公司"));
        // The server's text carries exactly one clickable link, which opens a web page screen.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(policy);
        MtWvActivity web = next(MtWvActivity.class);
        assertEquals("http://vendor-three.example/priv/infoSdkWX.html",
                shadowOf((android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // The argument picks the agreement: 1 gives the user agreement, and 100 gives the user and
        // member agreement.
        WindPPUtil.showXieYiDlg(1);
        idle();
        XieYiActivity user = next(XieYiActivity.class);
        assertEquals("用户服务协议", text(user, R.id.ad_title));
        waitFor(() -> text(user, R.id.ad_description).contains("用户服务协议（服务器最新版）"));

        WindPPUtil.showXieYiDlg(100);
        idle();
        XieYiActivity member = next(XieYiActivity.class);
        assertEquals("用户&会员服务协议", text(member, R.id.ad_title));
        assertTrue(text(member, R.id.ad_description).contains("会员服务由示例乙科技有限公司提供"));

        WindPPUtil.showUnRegXieYiDlg(0);
        idle();
        XyunregActivity unreg = next(XyunregActivity.class);
        assertEquals("账号注销协议", text(unreg, R.id.ad_title));
        assertTrue(text(unreg, R.id.ad_description).contains("注销[儿童拼音王国]的微信登录账号"));
        waitFor(() -> text(unreg, R.id.ad_description).contains("服务器最新版"));
        // The placeholder is filled in the server's text as well as the bundled one.
        assertFalse(text(unreg, R.id.ad_description).contains("_APP_REG_NAME_"));

        WindPPUtil.showCommAgent(0);
        idle();
        AgentCommActivity agent = next(AgentCommActivity.class);
        String page = text(agent, R.id.ad_description);
        // The agent page also shows the filing number and its lookup address.
        assertTrue(page.contains("应用名称：儿童拼音王国") && page.contains("APP备案号") && page.contains("https://beian.miit.gov.cn"));
    }
}
