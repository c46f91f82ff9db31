/*
 * Contract for a named service that runs a task repeatedly with a delay until it is stopped;
 * setServiceName returns the service so calls can be chained.
 */
package com.dortemex.mpos.service.pollingservice;

public interface PollingService {

    public PollingService setServiceName(String serviceName);

    public String getServiceName();

    public void startPolling(Runnable runnable, long delay);

    public void endPolling(Runnable runnable);

}
