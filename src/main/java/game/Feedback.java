/*
 * Holds a global vibration switch and passes vibration requests to the shared vibrator in GameLoop
 * only while the switch is on.
 */
package game;

import android.util.Log;

public class Feedback {
    public static boolean vibrationEnabled = true;
    public static Feedback instance;

    public static void vibrate(int length) {
	    if(Feedback.vibrationEnabled){
			// GameLoop.vibrator must be assigned before any call made while vibration is enabled.
			GameLoop.vibrator.vibrate(length);
	    }
    }

    public static void setVibration(boolean flag) {
	    Log.d("Sound.setVibration()", "active = " + flag);
	    Feedback.vibrationEnabled = flag;
    }

    public static boolean isSoundEnabled() {
        return true;
    }
	public static void syncFlags() {
		boolean b = GameLoop.musicEnabled;
	}


}
