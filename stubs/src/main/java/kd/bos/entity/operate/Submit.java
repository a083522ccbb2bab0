// Stand-in for the host platform: the submit operation as handed to beforeDoOperation.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class Submit extends AbstractOperate {

    public Submit(String operateKey) {
        super(operateKey);
    }
}
