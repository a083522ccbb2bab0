// Stand-in for the tax apps' base module: the result of a check before a calculation.
package kd.taxc.bdtaxr.business.domain;

import kd.taxc.bdtaxr.business.constant.CheckFailTypeEnum;

public class CheckResultDto {

    private final boolean success;
    private final String message;
    private final boolean interrupt;
    private final CheckFailTypeEnum failType;

    /** interrupt: the calculation must not go on. */
    public CheckResultDto(boolean success, String message, boolean interrupt, CheckFailTypeEnum failType) {
        this.success = success;
        this.message = message;
        this.interrupt = interrupt;
        this.failType = failType;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public CheckFailTypeEnum getFailType() {
        return failType;
    }
}
