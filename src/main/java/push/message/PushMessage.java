/*
 * Holds a push id and an action as public fields; PushMessageParser fills them from message
 * content.
 */
package push.message;

public class PushMessage {
    public long pushId;
    public String action;
}
