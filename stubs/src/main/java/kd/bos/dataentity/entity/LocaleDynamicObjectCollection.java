// Stand-in for the host platform: the per-locale rows (localeid, name) of a multilingual value.
package kd.bos.dataentity.entity;

public class LocaleDynamicObjectCollection extends DynamicObjectCollection {
}
