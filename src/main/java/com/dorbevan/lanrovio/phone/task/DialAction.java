/*
 * Startup task that registers PhoneFuncUtils, the phone SDK helper, with the task context.
 */
package com.dorbevan.lanrovio.phone.task;

import app.task.Task;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;

/**
 * 文件描述: DialAction
 * <p>
 * 执行电话SDK的注册功能
 */
public class DialAction extends Task {
    @Override
    public void logStart() {

        PhoneFuncUtils.getInstance().register(context);
    }
}
