/*
 * Runs a repeating timer that calls FmiCtrUtil.scalcuTime every FmiCtrUtil.TIME_DANWEI seconds
 * once initFamiCtr has set things up. Initialization happens at most once per process and is
 * skipped entirely when WindPPUtil.IS_TV is true. The same TimerTask is also handed to
 * FmiCtrUtil.initFamiCtr. setIsPause sets a flag that makes each tick return early without
 * counting.
 */
package com.pp.sdk.fmi;

import android.app.Activity;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.WindPPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FamiApi {
	private static boolean initialized = false;
	private static int tickCount = 0;
	private static boolean paused = false;

	private static void calcFmiTime() {
		try {
			FmiCtrUtil.scalcuTime();
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmictr " + e.getMessage());
		}
	}

	private static Timer timer = new Timer();
	private static TimerTask timerTask = new TimerTask() {

		public void run() {
			try {
				if (paused) {
					PPLogUtil.i("Timeer  IsPause:" + paused);
					return;
				}
				String debugStr = "Timeer..." + tickCount++;
				PPLogUtil.i("\n\n" + debugStr);
				calcFmiTime();
			} catch (Exception e) {
				e.printStackTrace();
				PPLogUtil.e("fmictr " + e.getMessage());
			}
		}
	};

	private static void startTimer() {
		try {
			tickCount = 0;

			// Starts with no delay; example: a TIME_DANWEI of 60 gives a tick every 60000 ms. The
			// initialized guard keeps this from running twice, because a TimerTask can be
			// scheduled only once.
			timer.schedule(timerTask, 0, FmiCtrUtil.TIME_DANWEI * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmictr " + e.getMessage());
		}
	}

	private static boolean showIcon = false;

	public static void initFamiCtr(Activity a, boolean isStartThread,
			boolean isShowIcon) {
		try {
			if (WindPPUtil.IS_TV) {
				PPLogUtil.i("initFamiCtr IS_TV istrue return  ");
				return;
			}
			
			// Stored before the initialized check, so a later call still changes what
			// showFamiCtrIcon reports; on TV it keeps its false default.
			showIcon = isShowIcon;
			if (initialized) {
				return;
			} else {
				initialized = true;
			}

			setIsPause(false);
			FmiCtrUtil.initFamiCtr(a, isStartThread, isShowIcon, timerTask);
			if (isStartThread) {
				startTimer();
			} else {
				PPLogUtil.e(" not need to star fmi>>>>>>>>>> ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmictr " + e.getMessage());
		}
	}

	public static void setIsPause(boolean IsPause) {
		try {
			PPLogUtil.i("FamiApi setIsPause:" + IsPause);
			paused = IsPause;
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmictr " + e.getMessage());
		}
	}
	
	/**
	 *返回是否显示图标.
	 *0 不显示
	 *1 显示
	 */
	public static int showFamiCtrIcon() {
		PPLogUtil.i("showFamiCtrIcon:" + showIcon);
		return showIcon?1:0;
	}
}
