package com.yy.mobile.yyprotocol.core;

/** A protocol struct: writes its fields in wire order into a Pack and reads them back from an Unpack. */
public interface Marshallable {

    void marshall(Pack pack);

    void unmarshall(Unpack unpack);
}
