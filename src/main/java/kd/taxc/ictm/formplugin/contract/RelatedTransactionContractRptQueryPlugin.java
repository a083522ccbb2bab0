/*
 * Builds the related-party transaction contract ledger report. query turns the report's filter
 * items into QFilters, runs the same query against three contract entities, and unions the results
 * into one DataSet. getFilter walks the filter items and hands each one to getFilterByName, which
 * maps a filter name to a column condition and drops unknown or empty ones. Each table is read
 * through the same aliased column list, so the unioned rows share one layout.
 */
package kd.taxc.ictm.formplugin.contract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.util.DateUtils;

/**
 * @Description 关联交易合同台账
 */
public class RelatedTransactionContractRptQueryPlugin extends AbstractReportListDataPlugin {

    private static Log logger = LogFactory.getLog(RelatedTransactionContractRptQueryPlugin.class);

    /**
     * Output column names in order; they match the aliases in the FILTER_MAP select strings, and
     * DATATYPES gives one type per column in the same position.
     */
    private static final String[] FIELDS = new String[]{"id", "billno", "contractname", "contracttype1", "contype", "transactioncontent", "signingdate", "purchasername", "sellername", "billstatus"};

    private static final DataType[] DATATYPES = new DataType[]{DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType, DataType.StringType};

    /**
     * 合同表 ictm_connect_party_transa,ictm_connect_transa_sup,ictm_connect_transa_stop
     */
    private static final List<String> CONTRACTTABLES = Arrays.asList("ictm_connect_party_transa", "ictm_connect_transa_sup", "ictm_connect_transa_stop");

    /**
     * Maps each contract entity to its select clause. collectDateSet looks it up by the names in
     * CONTRACTTABLES, so a table added there needs an entry here or its select string is null.
     */
    private static final Map<String, String> FILTER_MAP = new HashMap<>();

    private static RowMeta rowMeta = RowMetaFactory.createRowMeta(FIELDS, DATATYPES);

