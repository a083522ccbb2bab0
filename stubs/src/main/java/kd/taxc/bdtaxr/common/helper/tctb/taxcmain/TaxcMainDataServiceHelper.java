// Stand-in for the tax apps' base module: tax main (tctb_tax_main) records of orgs.
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;

public class TaxcMainDataServiceHelper {

    private static final String TAXMAIN = "tctb_tax_main";

    /** The org's tax main under the Chinese taxation system, or null data when it has none. */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgId(Long orgId) {
        return TaxResult.success(BusinessDataServiceHelper.loadSingle(TAXMAIN, new QFilter[]{
                new QFilter("orgid", "=", orgId).and("taxationsys", "=", TaxationsysMappingEnum.CHN.getId())}));
    }

    /** The tax mains of the orgs; isTaxpayer (null: any) matches their tax org's taxpayer flag. */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Boolean isTaxpayer) {
        QFilter filter = new QFilter("orgid", "in", orgIds);
        if (isTaxpayer != null) {
            filter.and("taxorg.istaxpayer", "=", isTaxpayer);
        }
        return find(filter);
    }

    /** The tax mains of the orgs that are marked as the place of registration. */
    public static TaxResult<List<DynamicObject>> filterIsRegistedAddress(List<Long> orgIds) {
        return find(new QFilter("orgid", "in", orgIds).and("registerplace", "=", true));
    }

    /** Every tax main marked as the place of registration. */
    public static TaxResult<List<DynamicObject>> filterAllIsRegistedAddress() {
        return find(new QFilter("registerplace", "=", true));
    }

    private static TaxResult<List<DynamicObject>> find(QFilter filter) {
        return TaxResult.success(new ArrayList<>(Arrays.asList(BusinessDataServiceHelper.load(TAXMAIN, "", filter.toArray()))));
    }
}
