package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads a transfer request over HTTP into its local file and shows how it went on the page
 * screen's status line.
 */
public class Downloader {
	public static int debug;
	public static int counter;
	ServiceRegistry services = ServiceRegistry.getInstance();
	/**
	 * The request DownloaderThread loads next.
	 */
	RequestParams pending;
	private Lifecycle handler;
	private Keys connection;
	private int state;

	/**
	 * handler is stopped and released each time a DownloaderThread has run.
	 */
	public Downloader(Lifecycle handler) {
		this.handler = handler;
	}

	/**
	 * Loads the whole file at the request's path into its localfileurl, replacing what was there,
	 * and stores the byte count under "len". A path without "http://" is taken from the request's
	 * host. Any answer but 200 throws ServerException.
	 */
	void download(RequestParams request) throws Exception {
		String path = (String) request.get(Keys.className + ".path");
		if (!path.startsWith("http://")) {
			path = "http://" + request.get("host") + "/" + path;
		}
		String url = (String) request.get(Keys.className + ".localfileurl");
		AppContext context = (AppContext) services.lookup(AppContext.className);
		FileAccess file = url.startsWith("mem:///") ? context.getStorage() : context.getFileUtil();
		HttpConnection http = (HttpConnection) Connector.open(path);
		try {
			// Checked before the local file is opened, so a refused request leaves the old file as
			// it was.
			if (http.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new ServerException(path + ": HTTP " + http.getResponseCode());
			}
			InputStream in = http.openInputStream();
			file.openNew(url);
			try {
				OutputStream out = file.getOutputStream();
				byte[] buffer = new byte[1024];
				int length = 0;
				// read returns -1 at the end of the body, which ends the loop.
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					length += n;
				}
				request.put("len", "" + length);
			} finally {
				// The local file is closed first and the HTTP connection last, even when a write
				// throws.
				file.close();
				in.close();
			}
		} finally {
			http.close();
		}
	}

	static void onSuccess(Downloader d, RequestParams request) {
		getReporter(d).setStatus("Download complete");
	}

	/**
	 * The reason is kept under "msg" and shown.
	 */
	static void onFailure(Downloader d, RequestParams request, String message) {
		request.put("msg", message);
		getReporter(d).setStatus(message);
	}

	static UiController getReporter(Downloader d) {
		return (UiController) d.services.lookup(UiController.className);
	}

	/**
	 * The downloader's own copy of the registered Keys loader, made on first use.
	 */
	static Keys getConnection(Downloader d) {
		if (d.connection == null) {
			d.connection = (Keys) ((Keys) d.services.lookup(Keys.className)).createInstance();
		}
		return d.connection;
	}

	/**
	 * Makes a transfer request of the response's headers and parameters (a parameter wins over a
	 * header of the same name) and downloads it on a DownloaderThread.
	 */
	static void process(Downloader d, Hashtable headers, Hashtable params) {
		TransferParams request = new TransferParams(d);
		// params come after headers, so their puts overwrite a header of the same name.
		Hashtable[] tables = { headers, params };
		for (int i = 0; i < tables.length; i++) {
			Enumeration keys = tables[i].keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				request.put(key, tables[i].get(key));
			}
		}
		// Set before the thread starts, so the thread finds it.
		d.pending = request;
		new DownloaderThread(d).start();
	}

	static Lifecycle getHandler(Downloader d) {
		return d.handler;
	}

	/**
	 * 1 once a DownloaderThread has finished.
	 */
	static void setState(Downloader d, int state) {
		d.state = state;
	}
}
