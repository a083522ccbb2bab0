/*
 * Two shared string keys: a '#' separator and a fill-value cache name.
 */
package kd.taxc.ictm.common.constant;

public class CommonConstant {

    //分隔符
    public static final String SPLIT_STRING = "#";
    public static final String DECLARE_FILL_FORM_VALUE_CACHE = "declareFillValueCache";

}
