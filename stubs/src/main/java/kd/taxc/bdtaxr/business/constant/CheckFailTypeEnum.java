// Stand-in for the tax apps' base module: how a failed check is shown (a confirm the user may pass, or an alert).
package kd.taxc.bdtaxr.business.constant;

public enum CheckFailTypeEnum {
    SHOW_CONFIRM,
    SHOW_ALERT
}
