/*
 * A thread that, once started, calls Downloader.process with the owner, headers and params it
 * captured when it was built.
 */
package unnamed;

import java.util.Hashtable;

class ResultWorker extends Thread
{
   final Downloader owner;
   private final Hashtable headers;
   private final Hashtable params;


   ResultWorker(Downloader owner, Hashtable headers, Hashtable params)
   {
      this.owner = owner;
      this.headers = headers;
      this.params = params;
   }


   public void run()
   {
      Downloader.process(owner, headers, params);
   }
}
