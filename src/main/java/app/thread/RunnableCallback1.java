/*
 * Runnable that hands its stored argument to a ThreadUtil.Callback1 when run.
 */
package app.thread;

final class RunnableCallback1 implements Runnable {
    ThreadUtil.Callback1 callback;
    Object arg;

    @Override
    public void run() {
        callback.onCallback(arg);
    }
}
