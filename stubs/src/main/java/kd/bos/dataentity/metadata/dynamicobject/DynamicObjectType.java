// Stand-in for the host platform: the type of a DynamicObject, a name and its properties (kd.bos.entity.property.*).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The property of that name, or null. */
    public IDataEntityProperty findProperty(String name) {
        return getProperty(name);
    }

    /** The property of that name of this type itself (not of its entries), or null. */
    public IDataEntityProperty getProperty(String name) {
        for (IDataEntityProperty p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
