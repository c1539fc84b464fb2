package com.bi.basesdk.http.event;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.e0_2;
import okhttp3.f_2;
import okhttp3.g0_2;
import okhttp3.j_2;
import okhttp3.r;

/**
 * Forwards every overridden event to each listener in array order. A listener that throws stops
 * delivery of that event to the listeners after it, and the exception propagates to the caller.
 */
public final class EventListenerFanout extends r implements HttpEvent {
    /**
     * The constructor keeps the varargs array itself, not a copy. A caller that passes an array it
     * later changes will change who receives events.
     */
    public final r[] listeners;

    /**
     * An empty argument list is valid and turns every event into a no-op. A null element fails
     * with a NullPointerException on the first event.
     */
    public EventListenerFanout(r... listeners) {
        this.listeners = listeners;
    }

    /**
     * Overridden events never call super, so a default behaviour in the base class is skipped. Any
     * event not overridden here is not forwarded at all.
     */
    @Override
    public void B(f_2 call, Handshake handshake) {
        for (r listener : listeners) {
            listener.B(call, handshake);
        }
    }

    @Override
    public void C(f_2 call) {
        for (r listener : listeners) {
            listener.C(call);
        }
    }

    @Override
    public void d(f_2 call) {
        for (r listener : listeners) {
            listener.d(call);
        }
    }

    @Override
    public void e(f_2 call, IOException ioe) {
        for (r listener : listeners) {
            listener.e(call, ioe);
        }
    }

    @Override
    public void f(f_2 call) {
        for (r listener : listeners) {
            listener.f(call);
        }
    }

    @Override
    public void h(f_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (r listener : listeners) {
            listener.h(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void i(f_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (r listener : listeners) {
            listener.i(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void j(f_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (r listener : listeners) {
            listener.j(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void k(f_2 call, j_2 connection) {
        for (r listener : listeners) {
            listener.k(call, connection);
        }
    }

    @Override
    public void l(f_2 call, j_2 connection) {
        for (r listener : listeners) {
            listener.l(call, connection);
        }
    }

    @Override
    public void m(f_2 call, String domainName, List<InetAddress> inetAddressList) {
        for (r listener : listeners) {
            listener.m(call, domainName, inetAddressList);
        }
    }

    @Override
    public void n(f_2 call, String domainName) {
        for (r listener : listeners) {
            listener.n(call, domainName);
        }
    }

    @Override
    public void q(f_2 call, long byteCount) {
        for (r listener : listeners) {
            listener.q(call, byteCount);
        }
    }

    @Override
    public void r(f_2 call) {
        for (r listener : listeners) {
            listener.r(call);
        }
    }

    @Override
    public void t(f_2 call, e0_2 headers) {
        for (r listener : listeners) {
            listener.t(call, headers);
        }
    }

    @Override
    public void u(f_2 call) {
        for (r listener : listeners) {
            listener.u(call);
        }
    }

    @Override
    public void v(f_2 call, long byteCount) {
        for (r listener : listeners) {
            listener.v(call, byteCount);
        }
    }

    @Override
    public void w(f_2 call) {
        for (r listener : listeners) {
            listener.w(call);
        }
    }

    @Override
    public void y(f_2 call, g0_2 response) {
        for (r listener : listeners) {
            listener.y(call, response);
        }
    }

    @Override
    public void z(f_2 call) {
        for (r listener : listeners) {
            listener.z(call);
        }
    }

}
