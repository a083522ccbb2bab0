// Stand-in for the host platform: deletes records of the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class DeleteServiceHelper {

    /** Deletes the records matching every filter; returns how many. */
    public static int delete(String entityName, QFilter[] filters) {
        return Store.delete(entityName, filters);
    }
}
