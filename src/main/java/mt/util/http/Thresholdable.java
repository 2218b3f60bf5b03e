package mt.util.http;

/**
 * Lets a request report a priority value and a type name.
 */
public interface Thresholdable {
  String DEFAULT_THRESHOLD_TYPE = "DEFAULT";

  /**
   * @return 获得优先级
   */
  int getThreshold();

  /**
   * @return 获取请求的类型
   */
  String getThresholdType();
}
