// Stand-in for the tax apps' base module: the result of a base-module service, its data or why it failed.
package kd.taxc.bdtaxr.common.dto;

public class TaxResult<T> {

    private final boolean success;
    private final T data;
    private final String message;

    private TaxResult(boolean success, T data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public static <T> TaxResult<T> success(T data) {
        return new TaxResult<>(true, data, null);
    }

    public static <T> TaxResult<T> fail(String message) {
        return new TaxResult<>(false, null, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
