// Stand-in for the host platform: flat query rows from the in-memory store ("a, b.c as d, entryentity.f").
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/**
 * Queries read the in-memory store, not the database. queryDataSet builds the full row collection
 * and copies it into an Algo data set typed from each field's kind, with any unlisted kind
 * becoming a string column. exists fetches every matching id.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        return Store.query(entityName, selectFields, filters, orderBys);
    }

    /** The first row, or null. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !query(entityName, "id", filters).isEmpty();
    }

    /** The query rows as an Algo data set with columns typed from the metadata. */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, orderBys);
        List<IDataEntityProperty> columns = rows.getDynamicObjectType().getProperties();
        String[] names = new String[columns.size()];
        DataType[] types = new DataType[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i).getName();
            types[i] = dataType(((FieldProp) columns.get(i)).getType());
        }
        List<Object[]> values = new ArrayList<>();
        for (DynamicObject row : rows) {
            Object[] value = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                value[i] = row.get(names[i]);
            }
            values.add(value);
        }
        return Algo.create(algoKey).createDataSet(new Input[]{new CollectionInput(RowMetaFactory.createRowMeta(names, types), values)});
    }

    private static DataType dataType(String kind) {
        switch (kind) {
            case "integer":
                return DataType.IntegerType;
            case "long":
                return DataType.LongType;
            case "decimal":
                return DataType.BigDecimalType;
            case "date":
            case "datetime":
                return DataType.DateType;
            case "boolean":
                return DataType.BooleanType;
            default:
                return DataType.StringType;
        }
    }
}
