/*
 * Holds one shared thread pool for HTTP tasks, plus a thread factory that numbers threads per
 * factory instance and makes them non-daemon at normal priority.
 */
package net.jalvovia;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * http 请求线程池
 */
public final class HttpExecutor {
    /**
     * Threads beyond the 4 core ones start only once the queue of 200 is full, and they exit after
     * 60 seconds idle. When 10 threads are busy and the queue is full, execute throws.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 10, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(200), new PoolThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());

    public static final class HttpExecutorHolder {
        public static final HttpExecutor instance = new HttpExecutor();
    }

    public static final class PoolThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int priority = Thread.NORM_PRIORITY;  // 线程优先级， 普通

        public PoolThreadFactory() {
            final Thread currentThread = Thread.currentThread();
            this.group = currentThread.getThreadGroup();
            // The name keeps the literal "%d" followed by the factory's number, so the second
            // factory's third thread is named zy-pool-%d2-thread-3.
            this.namePrefix = "zy-pool-%d" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public final Thread newThread(final Runnable runnable) {
            // A stack size of 0 asks for the platform default.
            final Thread thread = new Thread(group, runnable, namePrefix +
                    this.threadNumber.getAndIncrement(), 0);
            if(thread.isDaemon()){
                thread.setDaemon(false);
            }
            thread.setPriority(priority);
            return thread;
        }
    }
}
