/*
 * Gates ad display behind a yyyyMMdd open date and a privacy-consent check, opens the agreement,
 * privacy, deregistration and agent screens, routes more-apps and store requests, and drives
 * pause/resume side effects such as a wake lock. Most UI paths read the shared _activity, which
 * InitPre, Init, InitUmeng or InitUmengQQ must set first. Init stores the ids and open date,
 * checks consent through PrivUtil and then runs InitII, which initializes once and resumes.
 * SplashInitBanner repeats both gates and loads the interstitial and banner only once. Screen
 * requests are posted as message codes to a main-looper handler, while reward and shop requests go
 * to a caller-supplied tmsHandler.
 */
package com.pp.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltavel.comm.XyunregActivity;
import com.veltavel.comm.tcCommentUtil;
import com.pp.sdk.fmi.FamiApi;
import com.pp.sdk.fmi.FmiCtrUtil;
import com.tms.tmore.TmoreAct;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WindPPUtil {
    /**
     * Minimum number of seconds between two interstitial attempts in tryShowInterstitial; with 60,
     * an attempt 45 seconds after the last passing one is skipped.
     */
    public static int adsplit = 60;

    public static int version = 0;
    /**
     * The only constant carries the integer 2, which getValue returns.
     */
    public enum GDTVERSION {
        V_V2_0(2);
        private final int value;
        GDTVERSION(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }





    /**
     * HTML anchor text; showBeiAnLink(false) replaces it with an empty string and nothing in this
     * class restores it.
     */
    public   static String beianlink="查询链接：<a target='_blank' href='http://beian.miit.gov.cn'>https://beian.miit.gov.cn</a>";

    /**
     * Context for signatures, package lookups, store intents and every screen the message handler
     * starts. InitPre, Init and InitUmengQQ overwrite it, but InitUmeng sets it only while it is
     * still null.
     */
    public static Activity _activity = null;
    private static boolean initialized = false;
    private static boolean gdtInitialized = false;

    public static boolean IS_TV = false;

    /**
     * When false, isReceiveYinsi reports consent as given without asking PrivUtil; Init reads
     * needGetPriv directly and does not look at this flag.
     */
    private static boolean yinsiCheckInit=true;
    public static void setIsYinsiCheckInit(boolean isYinsiCheckInit){
        yinsiCheckInit=isYinsiCheckInit;
    }

    public static void setCanal(String canalstr)
    {
        canal=canalstr;
    }

    /**
     * Requires _activity to be set. Appends the 32-character MD5 hex of each signing certificate
     * in order, so two signatures give 64 characters; returns an empty string when none are found.
     */
    public static String getSignature() {
        Activity context = _activity;
        StringBuffer sb = new StringBuffer();
        Signature[] sigs = getRawSignatures(context, context.getPackageName());
        if (sigs != null && sigs.length > 0) {
            for (Signature sig : sigs) {
                sb.append(md5Hex(sig.toByteArray()));
            }
        }
        PPLogUtil.i("Winpputil.getSignature:" + sb.toString());
        return sb.toString();
    }
    /**
     * Returns the lowercase hex of the MD5 digest, or an empty string if the digest cannot be
     * created.
     */
    private static String md5Hex(byte[] b) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(b);
            byte[] md = mdInst.digest();
            char[] j = new char[md.length * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int and >>> binds tighter than &, so the mask is
                // required: byte 0xAB becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, & 0xf gives 0xA,
                // and the pair written is 'a','b'.
                j[k++] = hexDigits[byte0 >>> 4 & 0xf];
                j[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(j);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Returns null for an empty package name, an unknown package or missing package info;
     * getSignature treats all of these as no signatures.
     */
    private static Signature[] getRawSignatures(Context context, String packageName) {
        PPLogUtil.i("Winpputil.getRawSignature :" + packageName );
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pkgMgr = context.getPackageManager();
        PackageInfo info;
        try {
            info = pkgMgr.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info == null) {
            return null;
        }
        return info.signatures;
    }

    /**
     * Only records the open date used by canShow and the shared activity; no other setup happens
     * here.
     */
    public static void InitPre(Activity activity, int openday)
    {
        openDate=openday;
        _activity=activity;
    }

    /**
     * Exceptions from any step are caught and printed so the caller continues; _activity is filled
     * only if nothing set it earlier.
     */
    public static void InitUmeng(Activity activity, String umengid)
    {
        PPLogUtil.i( "WindPPUtil.ready to init..abadom return ");
        try {
            //初始化更多

            TmoreAct.setShowMore(true);

            FamiApi.initFamiCtr(activity, true, true);

            if (_activity == null) {
                _activity = activity;
            }
            tcCommentUtil.initCommentUtil(activity);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void InitUmengQQ(Activity activity, String qqcanal)
    {
        _activity=activity;
    }

    //是否显示代理界面 comm
    private static boolean showCommAgent=true;
    /**
     * Reports the flag as 1 or 0 rather than as a boolean.
     */
    public static int IsShowCommAgent()
    {
        return showCommAgent ? 1 : 0;
    }

    public static void SetShowCommAgent(boolean isshow)
    {
        showCommAgent=isshow;
    }

    /**
     * Each of these posters only enqueues a code on messageHandler, so it may be called from any
     * thread; the screen opens later on the main thread using _activity.
     */
    public static void showCommAgent(int mode) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 2000;
        msg.sendToTarget();
    }

    public static void showPrivcyDlg(int mode) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1000;
        msg.sendToTarget();
    }

    //显示注销界面
    public static void showUnRegXieYiDlg(int mode) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1003;
        msg.sendToTarget();
    }

    private static int xieyiVersion = 1;
    /**
     * The mode is stored before posting because the handler reads xieyiVersion only when it runs,
     * copying it into XieYiActivity.XieYiVersion just before starting that screen.
     */
    public static void showXieYiDlg(int mode) {
        PPLogUtil.i("windpputl.showXieYiDlg.");
        xieyiVersion = mode;
        Message msg = messageHandler.obtainMessage();
        msg.what = 1002;
        msg.sendToTarget();
    }

    /**
     * Bound to the main looper so activity starts happen on the UI thread. Code 2000 pops the
     * agent screen with errors logged, 1000 opens the privacy screen, 1003 the deregistration
     * screen and 1002 the agreement screen; other codes do nothing.
     */
    private static Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PPLogUtil.i( "priHandler.doinfo.");
            switch (msg.what) {
                case 2000:
                    try {
                        AgentCommActivity.popAgent(_activity);
                    } catch (Exception e) {
                        PPLogUtil.e("error:", e.getMessage());
                    }
                    break;
                case 1000:
                    _activity.startActivity(new Intent(
                            _activity, PrivActivity.class));
                    break;
                case 1003://注销规则

                    _activity.startActivity(new Intent(_activity,
                            XyunregActivity.class));
                    break;
                case 1002://协议
                    XieYiActivity.XieYiVersion = xieyiVersion;
                    _activity.startActivity(new Intent(_activity,
                            XieYiActivity.class));
                    break;
            }
        }
    };

    private static Handler tmsHandler = null;
    /**
     * A null handler leaves any previously set tmsHandler in place, unlike setTmsHandler, which
     * always overwrites it.
     */
    public static void initJili(String userid,Handler handler) {
        if(handler!=null)
        {
            tmsHandler=handler;
        }
    }

    /**
     * 显示更多应用
     */
    public static void showApp(String pkg) {
        // Three routes: the exact tag TMS_APP, a tmsshop: prefix, or any other string taken as a
        // package to show in an app store. Any exception, including a null pkg failing at
        // startsWith, is caught and logged.
        try {
            PPLogUtil.i("showApp:" + pkg);
            if (tmsAppTag.equals(pkg)) {
                // A true result from startTmore means the more-apps screen took the request, so no
                // message is sent; otherwise code 2001 goes to tmsHandler.
                if(startTmore())
                {
                    return;
                }
                if (tmsHandler == null) {
                    PPLogUtil.i("showApp 2dx tmsHandler is null");
                    return;
                }
                Message msg = tmsHandler.obtainMessage();
                msg.what = 2001;
                msg.sendToTarget();
            } else {
                if (pkg.startsWith(tmsSchemePrefix)) {
                    if (tmsHandler == null) {
                        PPLogUtil.i("showApp 2dx tmsHandler is null");
                        return;
                    }
                    Message msg = tmsHandler.obtainMessage();
                    msg.what = 2000;
                    // The remainder travels in the Bundle under MSG_DATA with code 2000, so for
                    // tmsshop:abc the receiver gets abc.
                    pkg = pkg.replace(tmsSchemePrefix, "");
                    Bundle bb = new Bundle();
                    bb.putString("MSG_DATA", pkg);
                    msg.setData(bb);
                    msg.sendToTarget();
                } else {
                    String marketurl = "market://details?id=" + pkg;
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                    shareIntent.setData(Uri.parse(marketurl));

                    // Pins the intent to the first preferred store that can open market links;
                    // with an empty result the system resolves the intent without a target
                    // package.
                    String targetMarket = hasAnyMarketInstalled(_activity);
                    if(targetMarket!=null&& targetMarket.length()>0)
                    {
                        shareIntent.setPackage(targetMarket);
                    }

                    _activity.startActivity(shareIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PPLogUtil.e(e.getMessage());
        }
    }

    /**
     * Works like the store branch of showApp, but the caller names the store package; a null or
     * empty market leaves resolution to the system. Uses _activity, so it must be set.
     */
    public static void showAppDetail(String pkg,String market)
    {
        String marketurl = "market://details?id=" + pkg;
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent.setData(Uri.parse(marketurl));
        if(market!=null&&market.length()>0)
        {
            shareIntent.setPackage(market);
        }
        _activity.startActivity(shareIntent);
    }

    /**
     * Same lookup as hasAnyMarketInstalled, with a shorter preference list in a different order.
     */
    public static String hasAnyMarketInstalled_comment(Context ctx) {
        String rstr="";
        try {
            String[] pkgs = {
                    "com.bbk.appstore",// vivo
                    "com.hihonor.appmarket",// 荣耀
                    "com.lenovo.leos.appstore",// 联想
                    "com.tencent.android.qqdownloader",//应用宝
                    "com.pp.assistant",
            };
            PPLogUtil.i("--hasAnyMarketInstalled_comment.begin");
            Intent intent = new Intent();
            intent.setData(Uri.parse("market://details?id=android.browser"));
            PackageManager packageManager = ctx.getPackageManager();
            List<ResolveInfo> lis = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY | PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
            PPLogUtil.i("--hasAnyMarketInstalled_comment.list:"+lis.size());
            for (int i = 0; i < pkgs.length; i++) {
                String f = pkgs[i];
                for (ResolveInfo info : lis) {
                    String is = info.activityInfo.packageName;
                    PPLogUtil.i("---"+is);
                    if (f.equals(is)) {
                        rstr = f;
                        PPLogUtil.i("--hasAnyMarketInstalled_comment.findpkg:"+rstr);
                        return rstr;
                    }
                }
            }
            PPLogUtil.i("--hasAnyMarketInstalled_comment.end");
        } catch (Exception e) {
            e.printStackTrace();
            PPLogUtil.e(e.getMessage());
        }
        return rstr;
    }

    /**
     * Asks PackageManager which activities resolve a market details URI, then walks the preference
     * list in order and returns the first listed package among them. Returns an empty string if
     * none match or the query throws.
     */
    public static String hasAnyMarketInstalled(Context ctx) {
        String rstr="";
        try {
            String[] pkgs = {
                    "com.huawei.appmarket",// 华为
                    "com.oppo.market",// oppo
                    "com.bbk.appstore",// vivo
                    "com.tencent.android.qqdownloader",//应用宝
                    "com.lenovo.leos.appstore",// 联想
                    "com.hihonor.appmarket",// 荣耀
                    "com.xiaomi.market",// 小米
                    "com.sec.android.app.samsungapps",// 三星
                    "com.qihoo.appstore",// 360

                    "com.pp.assistant",
                    "com.funbook.market",
                    "com.meizu.mstore",// 魅族
            };

            PPLogUtil.i("--hasAnyMarketInstalled.begin");
            Intent intent = new Intent();
            intent.setData(Uri.parse("market://details?id=android.browser"));
            PackageManager packageManager = ctx.getPackageManager();
            List<ResolveInfo> lis = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY | PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
            PPLogUtil.i("--hasAnyMarketInstalled.list:"+lis.size());
            // The outer loop runs over the preference list, not over the resolvers, so list order
            // decides: if the resolvers include the third and fifth entries, the third is returned
            // whichever resolver comes first.
            for (int i = 0; i < pkgs.length; i++) {
                String f = pkgs[i];
                for (ResolveInfo info : lis) {
                    String is = info.activityInfo.packageName;
                    PPLogUtil.i("---"+is);
                    if (f.equals(is)) {
                        rstr = f;
                        PPLogUtil.i("--hasAnyMarketInstalled.findpkg:"+rstr);
                        return rstr;
                    }
                }
            }
            PPLogUtil.i("--hasAnyMarketInstalled.end");
        } catch (Exception e) {
            e.printStackTrace();
            PPLogUtil.e(e.getMessage());
        }
        return rstr;
    }


    //jili-----------------------------
    public static void setTmsHandler(Handler handler)
    {
        tmsHandler=handler;
    }

    public static void showJli() {
        sendRewardBack();
    }

    /**
     * Sends code 2 to tmsHandler; when no handler was set, the resulting exception is caught and
     * logged and nothing is delivered.
     */
    private static void sendRewardBack() {
        try {
            Message msg = tmsHandler.obtainMessage();
            msg.what = 2;
            msg.sendToTarget();
        } catch (Exception e) {
            PPLogUtil.e("jili rewardBack .err:" + e.getMessage());
        }
    }

    public static int SDK_TYPE_NULL = 0;
    public static int SDK_TYPE = SDK_TYPE_NULL;
    public static int SDK_TYPE_GDT = 1;


    /**
     * bannerOnOff gates tryShowInterstitial and is set by showOnOf. bannerFull, bannerTop and
     * bannerAutoshow are passed to loadBanner when SplashInitBanner or InitII load the banner.
     */
    private static boolean bannerOnOff = true;
    private static boolean bannerFull = true;
    private static boolean bannerTop = true;
    private static boolean bannerAutoshow = true;

    public static boolean isIsbannerTop() {
        return bannerTop;
    }



    public static void BannerFull(boolean isbannerfull) {
        bannerFull = isbannerfull;
    }

    /**
     * Runs on the UI thread because view visibility must be changed there: id 1002 makes the
     * banner visible, and every other id hides it.
     */
    public static void showOrHideAd(int ad_id) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad_id == 1002) {
                    HidBanner(false);
                } else {
                    HidBanner(true);
                }
            }
        });
    }
    /**
     * Banner view toggled by HidBanner; while it is null, HidBanner does nothing.
     */
    private static RelativeLayout banner = null;

    /**
     * Set on the first SplashInitBanner call that passes both gates, so the interstitial and
     * banner are loaded only once.
     */
    private static boolean splashBannerInited = false;
    /**
     * canal_str is compared with canal_oppo in getOpenday; it is separate from the private canal
     * that getUMengName uses.
     */
    public static String canal_str="comm";
    public static String canal_qq="qq";
    public static String canal_oppo="oppo";
    /**
     * Integer in yyyyMMdd form that canShow compares against today's date; set by InitPre, Init
     * and canShow(int).
     */
    private static int openDate=30160807;

    @TargetApi(23)
    public static void SplashInitBanner(final Activity act) {
        PPLogUtil.i("sibn...");
        // Returns early when the open date is not reached or consent is missing.
        // splashBannerInited then stays false, so a later call can still load.
        if(!canShow())
        {
            return;
        }

        if(!isReceiveYinsi())
        {
            PPLogUtil.i("sibn...not receive ys return");
            return;
        }

        initGdt();
        if (!splashBannerInited) {
            splashBannerInited = true;
            loadChaping(_activity);
            if(bannerAutoshow) {
                loadBanner(_activity, bannerTop, bannerFull);
            }
        }

    }
    /**
     * Returns true without asking PrivUtil when yinsiCheckInit or needGetPriv is false; otherwise
     * returns the answer of PrivUtil.isReceiveXieyi for _activity.
     */
    public static boolean isReceiveYinsi(){
        if(!yinsiCheckInit)
        {
            return true;
        }

        if (needGetPriv) {
            boolean isOk = PrivUtil.isReceiveXieyi(_activity);
            PPLogUtil.i("isReceiveYinsi isok: " + isOk);
            if (!isOk) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Only clears the link; passing true leaves the current text, so once cleared it stays empty.
     */
    public static void showBeiAnLink(boolean isshow)
    {
        if(!isshow)
        {
            beianlink="";
        }
    }

    /**
     * Second init stage: gated by canShow, then a one-time initGdt and umengOnResume(null), which
     * acquires the wake lock. Banner and interstitial load here only when no flash id was given;
     * with one, they load through SplashInitBanner.
     */
    public static void InitII()
    {
        if(!canShow())
        {
            return;
        }
        initGdt();
        umengOnResume(null);
        PPLogUtil.i("InitII. 0");

        if (qidFlash.length() <= 0) {
            PPLogUtil.i("qid_flash is null load banner and cha");
            if(bannerAutoshow) {
                loadBanner(_activity, bannerTop, bannerFull);
            }
            loadChaping(_activity);
        }
    }

    public static void LogOnOff(boolean onoroff)
    {
        PPLogUtil.setIsdebug(onoroff);
    }

    /**
     * The initialized flag is set before the consent check, so a second call is ignored even when
     * the first returned early for lack of consent. The ids, open date and activity are still
     * stored, and the later stage then runs only through InitII or SplashInitBanner.
     */
    public static void Init(final Activity act,String flag, String openid, String u, final String qid_flash, int openday) {
        if (initialized) return;
        initialized = true;
        qidAppid = flag;
        qidFlash = qid_flash;
        openDate=openday;
        _activity = act;

        if (needGetPriv) {
            boolean isOk = PrivUtil.isReceiveXieyi(act);
            PPLogUtil.i("wp Init isysiok: " + isOk);
            if (!isOk) {
                PPLogUtil.i("wp Init not begin return ");
                return;
            }
        }
        InitII();
    }

    private static String canal = "";

    /**
     * Fills APP_NAME and pkgname, which getPkgType relies on; a null activity falls back to
     * _activity. With label Demo, an empty canal and version 1.0 the result is Demo_gd4_333__1.0.
     * If a lookup throws, the result is the label found so far plus _gd4_31_ and canal.
     */
    public static String getUMengName(Activity activity) {
        String pname = "";
        if (activity == null) {
            activity = _activity;
        }
        PackageManager pm=null;
        try {
            pm = activity.getPackageManager();
            PackageInfo pi;
            pname = (String) pm.getApplicationLabel(pm.getApplicationInfo(
                    activity.getPackageName(), 0));
            APP_NAME = pname;
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            String version = pi.versionName;
            pkgname = pi.packageName;
            PPLogUtil.i("getUMengName pkgname:" + pkgname);
            return pname + "_gd4_333_" + canal + "_"
                    + version;
        } catch (Exception e) {
            e.printStackTrace();
            PPLogUtil.i("getUMengName:" + pname);
            return pname + "_gd4_31_" + canal;
        }
    }

    public static String pkgname = "";

    private static String qidAppid = "";
    private static String qidFlash = "";

    public static String getQid_appid() {
        return qidAppid;
    }

    public static String getQid_flash() {
        return qidFlash;
    }

    /**
     * Public switch read by Init, isReceiveYinsi and isCoflitPermission; when false, the consent
     * check is skipped.
     */
    public static boolean needGetPriv = true;

    /**
     * 权限申请回调
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults, Activity activity) {
    }

    public static void setIsbannerAutoshow(boolean isautoshow)
    {
        bannerAutoshow=isautoshow;
    }

    public static void setIsbannerTop(boolean istop)
    {
        bannerTop=istop;
    }

    /**
     * Only the first argument is stored; it enables or disables interstitial attempts.
     */
    public static void showOnOf(boolean onoroff, boolean isdy, boolean full) {
        bannerOnOff = onoroff;
    }

    public static void setVolumeOn(final boolean onoroff) {
    }
    /**
     * Time in milliseconds of the last interstitial attempt that passed the throttle. Values below
     * 1 mean there has been none yet, and the exit dialog resets it to -1.
     */
    public static long firsttime = 0;


    /**
     * Overwrites openDate for all later canShow() calls, not just this one.
     */
    public static boolean canShow(int openday) {
        openDate = openday;
        return canShow();
    }

    /**
     * Formats today as yyyyMMdd and parses it to an int, so numeric order matches date order.
     * Returns false while that value is below openDate, and also if formatting or parsing throws.
     */
    public static boolean canShow() {
        boolean cs=false;
        try {
            String nowincompue = "yyyyMMdd";
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(nowincompue);
            int newyyMM = Integer.parseInt(sdf.format(date));
            if(newyyMM<openDate)//正式open日期是未到当前版本不显示广告
            {
                PPLogUtil.i("canshow false:"+openDate);
                return false;
            }
            cs=true;
        }catch (Exception e)
        {

        }
        return cs;
    }
    /**
     * Always returns true, whether or not an interstitial was attempted.
     */
    public static boolean ProcessAd(Activity activity) {

        tryShowInterstitial(activity);

        return true;

    }

    /**
     * Checks run in order: bannerOnOff, canShow, then the comment hook. The hook runs even when
     * the throttle later skips the show. Always returns false.
     */
    private static boolean tryShowInterstitial(final Activity activity) {
        PPLogUtil.i("pad:");
        if (!bannerOnOff) {
            PPLogUtil.i("pad:-chafalse");
            return false;
        }
        if ( !canShow()) {
            PPLogUtil.i("pad:-notcansho");
            return false;
        }

        tcCommentUtil.doCommentinfo(activity,"");

        PPLogUtil.i("pad:-");

        try {
            long inter = adsplit;
            long nowtime = System.currentTimeMillis();
            // Only a previous pass (firsttime at least 1) triggers the throttle. Milliseconds are
            // cut to whole seconds, so with adsplit 60 a gap of 59 999 ms gives 59 and is skipped,
            // while 60 000 ms gives 60, passes and resets firsttime.
            if (firsttime >= 1) {
                try {
                    long diff = nowtime - firsttime;
                    diff=diff/1000;
                    if (diff < inter) {
                        PPLogUtil.i("pad diff return:" + diff);
                        return false;
                    }
                } catch (Exception e) {
                    PPLogUtil.e(e.getMessage());
                }
            }
            // Updated before showing, so a failure in ShowgdtChaping still starts a new throttle
            // window.
            firsttime = nowtime;

            PPLogUtil.i("pad::");

            ShowgdtChaping(activity);

        } catch (Exception e) {
            PPLogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    private static String tmsAppTag = "TMS_APP";
    private static String tmsSchemePrefix = "tmsshop:";


    /**
     * While exitDialogValue is positive, each call only decrements it: disableExitDialog(2)
     * suppresses the next two calls, and the third shows the dialog.
     */
    public static void dialog(final Activity activity,int exiticonid){//退出
        PPLogUtil.i("dialog exitDialogValue:"+exitDialogValue);
        if(exitDialogValue>0)
        {
            exitDialogValue--;
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(exiticonid);
        builder.setTitle("离开");
        builder.setMessage("确定退出吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // Resets the throttle, requests transient audio focus so other playback pauses,
                // finishes the activity and then kills the process.
                firsttime=-1;
                WindPPUtil.pauseMusic(activity, true);
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static int exitDialogValue=0;
    public static void disableExitDialog(int enable){//关闭退出页

        PPLogUtil.i("disableExitDialog exitDialogValue:"+enable);
        exitDialogValue=enable;
    }

    public static String APP_NAME = "";




    /**
     * Caller-owned wake lock that this class acquires on resume and releases on pause or destroy.
     * The default timeout is 1000*60*20 = 1 200 000 ms, or 20 minutes.
     */
    private static PowerManager.WakeLock wakeLock;
    private static long wakeLockTimeout=1000*60*20;
    public static void setWakLock( PowerManager.WakeLock wl, long time)
    {
        wakeLock=wl;
        wakeLockTimeout=time;
    }
    /**
     * This overload keeps the current timeout.
     */
    public static void setWakLock( PowerManager.WakeLock wl)
    {
        wakeLock=wl;
    }
    private static void acquireWakeLock() {
        try {
            if (wakeLock == null) {
                return;
            }
            PPLogUtil.i("WLock getWakeLock");
            // Releasing a held lock first means each resume restarts the timeout from now instead
            // of stacking another hold.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock.acquire(wakeLockTimeout);
            PPLogUtil.i("WLock getWakeLock.2");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void releaseWakeLock() {
        try {
            if (wakeLock == null) {
                return;
            }
            PPLogUtil.i("WLock releaseWakeLock");
            if (wakeLock.isHeld()) {
                PPLogUtil.i("WLock releaseWakeLock 2");
                wakeLock.release();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pause and destroy both mark FamiApi paused and release the wake lock. Only pause also pauses
     * FmiCtrUtil time, and umengOnResume undoes both. Exceptions are swallowed.
     */
    public static void umengOnPause(Activity activity) {
        try {
            FamiApi.setIsPause(true);
            releaseWakeLock();
            FmiCtrUtil.pauseTime(true);
        }catch (Exception e)
        {

        }
    }

    public static void umengOnDestroy(Activity activity) {
        try {
            FamiApi.setIsPause(true);
            releaseWakeLock();
        }catch (Exception e)
        {

        }
    }

    public static void umengOnResume(Activity activity) {
        try {
            FamiApi.setIsPause(false);
            PPLogUtil.i("WindPPUtil.umengOnResume break. ");
            acquireWakeLock();
            FmiCtrUtil.pauseTime(false);
        }catch (Exception e)
        {

        }
    }

    ///gdt
    private static void initGdt() {
        // The flag is set before anything else, so later calls from InitII or SplashInitBanner
        // return immediately.
        if(gdtInitialized)
        {
            return;
        }
        gdtInitialized=true;
        PPLogUtil.i("initGdt begin-------------------------------------:" + WindPPUtil.qidAppid);
        if (qidAppid != null && qidAppid.length() >= 1) {
            PPLogUtil.i("initGdt over>> ");
        }
    }

    private static void loadChaping(Activity act) {
    }

    private static void loadBanner(Activity act, boolean istop, boolean isfullscreen) {
    }
    public static void ShowgdtChaping(Activity act)
    {
    }

    public static void ShowUnifiedBanner(Activity act, RelativeLayout bannerContainer, boolean istop)
    {
    }

    /**
     * true hides the banner with INVISIBLE, which keeps its layout space, and false shows it.
     * Nothing changes before the open date or while no banner exists.
     */
    public static void HidBanner(boolean onoroff) {
        if(!canShow())
        {
            return;
        }
        if(banner==null) return;
        if(onoroff)
        {
            banner.setVisibility(View.INVISIBLE);
        }else
            banner.setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether TmoreAct started its screen for pkgname; showApp uses this to decide whether
     * to fall back to tmsHandler.
     */
    public static boolean startTmore() {
        return TmoreAct.startTmore(_activity,pkgname);
    }

    /**
     * Returns 0 unless canShow is false or canal_str equals canal_oppo, in which case it returns
     * the fixed value. A different fixed value comes back only if something throws.
     */
    public static int getOpenday() {
        int isad=0;
        try {
            PPLogUtil.i("getOpenday.");
            if(!canShow())
            {
                isad=30201025;
            }
            if(TextUtils.equals(canal_str, canal_oppo))
            {
                isad=30201025;
            }

            return isad;
        }catch (Exception e)
        {
            e.printStackTrace();
            PPLogUtil.e("getOpenday."+e.getMessage());

        }
        return 30260725;
    }
    /**
     * pkgname is filled lazily through getUMengName when it is shorter than 3 characters. The
     * result is 1 if it contains either marker substring, else 0.
     */
    public static int getPkgType() {
        PPLogUtil.i("getPkgType.getUMengName");
        if (pkgname == null || pkgname.length() < 3) {
            try {
                if (_activity != null) {
                    WindPPUtil.getUMengName(_activity);
                }
            } catch (Exception e) {

            }
        }

        if (pkgname.indexOf("mizhong") > -1) {
             return 1;
        } else if (pkgname.indexOf("songbei") > -1) {
            return 1;
        }else {
            return 0;
        }

    }


    /**
     * With needGetPriv true it returns false without looking. Otherwise it scans the requested
     * permissions for any entry containing READ_PHONE_STATE; a missing list or a lookup failure is
     * caught and yields false.
     */
    public static boolean isCoflitPermission(Activity act) {
        if (needGetPriv) {
            return false;
        }
        try {
            PackageManager pm = act.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(act.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] prs = pi.requestedPermissions;
            for (int i = 0; i < prs.length; i++) {
                PPLogUtil.i("android.permission****--->"
                        + prs[i]);
                String ss = prs[i];

                if (ss.indexOf("READ_PHONE_STATE") > -1) {
                    return true;
                }

            }
        } catch (Exception e) {
            PPLogUtil.i("android.permission****--->error");
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("NewApi")
    private static boolean pauseMusic(Context context, boolean bMute) {
        try {
            if (context == null) {
                Log.d("ANDROID_LAB", "context is null.");
                return false;
            }
            AudioManager localAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int result;
            if (bMute) {
                result = localAudioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else { // abandon audio focus
                result = localAudioManager.abandonAudioFocus(null);
            }
            boolean isok = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + isok);
            return isok;
        } catch (Exception localException) {
        }
        return false;
    }
}
