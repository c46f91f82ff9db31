/*
 * Lazily created singleton that hands out EventsBox builders. Events added to a box are registered
 * on a WLWebView in one pass, each under its name with a BridgeHandler that calls the event's
 * ReqListener. When the returned Result holds non-null data, that data goes straight to the page's
 * callback. A listener that answers later can keep the CallBackFunction and return null or an
 * empty Result instead.
 */
package com.dortemex.mpos.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the page's events (by handler name) on a WLWebView; each call of an event goes to its
 * ReqListener, whose Result answers the page.
 */
public class H5CallHelper {

    private static volatile H5CallHelper instance;

    public static H5CallHelper getInstance() {
        if (instance == null) {
            synchronized (H5CallHelper.class) {
                if (instance == null) {
                    instance = new H5CallHelper();
                }
            }
        }
        return instance;
    }

    public EventsBox initEventsBox() {
        return new EventsBox();
    }

    public static class EventsBox {
        private final List<Event> events = new ArrayList<>();

        /**
         * Returns this box so that calls chain; events with duplicate names are each passed to
         * registerHandler, in the order they were added.
         */
        public EventsBox addEvent(Event event) {
            events.add(event);
            return this;
        }

        /**
         * A null view registers nothing, and the box keeps its events, so it can be registered
         * again on another view.
         */
        public void startBatchRegister(WLWebView webView) {
            if (webView == null) {
                return;
            }
            for (final Event event : events) {
                webView.registerHandler(event.name, new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Result result = event.listener.doRequest(event.name, data, function);
                        if (function != null && result != null && result.data != null) {
                            function.onCallBack(result.data);
                        }
                    }
                });
            }
        }
    }

    public static class Event {
        final String name;
        final ReqListener listener;

        public Event(String name, ReqListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }

    /**
     * The answer to the page; an empty Result sends none.
     */
    public static class Result {
        public String data;

        public Result() {
        }

        public Result(String data) {
            this.data = data;
        }
    }

    public interface ReqListener {
        Result doRequest(String handlerName, String data, CallBackFunction callBackFunction);
    }
}
