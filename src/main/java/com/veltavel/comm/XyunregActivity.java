/*
 * Displays the deregistration agreement. It first shows text from a local raw resource, then,
 * unless a cached text over 100 characters exists, fetches a remote copy over HTTP on a background
 * task. The fetched text is URL-decoded and posted as message 1000 to a static handler, which
 * caches it in xieyiText and rebinds the description view. Because the cache, the views and the
 * activity reference are static, a later instance reuses the cached text without a new request.
 * The handler always writes to the views of the most recently created instance.
 */
package com.veltavel.comm;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.u.R;

import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class XyunregActivity extends Activity {
    private static ImageView closeImage;
    private static TextView descriptionView;
    private static String xieyiText = "";
    private static String msgKey = "XieYi_unreg_MSG";

    private static Activity activity;
    /**
     * A no-argument Handler binds to the looper of the thread running this class's static
     * initialiser, so handleMessage runs there. Messages other than 1000 are ignored.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    Bundle bData = msg.getData();
                    String newstr = bData.getString(msgKey);
                    // Caching the text here lets a later onCreate skip the download when the text
                    // is over 100 characters.
                    XyunregActivity.xieyiText = newstr;
                    PrivUtil.bindTextII(xieyiText, descriptionView, activity);
                    break;
            }

        }
    };

    private static void loadText(final Handler handler) {
        new AsyncTask<Void, Void, Boolean>()
        {

            @Override
            protected Boolean doInBackground(Void[] params) {
                String orgstr = requestUnregText();
                // Responses of 100 characters or fewer, including the empty string returned on any
                // failure, are treated as not loaded and only logged.
                if(orgstr.length()>100) {
                    try {
                        // Runs on the background thread. Only the decoded text crosses to the
                        // handler, in a Bundle under msgKey, and the view update happens in
                        // handleMessage.
                        String newstr = URLDecoder.decode(orgstr, "utf-8");
                        Message msg = handler.obtainMessage();
                        msg.what = 1000;
                        Bundle bData = new Bundle();
                        bData.putString(msgKey, newstr);
                        msg.setData(bData);
                        msg.sendToTarget();
                    }catch ( Exception e ) {
                        e.printStackTrace();
                        PPLogUtil.e(e.toString());
                    }
                }else
                {
                    PPLogUtil.i("RequestNetPriv too shot .newstr="+orgstr);
                }
                // The result is always true and onPostExecute does nothing, so all UI work goes
                // through the handler.
                return true;
            }
            @Override
            protected void onPostExecute(Boolean result) {
            }

        }.execute();
    }

    private static String requestUnregText() {
        try {
            String resString = "";
            // The server base is picked from PrivUtil.priv_domains by PrivActivity.COMP_TYPE, and
            // the fixed path is appended to it.
            String domain = PrivUtil.priv_domains[PrivActivity.COMP_TYPE];
            String url = domain+"/songpriv/privapi/unregxy.txt";
            PPLogUtil.i("RequestNetUnregYHXYPriv url="+url);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // 创建HttpGet对象。
                HttpGet get = new HttpGet(url);
                try {
                    HttpResponse response = httpClient.execute(get);

                    // Only status 200 fills resString. Other statuses or failures give an empty
                    // string, never null, and loadText relies on this when it calls length().
                    if (response.getStatusLine().getStatusCode() == 200) {
                        resString = EntityUtils.toString(response.getEntity(), "utf-8");
                        PPLogUtil.i("RequestNetUnregYHXYPriv resString="+resString);
                    }



                } catch (Exception e) {
                    PPLogUtil.i("发送GET请求出现异常！" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Shutting down the connection manager releases the client's connections
                    // whether or not the request succeeded.
                    httpClient.getConnectionManager().shutdown();
                }

                return resString;
            } catch (Exception e) {
                PPLogUtil.i("发送GET请求出现异常！" + e.getMessage());
                e.printStackTrace();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    private void closePage()
    {
        finish();
    }

    /**
     * Back only finishes through closePage, without calling super.onBackPressed.
     */
    public void onBackPressed()
    {
        PPLogUtil.i("XyunregActivity.onBackPressed");
        closePage();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.app_priv);
            // Stored statically so the shared handler can pass the current activity to bindTextII.
            XyunregActivity.activity = this;
            TextView mTitle = (TextView)findViewById(R.id.ad_title);
            mTitle.setText("账号注销协议");
            descriptionView = (TextView)findViewById(R.id.ad_description);

            PPLogUtil.i("RequestUnregNetPriv str from raw." );
            // The local copy is shown at once, so the screen has text while the download runs.
            String str = PrivUtil.getRawLocalYcy(this, R.raw.unregxy);
            PrivUtil.bindTextII(str, descriptionView, this);

            TextView tv_xy = (TextView) findViewById(R.id.tv_xieyi);
            // The layout's link view is hidden when present; the null check lets a layout leave it
            // out.
            if (tv_xy != null)
                tv_xy.setVisibility(View.GONE);

            closeImage = (ImageView)findViewById(R.id.img_close);
            closeImage.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    PPLogUtil.i("XyunregActivity.imgclose");
                    closePage();
                }
            });
            // Downloads only when there is no cached text over 100 characters; otherwise the
            // cached copy replaces the local one at once.
            if(xieyiText==null || xieyiText.length()<=100) {
                loadText(messageHandler);
            }else
            {
                PPLogUtil.i("RequestUnregNetPriv newstr is ready.");
                PrivUtil.bindTextII(xieyiText, descriptionView, this);
            }
        }catch ( Exception e )
        {
            // Setup errors are only printed, and the activity stays open.
            e.printStackTrace();
        }

    }
}
