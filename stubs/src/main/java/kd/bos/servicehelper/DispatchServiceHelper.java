// Stand-in for the host platform: calls a service of another app by name; the stand-in services read the store.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.standin.service.OrgCheckService;
import kd.bos.standin.service.OrgService;

/**
 * Only two in-process services exist here. A public method matching the name and argument count
 * runs, regardless of argument types, and its runtime exceptions are rethrown unwrapped.
 */
public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("taxc/tctb/OrgCheckService", new OrgCheckService());
        SERVICES.put("taxc/tctb/OrgService", new OrgService());
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Object service = SERVICES.get(cloudId + "/" + appId + "/" + serviceName);
        if (service == null) {
            throw new IllegalArgumentException("no service " + cloudId + "/" + appId + "/" + serviceName);
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                try {
                    return method.invoke(service, params);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(serviceName + " has no method " + methodName);
    }
}
