package com.huawei.neteco.appclient.smartdc.service;

import java.util.concurrent.ScheduledFuture;

public abstract class CancellableTask implements Runnable
{
    private ScheduledFuture<?> future;

    /**
     * Stores the future that scheduling this task returned, so that cancelFuture can cancel it.
     */
    public void setFuture(ScheduledFuture<?> future)
    {
        this.future = future;
    }

    /**
     * Cancels the stored future if there is one, then clears it, so repeat calls do nothing.
     */
    public void cancelFuture(boolean mayInterruptIfRunning)
    {
        if (future != null)
        {
            future.cancel(mayInterruptIfRunning);
        }
        future = null;
    }

}
