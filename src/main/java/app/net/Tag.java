package app.net;

/**
 * 标记接口
 */
public interface Tag {
}
