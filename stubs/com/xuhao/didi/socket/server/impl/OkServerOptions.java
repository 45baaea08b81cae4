// Stand-in for the OkSocket library (no registry serves it): server options.
package com.xuhao.didi.socket.server.impl;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

public class OkServerOptions {
    private IReaderProtocol readerProtocol;
    /**
     * Like the package sizes and write order below, this is stored but never read by this stub's
     * server, so a body of any length the protocol reports is read; the library turns down a frame
     * whose body passes this many megabytes.
     */
    private int maxReadDataMB;
    private int connectCapacity = 50;
    private int writePackageBytes;
    private int readPackageBytes;
    private ByteOrder writeOrder;
    private ByteOrder readByteOrder;

    public int getConnectCapacity() {
        return connectCapacity;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public static class Builder {
        private final OkServerOptions options = new OkServerOptions();

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public Builder setMaxReadDataMB(int maxReadDataMB) {
            options.maxReadDataMB = maxReadDataMB;
            return this;
        }

        public Builder setConnectCapacity(int connectCapacity) {
            options.connectCapacity = connectCapacity;
            return this;
        }

        public Builder setWritePackageBytes(int writePackageBytes) {
            options.writePackageBytes = writePackageBytes;
            return this;
        }

        public Builder setReadPackageBytes(int readPackageBytes) {
            options.readPackageBytes = readPackageBytes;
            return this;
        }

        public Builder setWriteOrder(ByteOrder writeOrder) {
            options.writeOrder = writeOrder;
            return this;
        }

        public Builder setReadByteOrder(ByteOrder readByteOrder) {
            options.readByteOrder = readByteOrder;
            return this;
        }

        public OkServerOptions build() {
            return options;
        }
    }
}
