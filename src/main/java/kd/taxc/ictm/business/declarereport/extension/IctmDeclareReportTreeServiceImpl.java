/*
 * Builds the navigation tree for the declaration report from the stored tree records of the
 * request's template type. It leaves out the nodes of every form whose fill flag in the current
 * page data is not "1". loadTreeByCurrentData collects the excluded form numbers, getAllTreeData
 * turns the remaining records into flat TreeNode objects, and TreeUtils links them into the tree
 * that is returned.
 */
package kd.taxc.ictm.business.declarereport.extension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service.DeclareReportTreeService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.ictm.business.declaretree.DeclareTreeBusiness;
import kd.taxc.ictm.common.enums.FillFormCatalogEnum;

import org.apache.commons.collections4.MapUtils;

/**
 * 纳税申报树加载
 *
 */
public class IctmDeclareReportTreeServiceImpl implements DeclareReportTreeService {

    @Override
    public Map<String, Object> loadTree(DeclareRequestModel requestModel, String selectNode, String sourceFrom) {
        // This entry point produces no tree; callers get null.
        return null;
    }
    @Override
    public Map<String, Object> loadTreeByCurrentData(DeclareRequestModel requestModel, DeclareResponseModel responseModel, String selectNode, String sourceFrom, Map<String, String> currentData) {
        List<String> notFillFormNumber = new ArrayList<>(20);
        if (MapUtils.isNotEmpty(currentData)) {
            for (Map.Entry<String, String> currentDataEntry : currentData.entrySet()) {
                FillFormCatalogEnum fillFormCatalogEnum = FillFormCatalogEnum.getFillFormCatalogEnumByCellKey(currentDataEntry.getKey());
                // Only keys that map to a catalog entry count. Any value other than "1", such as
                // "0" or an empty string, drops all form numbers linked to that entry, and several
                // unfilled entries add their numbers together. With empty currentData, nothing is
                // excluded.
                if (fillFormCatalogEnum != null && !currentDataEntry.getValue().equals("1")) {
                    notFillFormNumber.addAll(fillFormCatalogEnum.getNumber());
                }
            }
        }
        List<TreeNode> allTreeData = this.getAllTreeData(requestModel.getTemplateType(), notFillFormNumber);
        List<TreeNode> treeNodes = TreeUtils.buildWithChildren(allTreeData);
        // The selection uses the type of the first built node, which getTreeNode fills from the
        // record's name. At least one node must survive the exclusion, or get(0) throws.
        Map<String, Object> data = new HashMap<>(2);
        data.put("treeData", treeNodes);
        // 默认选中第一个
        data.put("selected", treeNodes.get(0).getType());
        return data;
    }

    /**
     * 获取所有树数据
     *
     * @param templateType       模版类型
     * @param excludeDataNumbers 过滤的数据编码
     * @return 所有树数据
     */
    private List<TreeNode> getAllTreeData(String templateType, List<String> excludeDataNumbers) {
        DynamicObject[] treeData = DeclareTreeBusiness.getDeclareTreeByType(templateType);
        List<TreeNode> allData = new ArrayList<>(treeData.length);
        for (DynamicObject treeDatum : treeData) {
            if (excludeDataNumbers.contains(treeDatum.getString("number"))) {
                continue;
            }
            // The record's alias becomes the node text and its name becomes the node type. The
            // parent id is what links children to their parents when the tree is built.
            allData.add(getTreeNode(treeDatum.getString("id"), treeDatum.getString("alias"), treeDatum.getString("name"), treeDatum.getString("parent.id")));
        }
        return allData;
    }

    /**
     * 获取树节点
     *
     * @param id       Id
     * @param name     名称
     * @param type     类型
     * @param parentId 父Id
     * @return 树节点
     */
    private TreeNode getTreeNode(String id, String name, String type, String parentId) {
        TreeNode treeNode = new TreeNode();
        treeNode.setId(id);
        treeNode.setText(name);
        treeNode.setType(type);
        treeNode.setParentid(parentId);
        return treeNode;
    }

}
