/*
 * Runs the pay flow against the local test server, where each order here comes back as a QR code
 * that the test decodes with ZXing to check the payment link. It checks what the game is told for
 * abandoned, unpaid and paid attempts. It also checks that a member gets a toast instead of a new
 * order, that a wrong key yields no order, and how createSign builds its digest.
 */
package com.dravinix.kpinyin;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.cocos2dx.javascript.pay.GxPay;
import org.junit.Test;
import org.quatatro.wxpay.CommPay;
import org.quatatro.wxpay.QrActivity;
import org.quatatro.wxpay.R;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayTest extends AppTestBase {

    private int count(String s) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches. For example, "a;b;" split on ";" gives three pieces, which means 2
        // matches.
        return js().split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    /** DoPay up to the QR payment screen; answers with the pay dialog's button. */
    private void payByQr(PYActivity app, int button, boolean paidMeanwhile) throws Exception {
        GxPay.DoPay(app);
        QrActivity qr = next(QrActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE suits the generated image, which is a plain code with no surroundings.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px))),
                java.util.Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertTrue(url, url.startsWith("weixin://wxpay/bizpayurl?pr="));
        // Marking the device paid before leaving the screen makes the app's status check see a
        // completed payment.
        if (paidMeanwhile) server.markPaid(GxPay.getUserDevice());
        qr.findViewById(R.id.btnhome).performClick();
        clickAlert(button);
    }

    @Test
    public void qrPaymentReportsUnpaidOrPaidThenMemberCannotPayAgain() throws Exception {
        // The spaces around the key must be trimmed, since the server below accepts only PAY_KEY
        // and refuses a wrong sign.
        Constants.msgPkeyToNative("secret", " " + PAY_KEY + " ");
        consentGiven();
        PYActivity app = launch();
        assertFalse(js().contains("cc.onNotePkey();"));

        payByQr(app, AlertDialog.BUTTON_NEGATIVE, false); // 放弃支付
        waitFor(() -> count("cc.onPayBack(0);") == 1);
        // The positive button claims payment, but the server still reports unpaid, so the game
        // gets 0 again.
        payByQr(app, AlertDialog.BUTTON_POSITIVE, false); // 支付完成, but unpaid: polled twice
        waitFor(() -> count("cc.onPayBack(0);") == 2);
        payByQr(app, AlertDialog.BUTTON_POSITIVE, true);
        waitFor(() -> count("cc.onPayBack(1);") == 1);

        GxPay.DoPay(app);
        idle();
        // After the paid order the user counts as a member, so no QR screen starts.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已经是会员"));
        assertNull(nextIntent());

        Constants.msgPkeyToNative("secret", "not-the-key"); // the server refuses a wrong sign: no order
        GxPay.DoPay(app);
        idle();
        assertNull(nextIntent());
    }

    @Test
    public void createSignSortsSkipsEmptyAndAppendsKey() throws Exception {
        Constants.msgPkeyToNative("s", "k");
        TreeMap<String, Object> p = new TreeMap<>();
        p.put("prepayid", "wx1");
        p.put("appid", "a");
        p.put("sign", "x");
        p.put("noncestr", "");
        // The sorted map yields appid before prepayid, and sign and the empty noncestr are
        // dropped, before &key=k is appended: appid=a&prepayid=wx1&key=k.
        assertEquals(GxPay.getMessageDigest("appid=a&prepayid=wx1&key=k").toUpperCase(), GxPay.createSign(p));
    }
}
