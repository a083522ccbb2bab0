// Stand-in for the host platform: creates a plug-in from its class name, as the metadata names it.
package kd.bos.standin;

public final class Plugins {

    private Plugins() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return (T) Class.forName(className, true, loader == null ? Plugins.class.getClassLoader() : loader)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plug-in " + className, e);
        }
    }
}
