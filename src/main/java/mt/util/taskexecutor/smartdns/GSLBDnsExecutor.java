package mt.util.taskexecutor.smartdns;

import java.util.concurrent.Executor;

import mt.util.taskexecutor.YYTaskExecutor;

/**
 * Runs the DNS service's background work on the shared IO pool.
 */
public class GSLBDnsExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        YYTaskExecutor.getIOThreadPool().execute(command);
    }
}
