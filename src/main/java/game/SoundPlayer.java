/*
 * Wraps one Android MediaPlayer per asset sound file and tracks playing instances in a shared
 * players list. create opens the asset and starts asynchronous preparation. state holds the
 * requested mode (0 idle, 1 play, 2 pause, 3 stop) and loadState the preparation (0 none, 1
 * preparing, 2 prepared); applyState acts on a request only once the player is prepared. start
 * adds the player to the list, stop removes it and reloads the file for the next play, and
 * onCompletion replays until the requested count is reached, notifying listeners after each run.
 */
package game;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Vector;

public class SoundPlayer  implements MediaPlayer.OnCompletionListener{
	static public interface Host {
		/**
		 * Sound effect level; 0 means sounds are off and play does nothing.
		 */
		int getEffectLevel();
	}
	public int state;
	public int loadState;
	public volatile MediaPlayer mediaPlayer;
	public String fileName;
	public int playCount; //how many times we have play the music
	public int loops;
	public boolean loopForever;
	public static Host owner;
	public static Vector players;
	public static Vector listeners;
	
	/**
	 * Index volume / 10 picks the gain, e.g. volume 47 gives 0.4; applyVolume special-cases 100 to
	 * 1.
	 */
	public static float[] volumeSteps = {
			0,0.1f, 0.2f,   0.3f, 0.4f, 0.5f, 0.6f,   0.7f,
			0.8f,  0.9f };
    public int volume = 20;
    public boolean locked;
	
    public static void addListener(PlayerCallback listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(listener);
	}
    
	static public Vector getPlayers() {
		if (players == null) {
			players = new Vector();
		}
		return players;
	}

	public static SoundPlayer create(String filename) {
		// Names without a dot get ".mid" appended, e.g. "theme" opens the asset "theme.mid".
		if(filename.indexOf(".")==-1)
		{
			filename+=".mid";
		}
		SoundPlayer player = null;
		player = new SoundPlayer();
		player.fileName = filename;
		try {
				player.state = 0;
				player.mediaPlayer = new MediaPlayer();
				player.load(true);
				player.mediaPlayer.setLooping(false);
			    player.mediaPlayer.setOnCompletionListener(player);
		} catch (Exception e) {
			e.printStackTrace();

			// Returns null when opening or loading the asset throws, so callers must check the
			// result.
			return null;
		}
		return player;
	}
	
	
	public static void releaseAll() {
		Vector v = getPlayers();
		// Takes players from the front until the list is empty; setting state 3 first keeps stop
		// from returning early on an idle player.
		while(v.size()>0)
		{
			SoundPlayer player = (SoundPlayer) v.elementAt(0);
			v.removeElementAt(0);
			if (player == null) {
				continue;
			}

			player.state = 3;
			player.stop();
		}
	}

	public void play(int times) {		
		// Does nothing when the host's effect level is 0; owner must be set before play is called.
		if (owner.getEffectLevel() != 0) {
			loops = times;
			try {
				playCount = 0;
				start();
			} catch (Exception ex) {
			}
		}
	}

	public final void load(boolean init) throws IOException {
		if (init) {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					loadState = 2;
					applyState();
				}
			});
		}
		// Only an unloaded player reloads. prepareAsync completes later in onPrepared, which sets
		// loadState to 2 and applies the state requested in the meantime, so a play issued during
		// preparation still starts.
		if (loadState != 0) {
			return;
		}
		loadState = 1;
		AssetFileDescriptor afd = GameLoop.activity.getAssets().openFd(fileName);
		mediaPlayer.reset();
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				afd.getLength());
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		afd.close();
		mediaPlayer.prepareAsync();
	}

	public final void applyState() {
		// A stop resets loadState to 0 so that load can prepare the file again.
		if (loadState == 2) {
			if (state == 1) { // play
				mediaPlayer.start();
			} else if (state == 2) { // pause
				mediaPlayer.pause();
			} else if (state == 3) { // stop
				loadState = 0;
				mediaPlayer.stop();
			}
		}
	}

	public final void start() {
		if (mediaPlayer == null) {
			return;
		}
		// Stopping a playing sound makes it reload, so it restarts from the beginning once
		// prepared again.
		stop();
		applyVolume();
		state = 1;
		applyState();
		Vector v = getPlayers();
		if (!v.contains(this)) {
			v.addElement(this);
		}
	}

	public void setVolume(int v) {
		if (!locked) {
			volume = Math.min(v, 100);
			applyVolume();
		}
	}
	public final void applyVolume() {
		float vl = (volume == 100) ? 1 : SoundPlayer.volumeSteps[volume / 10];
		mediaPlayer.setVolume(vl, vl);
	}

	public void stop() {


		try {
			if (mediaPlayer == null) {
				return;
			}

			if (state == 0) {
				return;
			}
			// Setting 3 and then 0 stops the MediaPlayer but leaves the player idle, and
			// load(false) begins preparing the file again.
			state = 3;
			applyState();
			state = 0;
			load(false);
			loopForever = false;

			Vector v = getPlayers();
			v.removeElement(this);

		} catch (Exception e) {
		}
	}



	@Override
	public void onCompletion(MediaPlayer mp) {
		int i;

		stop();
		// loops 0 means repeat forever; otherwise play(2) plays twice, because playCount reaches 1
		// (replay) and then 2 (stop).
		loopForever = ((loops == 0));
		if (listeners != null) {
			for (i = 0; i < listeners.size(); i++) {
				PlayerCallback listener = (PlayerCallback) listeners
						.elementAt(i);
				listener.onComplete(fileName);
			}
		}
		playCount++;
		if (loopForever || playCount < loops) {
			start();
		}

	}
}
