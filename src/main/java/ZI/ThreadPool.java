package ZI;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of up to max threads. Each task starts a thread until there are max, and the
 * rest wait in the queue: an executor with an unbounded queue never grows past its core size,
 * so the core size is max. Threads idle for 60 seconds end, so an idle pool keeps no min threads.
 */
public class ThreadPool extends ThreadPoolExecutor {
    ThreadPool(int minThreads, int maxThreads) {
        super(maxThreads, maxThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
              r -> {
                  Thread t = new Thread(r);
                  t.setDaemon(true);
                  return t;
              });
        allowCoreThreadTimeOut(true);
    }
}
