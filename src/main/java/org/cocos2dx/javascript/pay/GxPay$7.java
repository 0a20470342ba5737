package org.cocos2dx.javascript.pay;

import com.pp.sdk.PPLogUtil;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

final class GxPay$7
  implements Runnable
{
  String jsCallStr;

  public void run()
  {
    PPLogUtil.i("runOnGLThread: jsCallStr == " + this.jsCallStr);
    Cocos2dxJavascriptJavaBridge.evalString(this.jsCallStr);
  }
}
