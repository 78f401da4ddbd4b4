package ZI;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of min to max threads.
 */
public class AS extends ThreadPoolExecutor {
    AS(int minThreads, int maxThreads) {
        super(minThreads, maxThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
              r -> {
                  Thread t = new Thread(r);
                  t.setDaemon(true);
                  return t;
              });
    }
}
