package unnamed;

/**
 * A separate thread that retries a request after a countdown.
 */
class RequestRetryTask extends Thread {
	final PageDownloadApp owner;
	private final int seconds;
	private final RequestParams request;

	RequestRetryTask(final PageDownloadApp owner, int seconds, RequestParams request) {
		this.owner = owner;
		this.seconds = seconds;
		this.request = request;
	}

	public void run() {
		// Read once, so a change made during the countdown does not alter this retry.
		int flag = PageDownloadApp.debugLevel;
		PageDownloadApp.getLogger(owner).logError("Retrying in " + seconds + " seconds...");

		UiController ui = (UiController) owner.services.lookup(UiController.className);

		// Waits about one second per count, so seconds = 5 gives roughly five seconds. When
		// debugLevel is 0, seconds <= 0 retries at once.
		int remaining = seconds;
		// with the flag set, the first wait happens without checking the count
		boolean skipCheck = flag != 0;
		// Example: with debugLevel 1 and seconds 0 there is still one wait of about a second.
		while (skipCheck || remaining > 0) {
			skipCheck = false;
			try {
				synchronized (this) {
					// Each pass waits on this thread's own monitor for up to one second.
					wait(1000);
				}
			} catch (Exception e) {
				// When debugLevel is 0, an interrupted wait ends the countdown early.
				if (flag == 0) {
					break;
				}
			}
			remaining--;
		}

		// The request is stopped before it is retried. A full queue or any other failure aborts
		// it, with a reason stored under "msg".
		try {
			owner.stop(request);
			PageDownloadApp.retryRequest(owner, request);
		} catch (QueueFullException qfe) {
			request.put("msg", "Bad network coverage, please try later");
			PageDownloadApp.abortRequest(owner, request);
		} catch (Exception e) {
			request.put("msg", "Failed to retry");
			PageDownloadApp.abortRequest(owner, request);
		}
	}
}
