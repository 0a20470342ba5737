/*
 * Static helpers for three jobs: fetching a URL-decoded string through FmiCtrUtil, opening a store
 * details page for a package chosen by a numeric type code, and holding a process-wide flag.
 * setIsShowTousu sets that flag, and isShowFk reports it as 1 or 0.
 */
package com.veltavel.comm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.fmi.FmiCtrUtil;

import java.net.URLDecoder;

public class DaTingUtil
{
    private static boolean showFk = false;
    public static String getFkStr()
    {
        String ret = FmiCtrUtil.RequestNetContact("rtx");
        try
        {
            // If decoding fails, the raw response is logged and returned unchanged.
            ret = URLDecoder.decode(ret, "UTF-8");
        }
        catch (Exception e)
        {
        }
        PPLogUtil.i("dt getFkStr.ret:" + ret);
        return ret;
    }

    public static void info(Activity act, int typ)
    {
        int mod = typ % 1000;
        String pname = "";
        String localpak1[] = {
        "com.sampleco.app01", "com.demoworks.app02", "com.sampleco.app03", "com.samplelab.app04", "com.demoworks.app05", "com.sampleco.app06",
        "com.sampleco.app01", "com.sampleco.app01", "com.testsoft.app07", "com.demoworks.app08" };
        String localpak2[] = {
        "com.sampleco.app09", "com.mockapps.app10", "com.fakestudio.app11", "com.dummyinc.app12", "com.fakestudio.app13", "com.demoworks.app14",
        "com.sampleco.app01", "com.sampleco.app01", "com.testsoft.app15", "com.testsoft.app16" };
        // Only codes in the 2000s pick a package. 2003 gives mod 3 and uses the first table; 2105
        // gives mod 105 and uses index 5 of the second. Each table has ten entries, so the last
        // two digits must be 0 to 9. Any code outside the 2000s leaves pname empty, but the store
        // intent is still launched.
        if ((typ/1000) == 2)
        {
            if (mod < 100)
                pname = localpak1[mod];
            else
                pname = localpak2[(mod%100)];
        }

        String uriMarket = "market://details?id=" + pname;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriMarket));
        act.startActivity(intent);
    }

    public static int isShowFk()
    {
        int ret = 0;
        // Reports the flag as an int rather than a boolean, 1 for true and 0 for false.
        if(showFk) ret= 1;
        PPLogUtil.i("dt isShowFk.ret:"+ret);
        return ret;
    }

    public static void setIsShowTousu(final boolean b)
    {
        showFk =  b;
    }
}
