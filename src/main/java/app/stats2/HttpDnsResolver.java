/*
 * Resolves a host to an address list and chooses the host for a Message2 request. It also receives
 * OkHttp call success and failure notifications. lookup may throw UnknownHostException.
 */
package app.stats2;

import message.Message2;
import okhttp3.Call;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface HttpDnsResolver {

    List<InetAddress> lookup(String host) throws UnknownHostException;

    String getHostForRequest(Message2 message);

    void onFailure(Call call, IOException e);

    void onSuccess(Call call);

}
