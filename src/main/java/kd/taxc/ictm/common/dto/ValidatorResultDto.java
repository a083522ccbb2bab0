/*
 * Returns a validation outcome as a success flag plus a message to show.
 */
package kd.taxc.ictm.common.dto;

public class ValidatorResultDto {

    public ValidatorResultDto(Boolean isSuccess, String tipMessage) {
        this.isSuccess = isSuccess;
        this.tipMessage = tipMessage;
    }

    private Boolean isSuccess;

    private String tipMessage;

    /**
     * Returns the boxed Boolean, so a null flag throws if a caller unboxes it, as in an if
     * condition.
     */
    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }
}
