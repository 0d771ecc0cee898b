/*
 * Contract for a service's lifecycle: configuration, init, start, connect, pause and resume,
 * reset, and an active flag. It also has hooks called with request parameters on open and close,
 * and a way to turn an error code into text.
 */
package unnamed;

import java.util.Hashtable;

public interface ServiceSession extends BaseService
{
   public abstract void onOpen(RequestParams params);
   public abstract void onClose(RequestParams params);

   public abstract void init();

   public abstract void start() throws Exception;

   public abstract void configure(Hashtable config, Hashtable initStore);

   public abstract void connect() throws Exception;

   public abstract void handle(MessageListener msg);

   public abstract String describeCode(int errorCode);

   public abstract int getLevel();

   public abstract void reset();

   public abstract boolean isActive();

   public abstract void setActive(boolean active);

   public abstract void pause() throws Exception;

   public abstract void resume() throws Exception;

   /**
    * Resolved through Class.forName when the interface is initialized; a failed lookup becomes
    * NoClassDefFoundError.
    */
   public static final String className = initClassKey();
   
   
   static String initClassKey()
   {
      try
      {
         return Class.forName("unnamed.ServiceSession").getName();
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
