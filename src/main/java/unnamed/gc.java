package unnamed;

public interface gc {
	String className = resolveClassName();

	static String resolveClassName() {
		Class resolved;
		try {
			resolved = Class.forName("gc");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

		return resolved.getName();
	}
}
