/*
 * Declares an accessor for the MIDP Display and a constant that holds this interface's own class
 * name, found by reflection when the interface is initialized.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public interface DisplayProvider
{
   public abstract Display getDisplay();
   
   static final String classKey = initClassKey();
   
   
   /**
    * A failed lookup is rethrown as NoClassDefFoundError.
    */
   static String initClassKey()
   {
      try
      {
         return Class.forName("unnamed.DisplayProvider").getName();
      }
      catch (ClassNotFoundException x)
      {
         throw new NoClassDefFoundError(x.getMessage());
      }
   }
}
