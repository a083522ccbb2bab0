// Stand-in for the host platform: a column of a list (its field key).
package kd.bos.entity.list.column;

public abstract class AbstractColumnDesc {

    private final String key;

    protected AbstractColumnDesc(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
