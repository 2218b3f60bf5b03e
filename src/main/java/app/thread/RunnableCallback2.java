/*
 * Runnable that passes its two stored arguments to a ThreadUtil.Callback2.
 */
package app.thread;

final class RunnableCallback2 implements Runnable {
    ThreadUtil.Callback2 callback;
    Object arg1;
    Object arg2;

    @Override
    public void run() {
        callback.onCallback(arg1, arg2);
    }
}
