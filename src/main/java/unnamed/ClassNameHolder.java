/*
 * Exposes its own fully qualified class name as the CLASS_NAME constant.
 */
package unnamed;

public interface ClassNameHolder {
	String CLASS_NAME = ClassNameHolder.class.getName();
}
