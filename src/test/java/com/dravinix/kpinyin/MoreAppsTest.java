/*
 * Drives the more-apps screen against the local test server. The grid fills from the server's
 * list, icons load through MyImageView, the second tab narrows the list, and picking an item opens
 * a confirm dialog whose OK leads to the installed store's page. A second test builds the grid
 * adapter directly from one item that has no name.
 */
package com.dravinix.kpinyin;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pp.sdk.WindPPUtil;
import com.pp.sdk.u.R;
import com.tms.tmore.MyImageView;
import com.tms.tmore.TmoreAct;
import com.tms.tmore.TmoreGridAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppsTest extends AppTestBase {

    @Test
    public void moreAppsGridWithServerListThenMarketPage() throws Exception {
        // Registering a store app makes the market intent below name it as the package.
        installMarket("com.huawei.appmarket");
        launch();
        WindPPUtil.showApp("TMS_APP");
        TmoreAct more = next(TmoreAct.class);
        GridView grid = more.findViewById(R.id.gridView);
        View tab2 = more.findViewById(R.id.ma10);
        // The list arrives from a background request, so the test polls until the adapter is
        // replaced.
        waitFor(() -> grid.getAdapter() instanceof TmoreGridAdapter);
        ListAdapter first = grid.getAdapter();
        assertEquals(3, first.getCount()); // posid >= 100, this app's own entry left out
        assertEquals(View.VISIBLE, tab2.getVisibility());
        // Grid children exist only after a layout pass, which runs when the looper advances.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a layout pass
        View item = grid.getChildAt(0);
        assertEquals("儿童识汉字", ((TextView) item.findViewById(R.id.itemName)).getText().toString());
        MyImageView icon = item.findViewById(R.id.itemImage);
        // The icon is fetched on MyImageView's own thread, so this polls too; 16 is the width of
        // the image the test server serves.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        tab2.performClick();
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second of the two items on the second tab.
        grid.performItemClick(null, 1, 1);
        idle();
        // The store page opens only after the dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertMarketPage("com.songbei.jianBi", "com.huawei.appmarket");

        more.findViewById(R.id.btntmorehome).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void serverItemWithoutNameStillGetsItsGridCell() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        TmoreGridAdapter adapter = new TmoreGridAdapter(ctx,
                new JSONArray("[{\"packagename\":\"com.a.b\",\"iconurl\":\"http://127.0.0.1:9/b.png\",\"posid\":1}]"));
        View item = adapter.getView(0, null, new GridView(ctx));
        // A missing name becomes an empty label while the cell is still built.
        assertEquals("", ((TextView) item.findViewById(R.id.itemName)).getText().toString());
    }
}
