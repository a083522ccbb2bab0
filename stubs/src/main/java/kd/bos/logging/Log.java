// Stand-in for the host platform: a logger; "{}" in a message is replaced by the next argument.
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);
}
