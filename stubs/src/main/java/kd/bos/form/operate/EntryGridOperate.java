// Stand-in for the host platform: an operation on an entry's rows (new row, for one).
package kd.bos.form.operate;

public class EntryGridOperate extends AbstractOperate {

    public EntryGridOperate(String operateKey) {
        super(operateKey);
    }
}
