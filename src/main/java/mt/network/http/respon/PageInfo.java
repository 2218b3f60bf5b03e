/*
 * A plain holder of four integer paging counters, with no behaviour.
 */
package mt.network.http.respon;

public class PageInfo {

    public int count;

    public int currPage;

    public int requestCount;

    public int total;
}
