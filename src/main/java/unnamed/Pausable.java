/*
 * Pause and resume contract; className holds this interface's qualified name, loaded through
 * Class.forName.
 */
package unnamed;

public  interface Pausable {

	static String className = resolveClassName();
	
	static String resolveClassName() {
		Class type;
		
		try {
			type = Class.forName("unnamed.Pausable");
		} catch (ClassNotFoundException ex1) {
				throw new NoClassDefFoundError(ex1.getMessage());
		}
		return type.getName();
	}
	
	void pause();
	void resume();
}
