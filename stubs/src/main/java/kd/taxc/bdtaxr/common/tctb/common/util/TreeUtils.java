// Stand-in for the tax apps' base module: trees from flat node lists, and JSON values of a page cache.
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;

public class TreeUtils {

    /** The nodes whose parent is not in the list, in list order, each with its children attached. */
    public static List<TreeNode> buildWithChildren(List<TreeNode> nodes) {
        Map<String, TreeNode> byId = new HashMap<>();
        nodes.forEach(node -> byId.put(node.getId(), node));
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode node : nodes) {
            TreeNode parent = node.getParentid() == null ? null : byId.get(node.getParentid());
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        return roots;
    }

    /** The page cache's JSON value of the key as that class, or null when it is not set. */
    public static <T> T getCache(IPageCache pageCache, String key, Class<T> type) {
        String json = pageCache.get(key);
        return json == null ? null : SerializationUtils.fromJsonString(json, type);
    }
}
