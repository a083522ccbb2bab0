// Stand-in for the tax apps' base module: random unique keys.
package kd.taxc.bdtaxr.common.util;

public class UUID {

    public static String randomUUID() {
        return java.util.UUID.randomUUID().toString();
    }
}
