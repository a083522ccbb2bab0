// Stand-in for the host platform: the names and types of an Algo data set's columns.
package kd.bos.algo;

public class RowMeta {
    final String[] fieldNames;
    final DataType[] dataTypes;

    RowMeta(String[] fieldNames, DataType[] dataTypes) {
        if (fieldNames.length != dataTypes.length) {
            throw new IllegalArgumentException("field names and data types differ in length");
        }
        this.fieldNames = fieldNames.clone();
        this.dataTypes = dataTypes.clone();
    }

    public String[] getFieldNames() {
        return fieldNames.clone();
    }

    int indexOf(String fieldName) {
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(fieldName)) {
                return i;
            }
        }
        return -1;
    }

    int getFieldIndex(String fieldName) {
        int index = indexOf(fieldName);
        if (index < 0) {
            throw new IllegalArgumentException("No field " + fieldName + " in the data set");
        }
        return index;
    }

    Object[] convert(Object[] values) {
        Object[] row = new Object[fieldNames.length];
        for (int i = 0; i < row.length; i++) {
            row[i] = i < values.length ? dataTypes[i].convert(values[i]) : null;
        }
        return row;
    }
}
