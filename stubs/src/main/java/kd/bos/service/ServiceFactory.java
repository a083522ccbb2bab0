// Stand-in for the host platform: the host's services by interface.
package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.standin.service.CodeRuleService;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(ICodeRuleService.class, new CodeRuleService());
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
