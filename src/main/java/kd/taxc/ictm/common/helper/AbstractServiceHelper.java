/*
 * Base for helpers that call business services of the tctb application under the taxc cloud.
 */
package kd.taxc.ictm.common.helper;

import kd.bos.servicehelper.DispatchServiceHelper;

public abstract class AbstractServiceHelper {

	protected static final String TAXC = "taxc";
	protected static final String TCTB = "tctb";

	/**
	 * The result is cast without a check, so the caller's expected type must match what the
	 * service returns.
	 */
	protected static <T> T invokeService(String serviceName, String methodName, Object... paras) {
		return (T) DispatchServiceHelper.invokeBizService(TAXC, TCTB, serviceName, methodName, paras);
	}

}
