/*
 * Sends a request over the owner's connection on its own thread; if sending throws, the request's
 * "paused" entry is removed.
 */
package unnamed;

class SendThread extends Thread {
	final Downloader owner;
	private final RequestParams request;

	SendThread(Downloader owner, RequestParams request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		try {
			Downloader.getConnection(this.owner).sendRequest(this.request);
		} catch (Exception e) {
			this.request.remove("paused");
		}

	}
}
