/*
 * Runs a Downloader's pending job on its own thread, then stops and releases its handler and sets
 * its state to 1 even when the download failed; pending is cleared only on success.
 */
package unnamed;

class DownloaderThread extends Thread
{
    final Downloader downloader;

    DownloaderThread(Downloader downloader)
    {
	super();
	this.downloader = downloader;
    }

    public void run()
    {
	if (this.downloader.pending != null)
	    {
		try {
			this.downloader.download(this.downloader.pending);
			this.downloader.pending = null;
		    }
		catch (Exception ex)
		    {
			// a failed download is ignored; the handler is still notified below
		    }
	    }

	Downloader.getHandler(this.downloader).stop();
	Downloader.getHandler(this.downloader).release();

	Downloader.setState(this.downloader, 1);
    }
}
