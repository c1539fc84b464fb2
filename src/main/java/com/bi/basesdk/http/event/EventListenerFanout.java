/*
 * Broadcasts every OkHttp event it overrides to a fixed array of listeners, so several
 * EventListener implementations can be attached to one client. Each override walks the array in
 * order and passes its arguments unchanged to the same callback on each listener. Nothing is
 * caught, so an exception from one listener stops delivery to the ones after it and propagates to
 * the caller.
 */
package com.bi.basesdk.http.event;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Connection;
import okhttp3.EventListener;

public final class EventListenerFanout extends EventListener implements HttpEvent {
    /**
     * The varargs array itself, stored without copying; an empty array makes every callback a
     * no-op, and a null element throws on the first event.
     */
    public final EventListener[] listeners;

    /**
     * The order of the arguments fixes the order in which listeners see each event.
     */
    public EventListenerFanout(EventListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        // None of these overrides call super; the base EventListener methods are empty, so nothing
        // is lost.
        for (EventListener listener : listeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : listeners) {
            listener.secureConnectStart(call);
        }
    }

    @Override
    public void callEnd(Call call) {
        for (EventListener listener : listeners) {
            listener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Each listener receives the same IOException instance.
        for (EventListener listener : listeners) {
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : listeners) {
            listener.callStart(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (EventListener listener : listeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // All listeners get the same address, proxy and possibly null protocol that the failed
        // attempt reported.
        for (EventListener listener : listeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Listeners that key state by Call at connect start depend on this event reaching them
        // before the matching end or failure.
        for (EventListener listener : listeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : listeners) {
            listener.connectionReleased(call, connection);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // The address list is the same List object for every listener, so a change made by one
        // listener would be seen by the next.
        for (EventListener listener : listeners) {
            listener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener listener : listeners) {
            listener.dnsStart(call, domainName);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener listener : listeners) {
            listener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request headers) {
        // The Request is forwarded as is, so a listener that logs it sees every header the call
        // sent.
        for (EventListener listener : listeners) {
            listener.requestHeadersEnd(call, headers);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener listener : listeners) {
            // A size check such as ImageSizeMonitor's sees this byteCount only if that listener is
            // in the array.
            listener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : listeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : listeners) {
            listener.responseHeadersStart(call);
        }
    }

}
