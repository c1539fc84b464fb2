package com.bi.baseapi.service.protocol;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * A message of the entertainment binary protocol: its major and minor type, and how it is
 * written to and read from the wire.
 */
public interface IEntProtocol {
    Uint32 getMaxType();

    Uint32 getMinType();

    void toString(ByteString out);

    void unString(ByteString data);
}
