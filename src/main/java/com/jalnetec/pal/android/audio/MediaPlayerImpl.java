package com.jalnetec.pal.android.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.jalnetec.pal.android.util.Nimlog;
import com.jalnetec.pal.media.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaPlayerImpl extends MediaPlayer {
	Context mContext = null;
	private OnAudioPlayedListener listener;
	private Object mPlayingAudio;
	public static final String ANNOUCE_PREFIX = "annouces_";
	private int mCurrentSystemvolume = -1;
	private boolean mIsPlaying = false;
	private MediaRecorder mMediaRecorder;
	private File mRecAudioDir;
	private File mRecAudioFile;
	private int mPlayingIndex = 0;
	private boolean capturing = false;
	private boolean isBluetooth;
	ByteArrayOutputStream out;
	private android.media.MediaPlayer mAndroidPlayer;

	// SCHI800 plays announcements on the system stream, all other models on the music stream
	public static String mod = trim(Build.MODEL);
	/**
	 * Evaluated once at class load. The volume changes and the player all use this same stream.
	 */
	public static int ANNOUCE_STREAM = mod.equalsIgnoreCase("SCHI800") ? AudioManager.STREAM_SYSTEM
			: AudioManager.STREAM_MUSIC;

	public MediaPlayerImpl(Context context) {
		mContext = context;
	}

	/**
	 * Levels 0 to 4 are accepted by play and changePlayingVolume. A higher level is louder.
	 */
	public class Volume { // Application volume levels
		public static final int NoVolume = 0;
		public static final int Low = 1;
		public static final int Medium = 2;
		public static final int MediumHigh = 3;
		public static final int Highest = 4;
	}

	@Override
	public boolean isPlaying() {
		return mIsPlaying;
	}

	/**
	 * Drops every '-' and ' ' so model strings compare in one form, e.g. "SCH-I800" becomes
	 * "SCHI800". Throws on null input.
	 */
	public static String trim(String s) {
		String r = "";

		for (int i = 0; i < s.length(); i++) {
			if ((s.charAt(i) != '-') && (s.charAt(i) != ' ')) {
				r += s.charAt(i);
			}
		}

		return r;
	}

	public void setOnAudioPlayedListener(OnAudioPlayedListener listener) {
		this.listener = listener;
	}

	/**
	 * Has no effect unless a clip is playing. The volume saved by play stays untouched, so cleanup
	 * still restores the level from before playback.
	 */
	public void changePlayingVolume(int volume) {
		if (isPlaying()) {
			int v = calcSystemMusicVolume(volume);
			AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mgr.setStreamVolume(ANNOUCE_STREAM, v, 0);
		}
	}

	public void setStreamStype(int streamType) {
	}

	/**
	 * Maps an app level to a stream index from NAV_VOLUME_INDEX in reverse order: Highest reads
	 * entry 0 ("7") and Low reads entry 3 ("1"). NoVolume and unknown levels give 0.
	 */
	private int calcSystemMusicVolume(int ourAppVolume) {
		AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int maxStreamVolume = mgr.getStreamMaxVolume(ANNOUCE_STREAM); // get max volume of system
		int step = maxStreamVolume / 4;
		int ret = 0;
		switch (ourAppVolume) {
		case Volume.Low:
			ret = Integer.parseInt(PalAppBuildConfig.NAV_VOLUME_INDEX[3]);
			break;
		case Volume.Medium:
			ret = Integer.parseInt(PalAppBuildConfig.NAV_VOLUME_INDEX[2]);
			break;
		case Volume.MediumHigh:
			ret = Integer.parseInt(PalAppBuildConfig.NAV_VOLUME_INDEX[1]);
			break;
		case Volume.Highest:
			ret = Integer.parseInt(PalAppBuildConfig.NAV_VOLUME_INDEX[0]);
			break;
		}

		// Clamp to the device range, e.g. Highest on a stream whose max is 5 yields 5 rather than
		// 7.
		if (ret > maxStreamVolume) {
			ret = maxStreamVolume;
		}

		// A negative configured value falls back to full volume.
		if (ret < 0) {
			ret = maxStreamVolume;
		}
		Nimlog.i("MediaPlayerImpl", "volume is " + ret);

		return ret;
	}

	public static interface OnAudioPlayedListener {
		public void onAudioPlayed(Object audio);
	}

	@Override
	public void play(Object audio, int volume) {
		final String[] voiceName = (String[]) audio;
		// An announcement still playing is stopped first, so its volume is restored before ours
		// is saved and its player does not go on.
		if (mIsPlaying) {
			cleanupPlayer(mAndroidPlayer);
		}
		mPlayingIndex = 0;
		// STEP: Grab the system audio manager
		AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// "VS" models need a vendor parameter switched on for navigation audio
		try {
			if (trim(Build.MODEL).startsWith("VS")) {
				mgr.setParameters("LG_VZNAVI=ON");
			}
		} catch (Exception e) {
			System.out.println("Audio manager parameters issue");
		}

		// STEP: Store the current system audio key tone so we can restore it
		// when doing the play back.
		mCurrentSystemvolume = mgr.getStreamVolume(ANNOUCE_STREAM);

		// STEP: Get our application's audio key tone volume.
		int appvolume;
		appvolume = calcSystemMusicVolume(volume);
		
		mgr.setStreamVolume(ANNOUCE_STREAM, appvolume, 0);

		// STEP: Create the media player
		mAndroidPlayer = new android.media.MediaPlayer();
		if (mAndroidPlayer != null) {
			try {
				// STEP: Register for the media player events
				mAndroidPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(android.media.MediaPlayer mp) {
						// Each completed clip chains to the next one on the same player. Only
						// after the last clip does cleanup run and the listener fire.
						if (mPlayingIndex < voiceName.length - 1) {
							mPlayingIndex++;
							play(voiceName, mPlayingIndex);
							return;
						} else {
							cleanupPlayer(mp);
							// ************************************************************************
							// * Ok, finally let the caller know we are done
							// playing the audio. *
							// ************************************************************************
							if (listener != null) {
								listener.onAudioPlayed(mPlayingAudio);
							}
						}
					}
				});

				mAndroidPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
						cleanupPlayer(mp);
						// Returning true marks the error as handled, so Android does not also call
						// the completion listener.
						return true;
					}
				});

				// STEP: Set the data and set audio streaming
				play(voiceName, mPlayingIndex);

			} catch (IllegalArgumentException iae) {
				Nimlog.printStackTrace(iae);
			} catch (IllegalStateException ise) {
				Nimlog.printStackTrace(ise);
			}
		}

	}

	public void setAudio(Object audio) {
		mPlayingAudio = audio;
	}

	/**
	 * Reuses mAndroidPlayer. reset returns it to the idle state that setDataSource requires.
	 */
	private void play(String[] voiceName, int index) {
		// STEP: Clean up the media player (in case we were playing something
		// else), the reset is really
		// //not necessary here as we set a new fd source but might as well just
		// be safe.
		try {
			mAndroidPlayer.reset();
			// STEP: Set the data source (assumed to be in our files directory)
			FileInputStream in = mContext.openFileInput(ANNOUCE_PREFIX + voiceName[index] + ".amr");

			try {
				mAndroidPlayer.setDataSource(in.getFD());
			} finally {
				// The player holds its own reference to the descriptor, so the stream can be
				// closed once setDataSource returns.
				in.close();
			}
			mAndroidPlayer.setAudioStreamType(ANNOUCE_STREAM);
			mAndroidPlayer.prepare();
			mAndroidPlayer.start();
			// STEP: Set this to true so we can query the state of the media
			// player
			mIsPlaying = true;
			return;

		} catch (IOException ioe) {
			cleanupPlayer(mAndroidPlayer);
			Nimlog.printStackTrace(ioe);
		} catch (IllegalArgumentException iae) {
			cleanupPlayer(mAndroidPlayer);
			Nimlog.printStackTrace(iae);
		} catch (IllegalStateException ise) {
			cleanupPlayer(mAndroidPlayer);
			Nimlog.printStackTrace(ise);
		}
		// The clip could not be played, so playback has ended.
		if (listener != null) {
			listener.onAudioPlayed(mPlayingAudio);
		}
	}

	private void cleanupPlayer(android.media.MediaPlayer mp) {
		// ***********************************************************************
		// * NOTE: Restore current systems volume no matter what *
		// ***********************************************************************
		if (mCurrentSystemvolume != -1) {
			AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			try {
				if (trim(Build.MODEL).startsWith("VS")) {
					mgr.setParameters("LG_VZNAVI=OFF");
				}

			} catch (Exception e) {
				System.out.println("Audio manager parameters issue");
			}
			mgr.setStreamVolume(ANNOUCE_STREAM, mCurrentSystemvolume, 0);
			mCurrentSystemvolume = -1;
		}

		if (mp != null) {
			// On a player already released, stop throws IllegalStateException, which is logged,
			// and release is then skipped.
			try {
				mp.stop();
				mp.release();
			} catch (IllegalStateException ise) {
				Nimlog.printStackTrace(ise);
			}
		}
		mIsPlaying = false;
	}

	@Override
	public void stop() {
		cleanupPlayer(mAndroidPlayer);
	}

	@Override
	public boolean isCapturing() {

		return capturing;
	}

	@Override
	public void setBluetooth(boolean isBluetooth) {
		this.isBluetooth = isBluetooth;
	}

	@Override
	public synchronized boolean startCapture(ByteArrayOutputStream out) {
		try {
			this.out = out;
			mRecAudioDir = mContext.getFilesDir();
			// Each capture writes a new temp .amr file in the files directory. stopCapture deletes
			// it after copying.
			mRecAudioFile = File.createTempFile("temp", ".amr", mRecAudioDir);
			mMediaRecorder = new MediaRecorder();
			if (isBluetooth) {
				// Bluetooth capture uses the default source instead of the microphone.
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			} else {
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			}
			mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					Nimlog.i(this.getClass().getName(), "MediaRecorder Error : what=" + what + ", extra=" + extra);
					if (mRecAudioFile != null && mRecAudioFile.exists()) {
						mRecAudioFile.delete();
					}
					if (mMediaRecorder != null) {
						mMediaRecorder.stop();
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
					capturing = false;
				}
			});
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			capturing = true;
		} catch (Exception e) {
			Nimlog.e(this.getClass().getName(), "MediaRecorder Error ", e);
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			if (mRecAudioFile != null) {
				mRecAudioFile.delete();
			}
			capturing = false;
		}
		// True only if the recorder started. Any failure during setup is logged and returns false.
		return capturing;
	}

	@Override
	public synchronized void stopCapture() {
		// Requires a prior startCapture. The recorder is gone where a failed start or a recorder
		// error already ended the capture.
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any audio was recorded: the file holds no valid recording.
				Nimlog.e(this.getClass().getName(), "MediaRecorder stop", e);
				mRecAudioFile.delete();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		capturing = false;

		FileInputStream fis = null;
		byte[] buf = new byte[1024];
		int len = 0;
		try {
			// Copies the whole recording into the caller's stream, then closes that stream. The
			// temp file is deleted only when the copy succeeds.
			fis = new FileInputStream(mRecAudioFile);
			while ((len = fis.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			fis.close();
			out.close();
			mRecAudioFile.delete();
		} catch (FileNotFoundException fne) {
			Nimlog.e(this.getClass().getName(), "FileNotFoundException", fne);
		} catch (IOException ioe) {
			Nimlog.e(this.getClass().getName(), "IOException", ioe);
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

	}

	@Override
	public boolean playBeep(int volume) {
		return false;
	}
}
