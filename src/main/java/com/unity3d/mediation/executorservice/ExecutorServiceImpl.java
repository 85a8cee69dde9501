package com.unity3d.mediation.executorservice;

import com.unity3d.mediation.reporting.ReportingService;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool of the library's background threads. A task that throws, whether run through
 * execute or submit, is handed to the reporting service.
 */
public class ExecutorServiceImpl extends ThreadPoolExecutor {
    public final ReportingService reportingService;

    public ExecutorServiceImpl(int threadCount, ReportingService reportingService) {
        super(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        this.reportingService = reportingService;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // submit() keeps the task's exception in its Future instead of throwing it here.
        if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
            try {
                ((Future<?>) r).get();
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (CancellationException e) {
                // a cancelled task did not fail
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            reportingService.report(t);
        }
    }
}
