/*
 * Android activity that hosts the game. On a fresh start (gameState 0), onCreate fills the shared
 * GameLoop statics and RecordStore assets, then sets a scale id from the screen size. onResume
 * starts GameMain through GameLoop.runStates while the state is still 0, which is also the value
 * onDestroy restores. Pause sets state 2, and resume sets 1 and replays GameMain's stored track.
 */
package com.brirator.witchcraftsuppression;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.WindowManager;

import app.game.GameMain;
import app.game.IconPainter;
import game.GameCanvas;
import game.GameLoop;
import loading.RecordStore;

public class Joymaster extends Activity {

    /**
     * Scale id set in onCreate for five exact resolutions; being static, it keeps its last value
     * across activity instances and stays 0 if no resolution ever matched.
     */
    public static int scale = 0;

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        System.out.println("ConfigurationChanged");
    }//onConfigurationChanged

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        System.out.println("Level.getState() = " + GameLoop.gameState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);

        // Shared game objects are built only when gameState is 0; a recreated activity in another
        // state reuses the existing canvas and GameLoop, and sets no content view here.
        if (GameLoop.gameState == 0) {
            GameLoop.activity = this;
            GameLoop.gameCanvas = new GameCanvas(this);
            setContentView(GameLoop.gameCanvas);
            RecordStore.assets = getAssets();
            GameLoop.vibrator = (Vibrator) GameLoop.activity.getSystemService("vibrator");
            GameLoop.currentState = GameLoop.rootState = new GameLoop();
        }
        System.out.println("onCreate()");
        WindowManager window_manager = ((WindowManager) getSystemService("window"));
        Display local_screen = window_manager.getDefaultDisplay();
        int screen_w = local_screen.getWidth();
        int screen_h = local_screen.getHeight();
        System.out.println("[SCREEN]" + screen_w + "X" + screen_h + "....................................");
        IconPainter.setScreenSize(screen_w, screen_h);
        int id = 0;

        // Width and height must match exactly in this orientation, e.g. 480x320 gives 30 while
        // 320x480 matches nothing.
        if (screen_w == 320 && screen_h == 240) {
            id = 10;
        } else if (screen_w == 400 && screen_h == 240) {
            id = 20;
        } else if (screen_w == 480 && screen_h == 320) {
            id = 30;
        } else if (screen_w == 800 && screen_h == 480) {
            id = 40;
        } else if (screen_w == 854 && screen_h == 480) {
            id = 50;
        } else {
            // Unknown resolutions return early and leave scale unchanged.
            return;
        }

        scale = id;
    }//onCreate

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameLoop.setGameState(0);
        System.out.println("onDestroy()");
    }//onDestroy

    @Override
    public void onPause() {
        super.onPause();
        GameLoop.setGameState(2);
        System.out.println("onPause()");
    }//onPause

    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("onRestart()");
    }//onRestart

    @Override
    public void onResume() {
        super.onResume();
        if (GameLoop.gameState == 0) {
            try {
                // Any exception from starting GameMain is swallowed, and the state is still set to
                // 1 below.
                GameLoop.runStates(new GameMain());
            } catch (Exception ex) {
            }
        }
        GameLoop.setGameState(1);

        // -1 marks no current track; otherwise that track is played again with true as the second
        // argument.
        int sound = GameMain.currentSound;
        if (sound != -1) {
            GameMain.playTrack(sound, true);
        }
        System.out.println("onResume()");
    }//onResume

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart()");
    }//onStart

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop()");
    }//onStop

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // Returning from another activity re-enters the current GameLoop state via onEnter.
        GameLoop.currentState.onEnter();
        System.out.println("onActivityResult()");
    }
}//Joymaster
