// Stand-in for the host platform: JSON via fastjson; dates are written as "yyyy-MM-dd HH:mm:ss" and read back from it.
package kd.bos.dataentity.serialization;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    public static String toJsonString(Object value) {
        return JSON.toJSONStringWithDateFormat(value, "yyyy-MM-dd HH:mm:ss");
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    /** The list's element type follows the caller (List<Map<String, Object>> from Map.class). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonStringToList(String json, Class<?> type) {
        return (List<T>) JSON.parseArray(json, type);
    }
}
