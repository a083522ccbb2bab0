package kd.taxc.ictm.common.constant;

/**
 * Enable flag 1 and disable flag 0, as strings.
 */
public class TaxConstant {

    /**
     * 有效、无效标识
     */
    public static final String ENABLE = "1";
    public static final String DISABLE = "0";
}
