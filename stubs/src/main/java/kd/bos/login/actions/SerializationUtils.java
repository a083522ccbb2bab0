// Stand-in for the host platform: JSON lists, as kd.bos.dataentity.serialization.SerializationUtils reads them.
package kd.bos.login.actions;

import java.util.List;

public class SerializationUtils {

    public static <T> List<T> fromJsonStringToList(String json, Class<?> type) {
        return kd.bos.dataentity.serialization.SerializationUtils.fromJsonStringToList(json, type);
    }
}
