/*
 * Resolves a host name to its IP text once and caches it in addressIp; analysisDomain starts a
 * lookup thread, waits a fixed second, and returns whatever the field holds, so once it is set
 * every later call returns it whatever name is passed.
 */
package com.norvedex.core.model;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AnalysisDomain {

    private static volatile String domain;
    private static volatile String addressIp;

    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                InetAddress address = InetAddress.getByName(domain);
                addressIp = address.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    };

    public static synchronized String analysisDomain(String domainTemp) {
        if (addressIp == null) {
            domain = domainTemp;
            Thread thread = new Thread(runnable);
            thread.start();
            // 解析完成前等待！
            try {
                // If the lookup takes over a second or fails, null is returned; a late success
                // still fills addressIp for the next call.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return addressIp;
    }

    public static void main(String[] args) {
        System.out.println(analysisDomain(AipGlobalParams.TRADEIP));
    }
}
