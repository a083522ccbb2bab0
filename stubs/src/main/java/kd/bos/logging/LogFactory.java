// Stand-in for the host platform: loggers writing through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                log(Level.INFO, message, args);
            }

            @Override
            public void warn(String message, Object... args) {
                log(Level.WARNING, message, args);
            }

            @Override
            public void error(String message, Object... args) {
                log(Level.SEVERE, message, args);
            }

            private void log(Level level, String message, Object... args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                int from = 0;
                int arg = 0;
                for (int at; (at = message.indexOf("{}", from)) >= 0 && arg < args.length; from = at + 2) {
                    sb.append(message, from, at).append(args[arg++]);
                }
                Throwable thrown = arg < args.length && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
                logger.logp(level, logger.getName(), null, sb.append(message.substring(from)).toString(), thrown);
            }
        };
    }
}
