package unnamed;

public interface TransactionExecutor  {
   
   public void startDownload(RequestParams request) throws Exception;
	
   public void stop(RequestParams request) throws Exception;
	
   /**
    * Unlike startDownload and stop, createRestartRequest declares no checked exception.
    */
   public RequestParams createRestartRequest(String label);
	
}
