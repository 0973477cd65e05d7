/*
 * Runs one handler request on a thread of its own against the NBContext that is current when it
 * starts. It reports exactly one outcome: the Reply with the answer, the listener's
 * onRequestError, or the listener's onRequestCancelled. The running flag, guarded by the instance
 * lock, settles the race between send and cancel: whichever clears it first reports, and the other
 * returns silently. Each handler keeps its last HandlerRequest and passes it back into start,
 * which refuses to begin while that one still runs.
 */
package sdk;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.NBHandlerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's shared part: the context in use, and one request of a handler, sent on a thread of its
 * own, whose outcome goes to the handler's listener once.
 */
public final class HandlerRequest {

	/**
	 * Volatile, so a context set on one thread is seen by requests started on another.
	 */
	private static volatile NBContext current;

	public interface Reply {
		void onReply(String body);
	}

	private final NBHandler handler;
	private final NBHandlerListener listener;
	/**
	 * True from construction because the thread starts right after. Only send and cancel clear it,
	 * under the instance lock, and nothing sets it back.
	 */
	private boolean running = true;

	private HandlerRequest(NBHandler handler, NBHandlerListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	/** Makes a context the one in use. */
	public static void setCurrentContext(NBContext context) {
		current = context;
	}

	/** The context in use. */
	public static NBContext getCurrentContext() {
		NBContext context = current;
		if (context == null) {
			throw new IllegalStateException("No NBContext made");
		}
		return context;
	}

	/**
	 * Starts a request of a handler whose previous request has ended.
	 */
	public static HandlerRequest start(HandlerRequest previous, NBHandler handler,
			NBHandlerListener listener, final String path, final String body, final Reply reply) {
		// Checked before anything is made, so a refused start throws before the caller can
		// overwrite its field, which keeps pointing at the running request.
		if (inProgress(previous)) {
			throw new IllegalStateException("A request is in progress");
		}
		// Read on the calling thread, so a later setCurrentContext does not redirect this request;
		// with no context this throws before any thread starts.
		final NBContext context = getCurrentContext();
		final HandlerRequest request = new HandlerRequest(handler, listener);
		// Every outcome callback therefore runs on this nb-request thread, not on the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				request.send(context, path, body, reply);
			}
		}, "nb-request").start();
		return request;
	}

	private void send(NBContext context, String path, String body, Reply reply) {
		String answer = null;
		NBException error = null;
		try {
			// The network call runs outside the lock, so cancel never waits on it.
			answer = context.request(path, body);
		} catch (NBException e) {
			error = e;
		}
		// Check and clear in one lock. If cancel already cleared the flag, this late answer or
		// error is dropped, and the listener hears only about the cancel.
		synchronized (this) {
			if (!running) {
				return;
			}
			running = false;
		}
		if (error == null) {
			reply.onReply(answer);
		} else {
			listener.onRequestError(error, handler);
		}
	}

	/** Tells the listener that a running request was cancelled; its late answer is dropped. */
	public static void cancel(HandlerRequest request) {
		if (request == null) {
			return;
		}
		// A finished or already cancelled request is left alone, so the listener is told at most
		// once.
		synchronized (request) {
			if (!request.running) {
				return;
			}
			request.running = false;
		}
		// The request thread keeps waiting on its call; only its outcome is discarded later in
		// send.
		request.listener.onRequestCancelled(request.handler);
	}

	/**
	 * A null request, one never started, counts as not in progress.
	 */
	public static boolean inProgress(HandlerRequest request) {
		return request != null && request.isRunning();
	}

	private synchronized boolean isRunning() {
		return running;
	}

	/** The non-empty lines of an answer. */
	public static List<String> lines(String text) {
		// Splits on newline characters and drops empty lines, so a, blank, b, blank gives [a, b].
		List<String> result = new ArrayList<String>();
		for (String line : text.split("\n")) {
			if (line.length() > 0) {
				result.add(line);
			}
		}
		return result;
	}
}
