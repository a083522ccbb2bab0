/*
 * Runs existence queries against member profit allocation records in ictm_member_settle.
 */
package kd.taxc.ictm.business.membersettle;

import java.util.Date;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 成员间利润分配表Dao
 */
public class MemberSettleDao {
    
    
    public static Boolean orgTaxPeriodExistsData(Date taxPeriodStartDate,Date taxPeriodEndDate){
        // Both dates must match exactly, so a record whose period only overlaps the given one is
        // not counted.
        QFilter filter = new QFilter("initstartdate", QCP.equals, taxPeriodStartDate)
                .and("initenddate", QCP.equals, taxPeriodEndDate);
        return QueryServiceHelper.exists("ictm_member_settle", new QFilter[]{filter});
    }
    
}
