/*
 * Queries declaration main-table and detail records whose entity names come from
 * MultiTableEnum.TSCOO1. A main record is matched by organization, skssqq, skssqz and template
 * type. Detail rows are linked to it through entryid and are read as cellnumber and value pairs.
 * The id lookup returns 0 rather than null when nothing matches. The combined detail lookup relies
 * on that 0 to return null before any detail query is made.
 */
package kd.taxc.ictm.business.declarereport;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;

public class DeclareMainTscBusiness {
    /**
     * 申报数据分录查询字段名称
     */
    public static final String DECLARE_DETAIL_SELECT_FIELDS = "cellnumber,value";

    /**
     * 通过信息查询申报主表数据包
     * @param orgId          组织id
     * @param skssqq         申报开始日期
     * @param skssqz         申报结束日期
     * @param templateType   多文本模板类型
     * @return               申报主表数据包
     */
    public static DynamicObject getDeclareMainTable(Long orgId, Date skssqq, Date skssqz, String templateType){
        QFilter filter = new QFilter("org",QCP.equals,orgId)
                .and("skssqq",QCP.equals,skssqq)
                .and("skssqz", QCP.equals, skssqz)
                .and("templatetype",QCP.equals,templateType);
        // Loads the whole main record, whereas getDeclareMainTableId reads only the id column
        // through queryOne.
        return BusinessDataServiceHelper.loadSingle(MultiTableEnum.TSCOO1.getDeclareMainTable(), new QFilter[]{filter});
    }

    /**
     * 通过信息查询申报主表id
     * @param orgId          组织id
     * @param skssqq         申报开始日期
     * @param skssqz         申报结束日期
     * @param templateType   多文本模板类型
     * @return               申报主表id，未找到时为0
     */
    public static Long getDeclareMainTableId(Long orgId, Date skssqq, Date skssqz, String templateType){
        QFilter filter = new QFilter("org",QCP.equals,orgId)
                .and("skssqq",QCP.equals,skssqq)
                .and("skssqz", QCP.equals, skssqz)
                .and("templatetype",QCP.equals,templateType);
        DynamicObject declareMainTableId = QueryServiceHelper.queryOne(MultiTableEnum.TSCOO1.getDeclareMainTable(),
                "id",
                new QFilter[]{filter});
        // 0 is the not-found marker; getDeclareDetailTable compares against 0L to detect it.
        if (declareMainTableId == null) {
            return 0L;
        } else {
            return declareMainTableId.getLong("id");
        }
    }

    /**
     * 通过申报主表id和单元格编码获取申报明细表
     * @param tableId     申报主表id
     * @param cellNumbers 单元格
     * @return            申报明细表数据包
     */
    public static DynamicObject[] getDeclareDetailTable(Long tableId, String... cellNumbers){
        QFilter filter = new QFilter("entryid",QCP.equals,tableId);
        // With null or no cell numbers the filter keeps only entryid, so every detail row of the
        // table is returned. Otherwise an IN condition limits the rows, for example
        // getDeclareDetailTable(id, "A1", "B2") returns only rows whose cellnumber is A1 or B2.
        if (cellNumbers != null && cellNumbers.length > 0) {
            filter = filter.and(new QFilter("cellnumber",QCP.in,cellNumbers));
        }
        return BusinessDataServiceHelper.load(MultiTableEnum.TSCOO1.getDeclareDetailTabled(),
                DECLARE_DETAIL_SELECT_FIELDS,
                new QFilter[]{filter});
    }

    /**
     * 通过信息和单元格编码获取申报明细表
     * @param orgId          组织id
     * @param skssqq         申报开始日期
     * @param skssqz         申报结束日期
     * @param templateType   多文本模板类型
     * @param cellNumbers    单元格
     * @return               申报明细表数据包
     */
    public static DynamicObject[] getDeclareDetailTable(Long orgId, Date skssqq, Date skssqz, String templateType, String... cellNumbers){
        Long declareMainTableId = getDeclareMainTableId(orgId, skssqq, skssqz, templateType);
        // Returns null rather than an empty array when no main record matches, so callers of this
        // overload must check for null.
        if (declareMainTableId == 0L) {
            return null;
        }
        // Applies the same entryid and cellnumber filtering as the tableId overload, using the id
        // found above.
        QFilter filter = new QFilter("entryid",QCP.equals,declareMainTableId);
        if (cellNumbers != null && cellNumbers.length > 0) {
            filter = filter.and(new QFilter("cellnumber",QCP.in,cellNumbers));
        }
        return BusinessDataServiceHelper.load(MultiTableEnum.TSCOO1.getDeclareDetailTabled(),
                DECLARE_DETAIL_SELECT_FIELDS,
                new QFilter[]{filter});
    }
}
