// Stand-in for the host platform: a form's model over one record; setValue fires propertyChanged (not while new data is created), new rows afterAddRow.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.AbstractFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Model implements IDataModel {

    private final AbstractFormView view;
    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean dataChanged;
    private boolean creating;

    public Model(AbstractFormView view, DynamicObject dataEntity) {
        this.view = view;
        this.dataEntity = dataEntity;
    }

    /** Stand-in: the record the form shows from now on (a new or a loaded one). */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
        currentRows.clear();
        dataChanged = false;
    }

    /** Stand-in: while the host creates new data (createNewData, afterCreateNewData) values change without events. */
    public void setCreating(boolean creating) {
        this.creating = creating;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    /** A header field's value (the row is ignored) or an entry field's value in that row (-1: the current row). */
    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObject owner = owner(key, rowIndex);
        return owner == null ? null : owner.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicObject owner = owner(key, rowIndex);
        if (owner == null) {
            throw new IllegalArgumentException("no row " + rowIndex + " for " + key);
        }
        Object old = owner.get(key);
        owner.set(key, value);
        Object now = owner.get(key);
        if (same(old, now)) {
            return;
        }
        dataChanged = true;
        if (creating) {
            return;
        }
        IDataEntityProperty p = owner.getDynamicObjectType().findProperty(key);
        PropertyChangedArgs e = new PropertyChangedArgs(p, new ChangeData[]{new ChangeData(old, now)});
        for (AbstractFormPlugin plugin : view.plugins()) {
            plugin.propertyChanged(e);
        }
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        int index = rows.size() - 1;
        if (row.getDynamicObjectType().findProperty("seq") != null) {
            row.set("seq", index + 1);
        }
        setEntryCurrentRowIndex(entryKey, index);
        dataChanged = true;
        AfterAddRowEventArgs e = new AfterAddRowEventArgs(entryProp(entryKey), new RowDataEntity[]{new RowDataEntity(index)});
        for (AbstractFormPlugin plugin : view.plugins()) {
            plugin.afterAddRow(e);
        }
        return index;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.put(entryKey, -1);
        dataChanged = true;
    }

    @Override
    public void deleteEntryRow(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.remove(rowIndex);
        currentRows.put(entryKey, Math.min(getEntryCurrentRowIndex(entryKey), rows.size() - 1));
        dataChanged = true;
    }

    /** The rows of an entry; a subentry's rows are those of its parent entry's current row. */
    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        EntryProp parent = entryOf(dataEntity.getDynamicObjectType(), entryKey);
        if (parent == null) {
            return dataEntity.getDynamicObjectCollection(entryKey);
        }
        DynamicObject parentRow = getEntryRowEntity(parent.getName(), getEntryCurrentRowIndex(parent.getName()));
        return parentRow == null ? new DynamicObjectCollection(entryProp(entryKey).getItemType())
                : parentRow.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    /** The current row of an entry: the last one added or set, else the first (-1 when empty). */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        return row != null ? row : getEntryEntity(entryKey).isEmpty() ? -1 : 0;
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /** The object holding the field: the record, or the entry row (-1: the entry's current row); a key of both (id) is the row's when a row is given. */
    private DynamicObject owner(String key, int rowIndex) {
        EntryProp entry = key.contains(".") ? null : entryOf(dataEntity.getDynamicObjectType(), key);
        if (key.contains(".") || dataEntity.getDynamicObjectType().getProperty(key) != null && (rowIndex < 0 || entry == null)) {
            return dataEntity;
        }
        if (entry == null) {
            throw new IllegalArgumentException(dataEntity.getDynamicObjectType().getName() + " has no field " + key);
        }
        return getEntryRowEntity(entry.getName(), rowIndex < 0 ? getEntryCurrentRowIndex(entry.getName()) : rowIndex);
    }

    private EntryProp entryProp(String entryKey) {
        EntryProp parent = entryOf(dataEntity.getDynamicObjectType(), entryKey);
        DynamicObjectType type = parent == null ? dataEntity.getDynamicObjectType() : parent.getItemType();
        return (EntryProp) type.findProperty(entryKey);
    }

    /** The entry (or subentry) whose rows hold the key, or null for a header field. */
    static EntryProp entryOf(DynamicObjectType type, String key) {
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp && !(p instanceof MulBasedataProp)) {
                DynamicObjectType rowType = ((EntryProp) p).getItemType();
                if (rowType.findProperty(key) != null) {
                    return (EntryProp) p;
                }
                EntryProp inner = entryOf(rowType, key);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }
}
