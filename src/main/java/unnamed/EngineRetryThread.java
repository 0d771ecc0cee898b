/*
 * Runs one retry of a request on its own thread: it sets the status to Retrying..., calls
 * engine.retry, and reports the outcome through DownloadEngine's static handlers, with a
 * QueueFullException giving a network coverage message.
 */
package unnamed;

class EngineRetryThread extends Thread {
	
	final DownloadEngine engine;
	private final RequestParams request;
	EngineRetryThread(DownloadEngine engine,RequestParams params)
	{
		this.engine=engine;
		request=params;
	}
	
	public void run()
	{
		((UiController) engine.services.lookup(UiController.className)).setStatus("Retrying...");
		try{
			engine.retry(request);
			DownloadEngine.onRetrySuccess(engine, request);
		}catch(QueueFullException e){
			DownloadEngine.onRetryFailure(engine, request, "Bad network coverage, please try later");
		}catch(Exception e){
			DownloadEngine.onRetryFailure(engine, request,"Failed to retry");
		}
		
	}
	
}
