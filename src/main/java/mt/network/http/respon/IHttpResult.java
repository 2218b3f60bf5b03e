/*
 * Read access to a result's code and message, implemented by HttpResponse.
 */
package mt.network.http.respon;

/**
 * http结果的返回码与信息
 */
public interface IHttpResult {

    public int getCode();

    public String getMsg();
}
