/*
 * Carries a company organisation's identifier, display name and start date as a serializable value
 * object with plain getters and setters; nothing is validated, so any field can be null.
 */
package kd.taxc.ictm.common.dto;

import java.io.Serializable;
import java.util.Date;

public class ControlCompanyDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String companyorgname;
    private Date startdate;
    private String companyorg;

    public String getCompanyorgname() {
        return companyorgname;
    }

    public void setCompanyorgname(String companyorgname) {
        this.companyorgname = companyorgname;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this object's start
     * date.
     */
    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public String getCompanyorg() {
        return companyorg;
    }

    public void setCompanyorg(String companyorg) {
        this.companyorg = companyorg;
    }
}
