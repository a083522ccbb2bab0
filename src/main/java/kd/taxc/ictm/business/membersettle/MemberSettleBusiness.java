/*
 * Answers whether member profit allocation records exist for a given tax period by delegating the
 * query to MemberSettleDao.
 */
package kd.taxc.ictm.business.membersettle;

import java.util.Date;

/**
 * 成员间利润分配表服务类
 */
public class MemberSettleBusiness {
    
    /**
     * 判断指定的纳税期起止日期是否存在数据
     * @param taxPeriodStartDate    纳税期起始日期
     * @param taxPeriodEndDate   纳税期结束日期
     */
    public static Boolean orgTaxPeriodExistsData(Date taxPeriodStartDate, Date taxPeriodEndDate){
        return MemberSettleDao.orgTaxPeriodExistsData(taxPeriodStartDate,taxPeriodEndDate);
    }
    
}
