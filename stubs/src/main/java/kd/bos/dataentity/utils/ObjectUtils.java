// Stand-in for the host platform: emptiness of any object (null, "", empty collection/map/array), via commons-lang3.
package kd.bos.dataentity.utils;

public class ObjectUtils {

    public static boolean isEmpty(Object o) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(o);
    }
}
