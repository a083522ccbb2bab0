// Stand-in for the host platform: builds the column description of an Algo data set.
package kd.bos.algo;

public class RowMetaFactory {
    public static RowMeta createRowMeta(String[] fieldNames, DataType[] dataTypes) {
        return new RowMeta(fieldNames, dataTypes);
    }
}
