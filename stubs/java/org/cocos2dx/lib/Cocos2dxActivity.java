/* Stand-in for the Cocos2d-x engine's activity (the engine is not served): it loads the engine's
 * native library and shows the game view that the subclass creates. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2djs");
        setContentView(onCreateView());
    }

    /** There is no GL thread here: the runnable goes to the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues it on the render thread.
        runOnUiThread(runnable);
    }
}
