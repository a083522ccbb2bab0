// Stand-in for the tax apps' base module: the header fields of an entity as a select list.
package kd.taxc.bdtaxr.common.utils.metadata;

import java.util.stream.Collectors;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

public class MetadataUtil {

    public static String getAllFieldString(String entityNumber) {
        return EntityMetadataCache.getDataEntityType(entityNumber).getProperties().stream()
                .filter(p -> !(p instanceof EntryProp)).map(p -> p.getName()).collect(Collectors.joining(","));
    }
}
