/*
 * Loads, fills in and shows privacy-agreement text, and records whether the user accepted it. The
 * text comes from one of two places: a remote file fetched on a background task (ReqNet calls
 * fetchPrivText and hands the result to a Handler as message 1000), or a GBK raw resource that is
 * then URL-decoded. bindText and its variants replace placeholder tokens from arrays indexed by
 * PrivActivity.COMP_TYPE and put the result on a TextView. processClick then changes its links so
 * that a tap opens MtWvActivity through the activity held in _activity. Acceptance is kept as a
 * non-empty string under prv_data in the activity's private preferences.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pp.sdk.u.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PrivUtil {

    /**
     * Bundle key under which ReqNet stores the decoded text in the message it sends to the
     * handler.
     */
    public static String PRI_MSG = "netPriStr";
    /**
     * Preferences key for acceptance: "1" after receiveXieyi, and empty after rejectXieyi or
     * before any choice is made.
     */
    public static final String prv_data = "prv_data";
    /**
     * Only bindTextII replaces this token, using the app name in square brackets.
     */
    private static String regNamePlaceholder = "_APP_REG_NAME_";
    /**
     * Only bindTextII replaces this token, with one of two names chosen by PRIV_SDK_TYPE.
     */
    private static String zhTypePlaceholder = "_ZH_TYPE_";
    /**
     * bindText matches this markup exactly and replaces it only when a registration number longer
     * than one character is found.
     */
    private static String beianTag = "<font color=\"#FFFFFF\">APPbeian</font>";
    /**
     * Replaced by a labelled app name, or by nothing when APP_NAME still has fewer than two
     * characters.
     */
    private static String appNamePlaceholder = "_appname_";

    /**
     * Put into the HTML remote path; for example, 11 gives
     * "/apppriv/privapi/v11/htmpriv_<type>.txt". Changed through setPrivVersion.
     */
    protected static int priv_version = 11;
    /**
     * These arrays run in parallel: each is indexed by PrivActivity.COMP_TYPE. So each one needs
     * more than COMP_TYPE entries, or the lookup throws ArrayIndexOutOfBoundsException. The values
     * must not contain '$' or '\', because replaceAll treats them as special in replacement
     * strings.
     */
    private static String[] companyNames = {"示例甲", "示例乙", "示例丙"};
    private static String[] techNames = {"技术", "科技", "科技"};
    private static String[] contactEmails = {"contact_a", "contact_b","contact_c"};
    private static String[] companyAddresses = {"示例市示例区示例路1号101室", "示例市示例区示例路2号202室"
            , "示例市示例区示例街3号303房"};
    /**
     * Base URL used by fetchPrivText, indexed by COMP_TYPE.
     */
    public static String[] priv_domains = {"https://ap.vendor-one.example", "https://wx.vendor-two.example", "https://wx.vendor-two.example"};

    /**
     * Base for the URL built by getSdkInfoShareUrt. The file name is appended directly, so each
     * entry needs its trailing slash.
     */
    public static String[] privHTML_domains = {"http://vendor-one.example/beibao/priv/", "http://vendor-three.example/priv/", "http://vendor-three.example/priv/"};
    private static String rejectMessage = "您拒绝了隐私协议。在您同意之前，App不会读取您手机的个人信息！ ";

    /**
     * Chooses which remote file is fetched, and whether bound text is parsed as HTML or shown as
     * plain text.
     */
    public static boolean isHtml = true;

    /**
     * Set by bindText and read by MyURLSpan.onClick; until bindText has run, tapping a link starts
     * nothing.
     */
    public static Activity _activity;

    /**
     * Uses getPreferences, which belongs to the given activity, so values saved through one
     * activity class are not seen through another.
     */
    public static String GetData(Activity act, String key, String dv) {
        SharedPreferences sp = act.getPreferences(Activity.MODE_PRIVATE);
        return sp.getString(key, dv);
    }

    /**
     * Returns the package name from PackageManager, or "" if the lookup throws.
     */
    public static String GetPkg(Activity mainActivity) {
        try {
            PackageManager manager = mainActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mainActivity.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs fetchPrivText off the main thread. Nothing is sent when the body has 100 characters or
     * fewer (this includes the "" returned on failure) or when decoding throws, so the handler
     * must keep its own fallback text. The callback returns true in every case.
     */
    public static void ReqNet(final Handler handler) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String newstr = fetchPrivText();
                if (newstr.length() > 100) {
                    try {
                        newstr = URLDecoder.decode(newstr, "utf-8");
                        // obtainMessage binds the message to this handler, so sendToTarget
                        // delivers it on the handler's own looper thread rather than on the
                        // background thread.
                        final Message msg = handler.obtainMessage();
                        msg.what = 1000;
                        Bundle data = new Bundle();
                        data.putString(PRI_MSG, newstr);
                        msg.setData(data);
                        msg.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        PPLogUtil.e(e.toString());
                    }
                } else {
                    PPLogUtil.i("RequestNetPriv too shot .newstr=" + newstr);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute();
    }

    public static void SaveData(Activity act, String key, String dvalue) {
        SharedPreferences sp = act.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, dvalue);
        editor.commit();
    }




    /**
     * For example, with isHtml true, version 11 and type "WX" the URL is domain +
     * "/apppriv/privapi/v11/htmpriv_WX.txt". With isHtml false and COMP_TYPE 1 it is domain +
     * "/apppriv/privapi/commpriv_1.txt". The body is returned only on HTTP 200; any other status
     * leaves "".
     */
    private static String fetchPrivText() {
        String domain = priv_domains[PrivActivity.COMP_TYPE];
        String urlStr = domain + "/apppriv/privapi/v"+priv_version+"/htmpriv_"+PrivActivity.PRIV_SDK_TYPE+".txt";
        if (!PrivUtil.isHtml) {
            urlStr = domain + "/apppriv/privapi/" + "commpriv_" + PrivActivity.COMP_TYPE + ".txt";
        }
        PPLogUtil.i("RequestNetPriv url=" + urlStr);
        String resString = "";
        try {
            // A new client is built on each call. The finally block shuts down its connection
            // manager whether or not the request succeeds, which releases its connections.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(urlStr);
            try {
                //执行Get方法
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    resString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    // Logs only the first 30 characters of a long body.
                    if (resString != null && resString.length() > 30) {
                        PPLogUtil.i("RequestNetPriv resString (30...)=" + resString.substring(0, 30));
                    } else {
                        PPLogUtil.i("RequestNetPriv resString =" + resString);
                    }
                }
            } catch (Exception e) {
                PPLogUtil.i("发送GET请求出现异常！" + e.getMessage());
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            PPLogUtil.i("发送GET请求出现异常！" + e.getMessage());
            e.printStackTrace();
            return "";
        }

        return resString;
    }

    /**
     * Stores the activity for later link taps, then fills the four company tokens for COMP_TYPE.
     * replaceAll reads each token as a regex, and these plain-letter tokens match literally.
     */
    public static String bindText(String privStr, TextView tv, Activity activity) {
        _activity = activity;
        String newstr = privStr.replaceAll("_name_", companyNames[PrivActivity.COMP_TYPE]).
                replaceAll("_tech_", techNames[PrivActivity.COMP_TYPE]).
                replaceAll("_email_", contactEmails[PrivActivity.COMP_TYPE]).
                replaceAll("_addr_", companyAddresses[PrivActivity.COMP_TYPE]);

        if (newstr.indexOf(beianTag) > -1) {
            PPLogUtil.i("APPBEIAN need bind");
            // Looks up the number through WindPPUtil._activity, not through the activity passed
            // in.
            String agentbeian = AgentCommActivity.getBeiAnNoByName(WindPPUtil._activity);
            if (agentbeian != null && agentbeian.length() > 1) {
                newstr = newstr.replaceAll(beianTag, "APP备案号：" + agentbeian + "<br>" + WindPPUtil.beianlink);
            }
        }

        if (newstr.indexOf(PrivUtil.appNamePlaceholder) > -1) {
            // A name shorter than two characters counts as unknown, so getUMengName(null) is
            // called to fill it and APP_NAME is read again afterwards.
            if (WindPPUtil.APP_NAME.length() < 2) {
                PPLogUtil.i("privUtil.getUMengName org");
                WindPPUtil.getUMengName(null);
            }
            String app_name = WindPPUtil.APP_NAME.length() > 1 ? ("应用名称：" + WindPPUtil.APP_NAME) : "";
            newstr = newstr.replaceAll(PrivUtil.appNamePlaceholder, app_name);
        }
        PPLogUtil.i("bindText:" + newstr);
        // The HTML path yields URLSpans for processClick to rewrite; the plain path shows the
        // string unchanged.
        if (PrivUtil.isHtml) {
            tv.setText(Html.fromHtml(newstr));
        } else {
            tv.setText(newstr);
        }
        // Must come after setText, because processClick reads spans from the text the TextView
        // currently holds.
        processClick(tv);
        return newstr;
    }

    /**
     * Calls bindText first, which already sets the text and rewrites links. It then replaces two
     * more tokens in the returned source string and sets and rewrites the text again. For example,
     * APP_NAME "Demo" becomes "[Demo]".
     */
    public static String bindTextII(String privStr, TextView tv, Activity activity) {
        String newstr = bindText(privStr, tv, activity);  //先绑定原先的占位符处理
        if (WindPPUtil.APP_NAME.length() < 2) {
            PPLogUtil.i("privUtil.getUMengName org");
            WindPPUtil.getUMengName(null);
        }
        String app_name = WindPPUtil.APP_NAME.length() > 1 ? ("[" + WindPPUtil.APP_NAME + "]") : "";
        newstr = newstr.replaceAll(PrivUtil.regNamePlaceholder, app_name);
        // Only the exact value "HW" picks the first name; every other value, null included, picks
        // the second.
        String sdk_name = ("HW".equals(PrivActivity.PRIV_SDK_TYPE) ? "华为" : "微信");
        newstr = newstr.replaceAll(PrivUtil.zhTypePlaceholder, sdk_name);
        PPLogUtil.i("bindTextII:" + newstr);
        if (PrivUtil.isHtml) {
            tv.setText(Html.fromHtml(newstr));
        } else {
            tv.setText(newstr);
        }
        processClick(tv);

        return newstr;
    }

    /**
     * Does the same four substitutions and app-name token as bindText, but skips the registration
     * number. It always shows plain text, does not rewrite links and does not set _activity.
     */
    public static String bindTextOrg(String privStr, TextView tv) {
        String newstr = privStr.replaceAll("_name_", companyNames[PrivActivity.COMP_TYPE]).
                replaceAll("_tech_", techNames[PrivActivity.COMP_TYPE]).
                replaceAll("_email_", contactEmails[PrivActivity.COMP_TYPE]).
                replaceAll("_addr_", companyAddresses[PrivActivity.COMP_TYPE]);

        if (newstr.indexOf(PrivUtil.appNamePlaceholder) > -1) {
            if (WindPPUtil.APP_NAME.length() < 2) {
                PPLogUtil.i("privUtil.getUMengName org");
                WindPPUtil.getUMengName(null);
            }
            String app_name = WindPPUtil.APP_NAME.length() > 1 ? ("应用名称：" + WindPPUtil.APP_NAME) : "";
            newstr = newstr.replaceAll(PrivUtil.appNamePlaceholder, app_name);
        }

        PPLogUtil.i("bindTextOrg:" + newstr);
        tv.setText(newstr);

        return newstr;
    }


    /**
     * Reads the whole stream as GBK and joins lines with no separator, so line breaks are dropped.
     * The finally block closes both the reader and the stream. Returns "" on any failure.
     */
    private static String readGbkStream(InputStream is) {
        try {
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(is, "gbk");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            BufferedReader br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer("");
            String line = null;
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                br.close();
                is.close();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setPrivVersion(int version) {
        priv_version = version;
    }

    /**
     * Chooses a raw resource from PRIV_SDK_TYPE: "HW", "WX", "CSJ" and "YSDK" each have their own
     * file, and any other value falls back to htmpriv_. If PRIV_SDK_TYPE is null, equals throws
     * and the method returns null.
     */
    public static String getRawLocalPriv(Activity context) {
        String result = null;
        try {
            int resId = R.raw.htmpriv_;
            if (PrivActivity.PRIV_SDK_TYPE.equals("HW")) {
                resId = R.raw.htmpriv_hw;
            } else if (PrivActivity.PRIV_SDK_TYPE.equals("WX")) {
                resId = R.raw.htmpriv_wx;
            } else if (PrivActivity.PRIV_SDK_TYPE.equals("CSJ")) {
                resId = R.raw.htmpriv_csj;
            } else if (PrivActivity.PRIV_SDK_TYPE.equals("YSDK")) {
                resId = R.raw.htmpriv_ysdk;
            }
            String strhtm = readGbkStream(context.getResources().openRawResource(resId));
            // The resource holds percent-encoded text. URLDecoder also turns '+' into a space, so
            // a literal plus sign must be stored as %2B.
            result = URLDecoder.decode(strhtm, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same read-and-decode steps on a fixed contact resource; returns null on failure.
     */
    public static String getRawLocalContact(Activity context) {
        String result = null;
        try {
            int resId = R.raw.htmlcontact;
            String strhtm = readGbkStream(context.getResources().openRawResource(resId));
            result = URLDecoder.decode(strhtm, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The caller supplies the resource id. An unknown id throws Resources.NotFoundException, which
     * is caught, and the method returns null.
     */
    public static String getRawLocalXieyi(Activity context, int resId) {
        String result = null;
        try {
            String strhtm = readGbkStream(context.getResources().openRawResource(resId));
            result = URLDecoder.decode(strhtm, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same steps as getRawLocalXieyi on the resource the caller passes in.
     */
    public static String getRawLocalYcy(Activity context, int resId) {
        String result = null;
        try {
            String strhtm = readGbkStream(context.getResources().openRawResource(resId));
            result = URLDecoder.decode(strhtm, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For example, COMP_TYPE 0 and type "WX" give privHTML_domains[0] + "infoSdkWX.html". An index
     * out of range is caught and "" is returned.
     */
    public static String getSdkInfoShareUrt() {
        try {
            return privHTML_domains[PrivActivity.COMP_TYPE] + "infoSdk" + PrivActivity.PRIV_SDK_TYPE + ".html";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Any non-empty stored value counts as accepted; a missing key reads as "" and gives false.
     */
    public static boolean isReceiveXieyi(Activity activity) {
        boolean result = false;
        String pfs = PrivUtil.GetData(activity, PrivUtil.prv_data, "");
        try {
            PPLogUtil.i("io pf:" + pfs);
            if (pfs != null && pfs.length() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void receiveXieyi(Activity activity) {
        PrivUtil.SaveData(activity, PrivUtil.prv_data, "1");
    }

    /**
     * Clears the stored value after the toast, so isReceiveXieyi returns false from then on.
     */
    public static void rejectXieyi(Activity activity) {
        Toast.makeText(activity, rejectMessage, Toast.LENGTH_LONG).show();
        PrivUtil.SaveData(activity, PrivUtil.prv_data, "");
    }

    /**
     * LinkMovementMethod is needed before ClickableSpans receive taps. The text is copied into a
     * SpannableStringBuilder, which keeps the original spans, so each URLSpan can be swapped in
     * place before the copy is set back. Text that is not Spannable only gets the movement method.
     */
    public static void processClick(TextView tv) {
        try {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tv.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) tv.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

                // replace every URLSpan with one that opens the link in the in-app web view
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    // Start and end are read from the original text. They still fit the copy,
                    // because copying keeps every character index.
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.removeSpan(url);
                }
                tv.setText(style);

            }
        } catch (Exception e) {
            PPLogUtil.e("processClick  onClick url err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Keeps the link target so a tap opens it in MtWvActivity rather than leaving the app.
     */
    private static class MyURLSpan extends ClickableSpan {

        private String url;

        MyURLSpan(String url) {
            this.url = url;
            PPLogUtil.i("MyURLSpan new url:" + url);
        }

        @Override
        public void onClick(View widget) {
            try {
                PPLogUtil.i("MyURLSpan  onClick url:" + url);
                // The URL is handed over before startActivity so the new activity can read it. If
                // _activity is null, the URL is stored but no screen opens.
                MtWvActivity.SetLoadUrl(url);
                if (PrivUtil._activity != null) {
                    PrivUtil._activity.startActivity(new Intent(PrivUtil._activity, MtWvActivity.class));
                }
            } catch (Exception e) {
                PPLogUtil.e("MyURLSpan  onClick url:" + url);
                PPLogUtil.e("MyURLSpan  onClick url err:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
