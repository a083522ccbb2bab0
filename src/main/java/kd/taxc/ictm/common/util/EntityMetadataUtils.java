/*
 * Builds a display tree of a form's fields of one property class, using the cached entity
 * metadata. buildFieldTreeNode creates the root from the form number and name. addFieldNodes then
 * walks the properties recursively, giving fields inside entry properties a dotted path prefix.
 */
package kd.taxc.ictm.common.util;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;

/**
 * @description: 实体元数据工具
 */
public class EntityMetadataUtils {

    private EntityMetadataUtils() {
    }

    /**
     * 单据字段树：根节点为单据，子节点为与propType同类型的字段，分录字段挂在分录节点下（节点id为字段路径）
     *
     * @param number 单据编码
     * @param name 单据名称
     * @param propType 字段类型
     * @return 字段树
     */
    public static TreeNode buildFieldTreeNode(String number, String name, IDataEntityProperty propType) {
        TreeNode root = createNode(number, name, null);
        // Only the runtime class of propType matters, and isInstance also accepts its subclasses.
        addFieldNodes(root, EntityMetadataCache.getDataEntityType(number), "", propType.getClass());
        return root;
    }

    private static void addFieldNodes(TreeNode parent, DynamicObjectType type, String prefix, Class<?> propClass) {
        for (IDataEntityProperty property : type.getProperties()) {
            String id = prefix + property.getName();
            // Entries are tested first, so an entry is never added as a leaf. Its node is kept
            // only if some field inside it matched, e.g. node entryentity.amount under node
            // entryentity.
            if (property instanceof EntryProp) {
                TreeNode entryNode = createNode(id, getDisplayName(property), parent.getId());
                addFieldNodes(entryNode, ((EntryProp) property).getItemType(), id + ".", propClass);
                if (!entryNode.getChildren().isEmpty()) {
                    parent.getChildren().add(entryNode);
                }
            } else if (propClass.isInstance(property)) {
                parent.getChildren().add(createNode(id, getDisplayName(property), parent.getId()));
            }
        }
    }

    private static String getDisplayName(IDataEntityProperty property) {
        // Falls back to the property name when no display name is set.
        return property.getDisplayName() == null ? property.getName() : property.getDisplayName().getLocaleValue();
    }

    private static TreeNode createNode(String id, String text, String parentId) {
        TreeNode node = new TreeNode();
        node.setId(id);
        node.setText(text);
        node.setParentid(parentId);
        return node;
    }
}
