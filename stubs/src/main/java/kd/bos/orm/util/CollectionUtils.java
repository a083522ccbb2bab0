// Stand-in for the host platform: collection checks (commons-collections4 underneath).
package kd.bos.orm.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return org.apache.commons.collections4.CollectionUtils.isEmpty(c);
    }
}
