// Stand-in for the tax apps' base module: tax org (bastax_taxorg) records; a tax org's number is its org's number.
package kd.taxc.bdtaxr.common.helper.bastax.taxcorg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class TaxcOrgDataServiceHelper {

    private static final String TAXORG = "bastax_taxorg";

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgNum(List<String> orgNumbers) {
        return TaxResult.success(new ArrayList<>(Arrays.asList(queryTaxcOrgByNumber(orgNumbers).getData())));
    }

    public static TaxResult<DynamicObject[]> queryTaxcOrgByNumber(List<String> numbers) {
        return TaxResult.success(BusinessDataServiceHelper.load(TAXORG, "", new QFilter[]{new QFilter("org.number", "in", numbers)}));
    }

    /** The tax orgs of those ids that have an entry of the taxation system (null: any). */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId) {
        QFilter filter = new QFilter("id", "in", orgIds);
        if (taxationsysId != null) {
            filter.and("entryentity.entry_taxationsys", "=", taxationsysId);
        }
        return TaxResult.success(new ArrayList<>(Arrays.asList(BusinessDataServiceHelper.load(TAXORG, "", filter.toArray()))));
    }

    /** As above; onlyTaxpayer keeps the tax orgs that are taxpayers. */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId, boolean onlyTaxpayer) {
        List<DynamicObject> taxOrgs = queryTaxcOrgByOrgIdsAndTaxationsysId(orgIds, taxationsysId).getData();
        if (onlyTaxpayer) {
            taxOrgs.removeIf(o -> !o.getBoolean("istaxpayer"));
        }
        return TaxResult.success(taxOrgs);
    }

    public static TaxResult<DynamicObject> queryTaxcOrgByOrgId(Long orgId) {
        return TaxResult.success(BusinessDataServiceHelper.loadSingle(orgId, TAXORG));
    }
}
