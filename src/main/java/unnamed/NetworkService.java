/*
 * Declares no methods; className holds this interface's fully qualified name.
 */
package unnamed;

public interface NetworkService {
	String className = NetworkService.class.getName();
}
