// Stand-in for the host platform: the donothing operation as handed to beforeDoOperation.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class Donothing extends AbstractOperate {

    public Donothing(String operateKey) {
        super(operateKey);
    }
}
