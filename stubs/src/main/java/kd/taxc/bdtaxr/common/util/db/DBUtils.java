// Stand-in for the tax apps' base module: the one id counter of the in-memory store.
package kd.taxc.bdtaxr.common.util.db;

import java.util.concurrent.atomic.AtomicLong;

public class DBUtils {

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    /** A new id, unique across all entities (the entity name is not needed). */
    public static long getLongId(String entity) {
        return NEXT_ID.incrementAndGet();
    }
}
