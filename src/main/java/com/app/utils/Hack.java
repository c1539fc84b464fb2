package com.app.utils;

/**
 * Reflection helper types; the nested classes here carry no members apart from the exception.
 */
public class Hack {
    public static class EmptyHolder {}

    public static class TypePair<C, T> {}

    public static class Marker {}

    public static class SingleTypeHolder<C> {}

    /**
     * Failure of a hack, with the class, field and method it concerns.
     */
    public static class HackException extends Throwable {
        private static final long serialVersionUID = 1L;

        /**
         * Contains the class that the hack misbehaved on.
         *
         * @see #getHackedClass()
         */
        private Class<?> mHackedClass;

        /**
         * Contains the field it misbehaved on.
         *
         * @see #getHackedFieldName()
         */
        private String mHackedFieldName;

        /**
         * Contains the method it misbehaved on.
         *
         * @see #getHackedMethodName()
         */
        private String mHackedMethodName;

        /**
         * Create an instance of the Exception that is caused by failing in
         * running a hack.
         *
         * @param detailMessage
         *            the detail message.
         */
        public HackException(final String detailMessage) {
            // The class, field and method names stay null until the matching setter is called.
            super(detailMessage);
        }

        /**
         * Gets the class that caused the problem.
         *
         * @return The class that caused the problem.
         */
        public Class<?> getHackedClass() {
            return mHackedClass;
        }

        /**
         * Gets the name of the field that caused the problem.
         *
         * @return The name of the field that caused the problem.
         */
        public String getHackedFieldName() {
            return mHackedFieldName;
        }

        /**
         * Gets the name of the method that caused the problem.
         *
         * @return The name of the method that caused the problem.
         */
        public String getHackedMethodName() {
            return mHackedMethodName;
        }

        /**
         * Sets the class that caused the problem.
         *
         * @param hackedClass
         *            The class that caused the problem.
         */
        public void setHackedClass(final Class<?> hackedClass) {
            mHackedClass = hackedClass;
        }

        /**
         * Sets the name of the field that caused the problem.
         *
         * @param hackedField
         *            The name of the field that caused the problem.
         */
        public void setHackedFieldName(final String hackedField) {
            mHackedFieldName = hackedField;
        }

        /**
         * Sets the name of the method that caused the problem.
         *
         * @param hackedField
         *            The name of the method that caused the problem.
         */
        public void setHackedMethodName(final String hackedField) {
            mHackedMethodName = hackedField;
        }

        /**
         * Represents it as a string (typically for logging purposes). This will
         * result in something like {@code 'Hack$HackException: java.lang.NoSuchMethodException: bip'}
         *
         * @return a string representation.
         */
        @Override
        public String toString() {
            // When wrapping a cause, the cause replaces this exception's own message in the text,
            // e.g. "Hack$HackException: java.lang.NoSuchMethodException: bip".
            if (null != getCause()) {
                return this.getClass().getName() + ": " + getCause();
            }
            return super.toString();
        }

        /**
         * Wraps the given exception as the cause; the detail message becomes the cause's string
         * form.
         */
        public HackException(Exception e) {
            super(e);
        }

    }


    public interface HackCallback {

    }
}
