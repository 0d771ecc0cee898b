/*
 * Waits the given number of seconds while posting a countdown status each second, then retries the
 * owner's download and reports success or failure for the request.
 */
package unnamed;

class RetryThread extends Thread {
	final Downloader owner;
	private final int seconds;
	private final RequestParams request;

	RetryThread(Downloader owner, int seconds, RequestParams request) {
		this.owner = owner;
		this.seconds = seconds;
		this.request = request;
	}

	public void run() {
		int flag = Downloader.debug;
		int remaining = this.seconds;

		// Count down one second at a time; an interrupted sleep ends the countdown early.
		boolean check = flag == 0;
		while (!check || remaining > 0) {
			try {
				Thread.sleep(1000L);
			} catch (Exception e) {
				if (flag == 0) {
					break;
				}
			}

			// Shows the count left after this sleep: with 3 seconds it posts 2, 1 and then 0.
			Downloader.getReporter(this.owner).setStatus("Retrying in " + (remaining - 1) + " second(s)...");
			--remaining;
			check = true;
		}

		try {
			this.owner.download(this.request);
			Downloader.onSuccess(this.owner, this.request);
		} catch (Exception e) {
			Downloader.onFailure(this.owner, this.request, "Failed to retry");
		}

	}
}
