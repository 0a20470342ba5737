package com.dravinix.kpinyin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pp.sdk.WindPPUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MarketPagesTest extends AppTestBase {

    @Test
    public void marketPagesAndGameHandler() {
        launch();
        WindPPUtil.showApp("com.touchtech.idiom");
        // No store app is registered in this test, so the intent names no store package.
        assertMarketPage("com.touchtech.idiom", null);
        WindPPUtil.showAppDetail("com.touchtech.idiom", "com.oppo.market");
        assertMarketPage("com.touchtech.idiom", "com.oppo.market");
        PYActivity.info(2003);
        assertMarketPage("com.samplelab.app04", null);

        List<Message> got = new ArrayList<>();
        WindPPUtil.initJili("u1", new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        });
        WindPPUtil.showApp("tmsshop:x");
        WindPPUtil.showJli();
        idle();
        assertEquals(2000, got.get(0).what);
        // The tmsshop: prefix is removed, leaving x as the data sent with code 2000.
        assertEquals("x", got.get(0).getData().getString("MSG_DATA"));
        assertEquals(2, got.get(1).what);
    }
}
