/*
 * Maps bindable property names to integer ids: _all is 0 and viewmodel is 1.
 */
package mt.webview;

public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;
}
