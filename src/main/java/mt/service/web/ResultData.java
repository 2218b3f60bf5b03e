package mt.service.web;

/**
 * The envelope a JS bridge call answers with: {"code":..,"message":..,"data":..}; code 0 is success.
 */
public class ResultData<T> {
    public int code;
    public String message;
    public T data;

    public ResultData() {
    }

    public ResultData(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
