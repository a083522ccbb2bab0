// Stand-in for the host platform: JSON lists via fastjson (dates read from "yyyy-MM-dd HH:mm:ss").
package kd.bos.login.actions;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    /** The list's element type follows the caller (List<Map<String, Object>> from Map.class). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonStringToList(String json, Class<?> type) {
        return (List<T>) JSON.parseArray(json, type);
    }
}
