// Stand-in for the tax apps' base module: the thread pool, run synchronously; a failure is kept in its future.
package kd.taxc.bdtaxr.common.threadpools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ThreadPoolsService {

    private static final ThreadPoolsService INSTANCE = new ThreadPoolsService();

    public static ThreadPoolsService getInstance() {
        return INSTANCE;
    }

    public List<Future<Object>> submitReturnFuture(Task task) {
        List<Future<Object>> futures = new ArrayList<>();
        for (Object value : task.getValue()) {
            FutureTask<Object> future = new FutureTask<>(() -> task.executor(value));
            future.run();
            futures.add(future);
        }
        return futures;
    }
}
