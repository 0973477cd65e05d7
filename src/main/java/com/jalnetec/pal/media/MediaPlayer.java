/*
 * Declares the calls that a platform subclass supplies; no state lives here. Capture writes into a
 * ByteArrayOutputStream the caller gives, and startCapture and playBeep report success as a
 * boolean.
 */
package com.jalnetec.pal.media;

import java.io.ByteArrayOutputStream;

/**
 * Plays announcements and captures audio.
 */
public abstract class MediaPlayer {

	public abstract boolean isPlaying();

	public abstract void play(Object audio, int volume);

	public abstract void stop();

	public abstract boolean isCapturing();

	public abstract void setBluetooth(boolean isBluetooth);

	public abstract boolean startCapture(ByteArrayOutputStream out);

	public abstract void stopCapture();

	public abstract boolean playBeep(int volume);
}
