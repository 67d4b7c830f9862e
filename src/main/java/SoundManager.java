/*
 * Holds one prefetched player per sound resource and lets only one sound play at a time, lowering
 * its volume while it plays. All state is static, so constructing a second instance replaces the
 * first's players and names. play stops everything, restores any volume a finished sound left
 * lowered, and starts the chosen player from the beginning. stopAll restores the saved level
 * whenever it stops a running player.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundManager {

	static int savedVolume = 0;
	static boolean initialized = false;
	static Player[] players = null;
	static String mimeType = null;
	static VolumeControl volumeControl = null;
	static String[] resourceNames = null;

	public SoundManager(String[] soundResources, String format) {
		resourceNames = soundResources;
		mimeType = format;
		// Players are created only in the "audio/midi" branch of initPlayers. Otherwise every slot
		// stays null, and play returns at once.
		players = new Player[resourceNames.length];
		initialized = initPlayers();
	}

	public boolean isMuted() {
		if (volumeControl == null) {
			return false;
		}
		return volumeControl.isMuted();
	}

	public boolean isPlaying() {
		if (players == null) {
			return false;
		}

		for (int i = 0; i< players.length; ++i) {
			if (players[i] != null && players[i].getState() == Player.STARTED) {
				return true;
			}
		}
		return false;
	}

	private boolean initPlayers() {
		if (resourceNames == null) {
			return false;
		} else {
			if (mimeType == "audio/midi") {
				// The first failure ends the loop, leaving later slots null while initialized is
				// still true.
				try {
					for (int i = 0; i < players.length; ++i) {
						InputStream stream = Runtime.getRuntime().getClass() .getResourceAsStream(resourceNames[i]);
						players[i] = Manager.createPlayer(stream, "audio/midi");
						players[i].realize();
						players[i].prefetch();
					}
				} catch (Exception e) {
					System.out.println( e + ";currentNo:" );
				}
			}
			return true;
		}
	}

	/**
	 * Stops everything first, so only one sound plays at a time. Volume
	 * is lowered by 20 from its current level; stopAll restores it, and so does the next play
	 * after a sound that ended by itself.
	 */
	public void play(int index, int loopCount) {
		stopAll();
		if (players[index] == null) {
			return;
		}
		if (volumeControl != null) {
			// A sound that ended by itself leaves volumeControl set and its level lowered, so the
			// level is restored here.
			volumeControl.setLevel(savedVolume);
			volumeControl = null;
		}
		if (players[index].getState() == Player.STARTED || players[index].getState() == Player.UNREALIZED) {
			return;
		}
		try {
			volumeControl = (VolumeControl) players[index].getControl("VolumeControl");
			players[index].setMediaTime(0L);
			if (loopCount != 0) {
				players[index].setLoopCount(loopCount);
			}
			// A level of 70 plays at 50. Levels below 20 ask for a negative level, which
			// VolumeControl clamps to 0.
			savedVolume = volumeControl.getLevel();
			volumeControl.setLevel(savedVolume - 20);
			players[index].start();
		} catch (Exception e) {
			return;
		}
	}

	public void setMute(boolean shouldMute) {
		if (volumeControl == null) {
			return;
		}
		volumeControl.setMute(shouldMute);
	}

	public void stopSound(int index) {
		if (volumeControl == null) {
			return;
		}
	}

	public void stopAll() {
		for (int i = 0; i < players.length; ++i) {
			if (players[i] != null && players[i].getState() == Player.STARTED) {
				try {
					setMute(false);
					players[i].stop();
					volumeControl.setLevel(savedVolume);
					// Cleared so that a later play or stopAll does not restore the level a second
					// time.
					volumeControl = null;
				} catch (Exception e) {
				}
			}
		}
	}

	public void closePlayers() {
		for (int i = 0; i < players.length; ++i) {
			if (players[i] != null) {
				players[i].close();
			}
		}
	}
}
