/*
 * Mutable holder that onClientRead fills for each incoming message and that the executor and
 * formatter read.
 */
package com.dorbevan.autotest.auto;

/**
 * @description: 调试命令实体
 */
public class TestModel {

    private CmdType cmdType;
    /**
     * Echoed back in acknowledgements so the client can match replies; stays 0 when the message
     * had no id.
     */
    private long id;
    // 设备命令
    private String data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CmdType getCmdType() {
        return cmdType;
    }

    public void setCmdType(CmdType cmdType) {
        this.cmdType = cmdType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Used in log lines; a null type prints as "null".
     */
    @Override
    public String toString() {
        return "TestModle{" +
                "cmdType=" + cmdType +
                ", id=" + id +
                ", data='" + data + '\'' +
                '}';
    }
}
