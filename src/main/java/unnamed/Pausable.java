package unnamed;

public  interface Pausable {

	/**
	 * Resolved once on interface initialization; a missing class fails with NoClassDefFoundError
	 * instead of a checked exception.
	 */
	static String className = resolveClassName();
	
	static String resolveClassName() {
		Class demuxClass;
		String result;
		
		try {
			demuxClass = Class.forName("unnamed.Pausable");
		} catch (ClassNotFoundException ex1) {
				throw new NoClassDefFoundError(ex1.getMessage());
		}
		result = demuxClass.getName();
		return result;
	}
	
	void pause();
	void resume();
}
