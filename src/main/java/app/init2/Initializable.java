package app.init2;

/**
 * Represents an object that needs initialization.
 */
public interface Initializable {

    /**
     * Performs the initialization.
     */
    boolean initialize();

    /**
     * Queries if the object has been initialized.
     *
     * @return true if it is initialized, false otherwise.
     */
    boolean isInitialized();

    /**
     * Holds one shared Initializable in a static field; set and read without synchronization, and
     * getInstance returns null until setInstance is called.
     */
    public static class InitializableHolder {

        public static Initializable instance;

        public static Initializable getInstance() {
            return instance;
        }

        public static void setInstance(Initializable instance) {
            InitializableHolder.instance = instance;
        }
    }
}
