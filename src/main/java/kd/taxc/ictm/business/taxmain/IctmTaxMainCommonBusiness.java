/*
 * Looks up tax main records for organisations through TaxcMainDataServiceHelper and turns a failed
 * TaxResult into null. getRegisterAreaTaxMainByOrgId builds on getAllTaxMainByOrgId: it queries a
 * one-element id list and keeps the first record flagged registerplace.
 */
package kd.taxc.ictm.business.taxmain;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * @description 纳税主体数据业务类
 */
public class IctmTaxMainCommonBusiness {
    /**
     * 根据币源组织获取中国纳税主体的数据
     * @return 中国纳税主体的数据
     */
    public static DynamicObject getChinaTaxMainByOrgId(Long orgId) {
        TaxResult<DynamicObject> taxMainResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId);
        // A failed result yields null rather than an exception, so callers must null-check the
        // return.
        if (taxMainResult.isSuccess()) {
            return taxMainResult.getData();
        }
        return null;
    }
    /**
     * 根据币源组织获取中国纳税主体的注册地的数据
     * @return 中国纳税主体的数据
     */
    public static DynamicObject getRegisterAreaTaxMainByOrgId(Long orgId) {
        List<DynamicObject> taxMains = getAllTaxMainByOrgId(Stream.of(orgId).collect(Collectors.toList()));
        if (taxMains == null || taxMains.size() == 0) {
            return null;
        }
        // Returns the first record whose registerplace flag is true, or null when no record is
        // flagged.
        return taxMains.stream().filter(p -> p.getBoolean("registerplace")).findFirst().orElse(null);
    }

    /**
     * 根据纳税组织ID获取所有纳税主体的信息
     * @param orgIdList 纳税组织id列表
     * @return 所有纳税主体的信息
     */
    public static List<DynamicObject> getAllTaxMainByOrgId(List<Long> orgIdList) {
        TaxResult<List<DynamicObject>> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsAndIsTaxpayer(orgIdList, null);
        if (taxResult.isSuccess()) {
            // On failure this returns null, not an empty list, which is why
            // getRegisterAreaTaxMainByOrgId checks for both.
            return taxResult.getData();
        }
        return null;
    }
}
