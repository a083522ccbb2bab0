/*
 * Queries the ictm_declare_tree entity for a flat list of nodes, and each node keeps its parent
 * reference so a hierarchy can be rebuilt from it.
 */
package kd.taxc.ictm.business.declaretree;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeclareTreeBusiness {

    private static final String SELECT_FIELDS = "id,number,name,alias,parent";

    /**
     * 根据类型获取已启用的申报树节点，按编码升序
     * @param type 申报树类型
     * @return 申报树节点动态对象数组
     */
    public static DynamicObject[] getDeclareTreeByType(String type) {
        // The enable field is compared with the string "1", and type must match exactly, so nodes
        // of other types or not enabled are left out.
        QFilter filter = new QFilter("type", "=", type).and("enable", "=", "1");
        return BusinessDataServiceHelper.load(
                "ictm_declare_tree",
                SELECT_FIELDS,
                new QFilter[]{filter},
                "number asc");
    }
}
