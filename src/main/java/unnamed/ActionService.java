package unnamed;

/**
 * Service interface with a single action, registered under its class name.
 */
public interface ActionService {
    // The class name doubles as the service lookup key.
    public static final String className = resolveClassName();

    static String resolveClassName() {
        Class c;
        try {
            // A missing class becomes a NoClassDefFoundError during class initialisation.
            c = Class.forName("unnamed.ActionService");
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error because a field initializer cannot throw a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Always the name passed to forName, as the interface loads itself.
        return c.getName();
    }

    public void execute();
}
