package com.jalnetec.ab.share;

import com.jalnetec.nb.NBHandlerListener;

import java.util.List;

/**
 * Receives the outcome of share requests.
 */
public interface ShareListener extends NBHandlerListener {

	/**
	 * @param sentNumbers the phone numbers that the share was sent to
	 */
	void onShareResult(List<String> sentNumbers, ShareHandler handler);
}
