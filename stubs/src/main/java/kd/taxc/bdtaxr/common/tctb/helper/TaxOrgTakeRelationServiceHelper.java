// Stand-in for the tax apps' base module: the orgs a tax org takes its data from (tctb_org_take_relation records).
package kd.taxc.bdtaxr.common.tctb.helper;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TaxOrgTakeRelationServiceHelper {

    /** The take orgs of the relations of those tax orgs whose validity overlaps the period, in record order. */
    public static List<Long> getOrgTakeRelation(List<Long> orgIds, Date startDate, Date endDate) {
        QFilter filter = new QFilter("taxorg", "in", orgIds).and("startdate", "<=", endDate).and("enddate", ">=", startDate);
        return QueryServiceHelper.query("tctb_org_take_relation", "takeorg", filter.toArray()).stream()
                .map(row -> row.getLong("takeorg")).collect(Collectors.toList());
    }
}
