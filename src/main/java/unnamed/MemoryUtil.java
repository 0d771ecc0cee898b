/*
 * Returns the runtime's free heap in bytes, or 0 if the query throws.
 */
package unnamed;

public class MemoryUtil {

  public static long getFreeMemory() {
    long memory = 0;

    try {
      memory = Runtime.getRuntime().freeMemory();
    } catch (Exception e) {
    }

    return memory;
  }
}
