// Stand-in for the tax apps' base module: work for the thread pool, one executor call per element of getValue().
package kd.taxc.bdtaxr.common.threadpools;

import java.util.List;

public abstract class Task {

    public abstract List<?> getValue();

    public abstract Object executor(Object value);
}
