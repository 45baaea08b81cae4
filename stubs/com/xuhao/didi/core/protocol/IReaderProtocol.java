// Stand-in for the OkSocket library (no registry serves it): how frames are read: header length, then body length from the header.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
