/*
 * One shared channel: receivers subscribe, and every load or show status a platform publishes is
 * handed synchronously, on the caller's thread, to each receiver in subscription order. There is
 * no unsubscribe, and a receiver subscribed twice gets each status twice.
 */
package com.valretix.platform.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared channel through which the platforms report their load and show statuses to every
 * subscribed receiver.
 */
public class PlatformStatusListener {

    private static final PlatformStatusListener INSTANCE = new PlatformStatusListener();

    /**
     * A copy-on-write list lets a receiver subscribe while a notify loop runs; the loop keeps
     * walking the snapshot it started with, so the newcomer first hears the next status.
     */
    private List<IReceiver> mReceivers = new CopyOnWriteArrayList<>();

    private PlatformStatusListener() {
    }

    public static PlatformStatusListener get() {
        return INSTANCE;
    }

    public void subscribe(IReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void notifyLoadStatus(StatusBean statusBean) {
        for (IReceiver receiver : mReceivers) {
            receiver.receiveLoadStatus(statusBean);
        }
    }

    public void notifyShowStatus(StatusBean statusBean) {
        for (IReceiver receiver : mReceivers) {
            receiver.receiveShowStatus(statusBean);
        }
    }

    public interface IReceiver {
        void receiveLoadStatus(StatusBean statusBean);

        void receiveShowStatus(StatusBean statusBean);
    }

    public static class StatusBean {
        /**
         * Set only by the constructor, with no setters, so a status keeps the values it was
         * published with.
         */
        private String ourBlockId;
        private String platformId;
        private int lifeCode;
        private String msg;

        public StatusBean(String ourBlockId, String platformId, int lifeCode, String msg) {
            this.ourBlockId = ourBlockId;
            this.platformId = platformId;
            this.lifeCode = lifeCode;
            this.msg = msg;
        }

        public String getOurBlockId() {
            return ourBlockId;
        }

        public String getPlatformId() {
            return platformId;
        }

        public int getLifeCode() {
            return lifeCode;
        }

        public String getMsg() {
            return msg;
        }
    }
}
