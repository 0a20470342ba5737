/* Stand-in for the Cocos2d-x JS bridge: prints each JS string it is asked to evaluate,
 * so a run can see what the game would receive. */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        System.out.println("evalString: " + value);
    }
}
