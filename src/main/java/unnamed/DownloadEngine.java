package unnamed;

/**
 * A Downloader that gives up on a request after maxRetries retries and can load the request it
 * failed on again.
 */
public class DownloadEngine extends Downloader {
	private int maxRetries = 3;

	public DownloadEngine(Lifecycle handler) {
		super(handler);
	}

	/**
	 * Counts the retry under "nretries" like PageDownloadApp: the first stores "1", and the one that
	 * would reach maxRetries throws QueueFullException instead of loading. The request stays pending
	 * until it loads.
	 */
	void retry(RequestParams request) throws Exception {
		String retriesText = (String) request.get("nretries");
		// No count gives 1 and "1" gives 2; with maxRetries 3, a count of "2" makes 3 and throws,
		// so at most two retries load.
		int retries = 1;
		if (retriesText != null) {
			retries = Integer.parseInt(retriesText) + 1;
		}
		if (retries >= maxRetries) {
			throw new QueueFullException("max retry limit reached");
		}
		request.put("nretries", "" + retries);
		pending = request;
		download(request);
		// Not reached when download throws, so the failed request stays for reload.
		pending = null;
	}

	static void onRetrySuccess(DownloadEngine e, RequestParams request) {
		onSuccess(e, request);
	}

	static void onRetryFailure(DownloadEngine e, RequestParams request, String message) {
		onFailure(e, request, message);
	}

	/**
	 * Loads the pending request again; with none pending it throws.
	 */
	static void reload(DownloadEngine e) throws Exception {
		e.download(e.pending);
		// Cleared only after the load succeeded, so a failed reload can be repeated.
		e.pending = null;
	}

	/**
	 * Shows the failure through the ErrorReporter with code.
	 */
	static void onReloadFailure(DownloadEngine e, int code) {
		((ErrorReporter) e.services.lookup(ErrorReporter.className)).report("Failed to reload", code, 0);
	}
}
