// Stand-in for the tax apps' base module: the tax orgs a user may use, from tax orgs, tax mains and grant records.
package kd.taxc.bdtaxr.common.helper;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Grants;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;

public class TaxcCombineDataServiceHelper {

    /** Taxpayer tax orgs with a Chinese tax main on which the user holds a grant. */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId) {
        return queryTaxcMainOrgIdByOrgIdAndIsTaxpayerWithPerm(userId, null);
    }

    /** As queryTaxcMainOrgIdByIsTaxpayerWithPerm, among the given orgs (null: all). */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdAndIsTaxpayerWithPerm(Long userId, List<Long> orgIds) {
        if (userId == null || userId == 0L) {
            return TaxResult.fail("no user");
        }
        QFilter filter = new QFilter("taxationsys", "=", TaxationsysMappingEnum.CHN.getId()).and("taxorg.istaxpayer", "=", true);
        if (orgIds != null) {
            filter.and("orgid", "in", orgIds);
        }
        Set<Long> withMain = QueryServiceHelper.query("tctb_tax_main", "orgid", filter.toArray()).stream()
                .map(row -> row.getLong("orgid")).collect(Collectors.toSet());
        return TaxResult.success(permitted(userId, "bastax_taxorg", new QFilter("istaxpayer", "=", true))
                .stream().filter(withMain::contains).collect(Collectors.toList()));
    }

    /** Taxpayer tax orgs on which the user holds a grant. */
    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId) {
        if (userId == null || userId == 0L) {
            return TaxResult.fail("no user");
        }
        return TaxResult.success(permitted(userId, "bastax_taxorg", new QFilter("istaxpayer", "=", true)));
    }

    /** The orgs of an org function view on which the user holds a grant; onlyEnable keeps enabled orgs only. */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber, boolean onlyEnable) {
        String entity = OrgFuncEnum.entityOf(viewNumber);
        if (userId == null || userId == 0L || entity == null) {
            return TaxResult.fail("no user or no such view: " + viewNumber);
        }
        return TaxResult.success(permitted(userId, entity, onlyEnable ? new QFilter("org.enable", "=", "1") : null));
    }

    private static List<Long> permitted(Long userId, String entity, QFilter filter) {
        Set<Long> granted = Grants.orgIds(userId);
        return QueryServiceHelper.query(entity, "id", new QFilter[]{filter}).stream()
                .map(row -> row.getLong("id")).filter(granted::contains).collect(Collectors.toList());
    }
}
