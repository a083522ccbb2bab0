/*
 * Extends the default business parameters of a draft request with period-derived values. It parses
 * skssqq and skssqz as "yyyy-MM-dd", writes the start year and the year before under two dimension
 * keys, and writes a day count for the period.
 */
package kd.taxc.ictm.formplugin.draft;

import java.util.Date;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.initparam.InitParams;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.ictm.common.util.DateUtils;

public class IctmDraftInitParam implements InitParams {
    private static final String PRE_YEAR_DIMENSION = "qyxtzqk_preyear#qyxtzqk_nd";
    private static final String CUR_YEAR_DIMENSION = "qyxtzqk_curyear#qyxtzqk_nd";
    private static final String YEAR_DAY_SIGN = "nnzyts";
    @Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        Map<String,String> paramMap = InitParams.super.buildBizParam(requestModel);
        Date startDate = DateUtils.stringToDate(requestModel.getSkssqq(),"yyyy-MM-dd");
        Integer year = DateUtils.getYear(startDate);
        // With a start year Y, the "preyear" key gets Y-1 and the "curyear" key gets Y. The year
        // always comes from skssqq, never from skssqz.
        paramMap.put(PRE_YEAR_DIMENSION, String.valueOf(year-1));
        paramMap.put(CUR_YEAR_DIMENSION, String.valueOf(year));
        Date endDate = DateUtils.stringToDate(requestModel.getSkssqz(),"yyyy-MM-dd");
        // One is added to the day difference. For example, a difference of 364 is stored as "365".
        paramMap.put(YEAR_DAY_SIGN, String.valueOf(DateUtils.getDayDiff(startDate, endDate) + 1));
        return paramMap;
    }
}