    static {
        // Aliasing contracttype, purchasercode and sellercode to the FIELDS names gives all three
        // result sets the same column names and order, which the union in collectDateSet relies
        // on.
        FILTER_MAP.put("ictm_connect_party_transa", "id,billno,contractname,contracttype as contracttype1,contype,transactioncontent,signingdate,purchasercode as purchasername,sellercode as sellername,billstatus");
        FILTER_MAP.put("ictm_connect_transa_sup", "id,billno,contractname,contracttype as contracttype1,contype,transactioncontent,signingdate,purchasercode as purchasername,sellercode as sellername,billstatus");
        FILTER_MAP.put("ictm_connect_transa_stop", "id,billno,contractname,contracttype as contracttype1,contype,transactioncontent,signingdate,purchasercode as purchasername,sellercode as sellername,billstatus");
    }

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) {
        // The second query argument is not used; the DataSet depends only on these filter items.
        FilterInfo filterInfo = reportQueryParam.getFilter();

        // 将过滤条件构建为QFilter对象
        QFilter[] filters = getFilter(filterInfo);
        return collectDateSet(filters);
    }

    /**
     * 根据过滤条件 返回合同台账数据集
     *
     * @param filters
     * @return
     */
    private DataSet collectDateSet(QFilter[] filters) {
        logger.info("过滤条件: " + Arrays.toString(filters));
        // Starts as null, so the first table's result is taken as is and later ones are unioned
        // onto it; with the three fixed tables the result is never null.
        DataSet dataSet = null;
        // 逐个合同表查询并合并结果
        for (String table : CONTRACTTABLES) {
            // The same filter array is applied to every table, so each condition must name a
            // column present in all three entities.
            DataSet newDateSet = queryDataSet(filters, table, FILTER_MAP.get(table));
            if (null == dataSet) {
                dataSet = newDateSet;
            } else {
                dataSet = dataSet.union(newDateSet);
            }
        }

        return dataSet;
    }

    /**
     * 查询单个合同表的数据集
     *
     * @param filters
     * @param entity
     * @return
     */
    private DataSet queryDataSet(QFilter[] filters, String entity, String selectProperties) {
        // Passes the class name as the query key and no order-by, so row order within the union is
        // not set here.
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), entity,
                selectProperties, filters, null);
    }


    /**
     * 通过过滤条件信息构建QFilter过滤条件对象
     *
     * @param filterInfo
     * @return
     */
    private QFilter[] getFilter(FilterInfo filterInfo) {
        List<FilterItemInfo> filters = filterInfo.getFilterItems();
        List<QFilter> qFilters = new ArrayList<>();
        // 根据过滤条件 拼装QFilter对象
        for (FilterItemInfo filterItemInfo : filters) {
            // A missing item or an unset value adds no condition, so leaving a report filter blank
            // widens the result instead of matching nulls.
            if (null == filterItemInfo || null == filterItemInfo.getValue()) {
                continue;
            }
            QFilter qFilter = getFilterByName(filterItemInfo);
            if (null != qFilter) {
                qFilters.add(qFilter);
            }
        }
        // Returns an empty array when no condition was built, and each table is then returned
        // whole.
        return qFilters.toArray(new QFilter[qFilters.size()]);
    }

    /**
     * 根据过滤项名称获取对应字段名、值拼装QFilter
     *
     * @param filterItemInfo
     * @return
     */
    private QFilter getFilterByName(FilterItemInfo filterItemInfo) {
        QFilter qFilter = null;
        String name = filterItemInfo.getPropName();
        Object value = filterItemInfo.getValue();
        // name must not be null, because a switch on a null String throws NullPointerException.
        switch (name) {
            case "purchaser":
                // A single selected purchaser filters by its id. A list filters by membership, and
                // an empty list leaves qFilter null, so the purchaser is not restricted.
                if (value instanceof DynamicObject) {
                    qFilter = new QFilter("purchasercode", "=", ((DynamicObject) filterItemInfo.getValue()).getLong("id"));
                } else if (value instanceof List) {
                    if (((List<?>) value).size() != 0) {
                        qFilter = new QFilter("purchasercode", "in", ((List<?>) value).toArray());
                    }
                }
                break;
            case "seller":
                if (value instanceof DynamicObject) {
                    qFilter = new QFilter("sellercode", "=", ((DynamicObject) filterItemInfo.getValue()).getLong("id"));
                } else if (value instanceof List) {
                    // The permitted sellers set by the report form; an empty list shows nothing.
                    qFilter = new QFilter("sellercode", "in", ((List<?>) value).toArray());
                }
                break;
            case "transactioncontents":
                // For a collection of base data rows, the ids are pulled out first: rows with ids
                // 7 and 9 become transactioncontent in (7, 9). A plain non-empty list is used as
                // is.
                if (value instanceof DynamicObjectCollection && !((DynamicObjectCollection) value).isEmpty()) {
                    List<Long> idList = ((DynamicObjectCollection) value).stream().map(s -> s.getLong("id")).collect(Collectors.toList());
                    qFilter = new QFilter("transactioncontent", "in", idList);
                } else if (value instanceof List) {
                    if (((List<?>) value).size() != 0) {
                        qFilter = new QFilter("transactioncontent", "in", ((List<?>) value).toArray());
                    }
                }
                break;
            case "contracttype":
                // The raw value is compared directly, so it must already have the form stored in
                // contracttype.
                qFilter = new QFilter("contracttype", "=", filterItemInfo.getValue());
                break;
            case "skssq_startdate":
                // The start is widened to the first day of its month, so picking the 15th still
                // includes contracts signed on the 1st. The value must be a Date or the cast
                // fails.
                qFilter = new QFilter("signingdate", ">=", DateUtils.getFirstDateOfMonth((Date) filterItemInfo.getValue()));
                break;
            case "skssq_enddate":
                // The end is widened to the last day of its month, so together with the start the
                // range covers whole months.
                qFilter = new QFilter("signingdate", "<=", DateUtils.getLastDateOfMonth((Date) filterItemInfo.getValue()));
                break;
            default:
                // Unknown filter names return null, and getFilter leaves them out.
                return null;
        }
        return qFilter;
    }


}
