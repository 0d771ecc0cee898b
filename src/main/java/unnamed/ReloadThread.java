/*
 * Runs DownloadEngine.reload for an engine on a separate thread; any exception is reported through
 * onReloadFailure with code 1.
 */
package unnamed;

class ReloadThread extends Thread {
	final DownloadEngine engine;
	ReloadThread(DownloadEngine engine)
	{
		this.engine=engine;
	}
	public void run()
	{
		try{
			DownloadEngine.reload(engine);
		}catch(Exception e){
			DownloadEngine.onReloadFailure(engine,1);
		}
	}
	
}
