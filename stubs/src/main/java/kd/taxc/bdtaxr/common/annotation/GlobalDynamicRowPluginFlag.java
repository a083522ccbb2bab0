// Stand-in for the tax apps' base module: marks a dynamic-row plug-in whose globalDynrowQuery fills the template's dynamic rows.
package kd.taxc.bdtaxr.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GlobalDynamicRowPluginFlag {
}
