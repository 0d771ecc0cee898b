package unnamed;

public interface TransactionExecutor  {
   
   public void save(RequestParams request) throws Exception;
	
   public void delete(RequestParams request) throws Exception;
	
   /**
    * Unlike save and delete, fetch declares no checked exception.
    */
   public RequestParams fetch(String id);
	
}
