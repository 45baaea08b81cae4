package com.dorbevan.lanrovio.account;

/**
 * Callback 网络回调
 * 
 * @param <ResultType>
 *            回调数据类型
 */
public interface Callback<ResultType> {
    
    /**
     * 网络等回调方法
     * 
     * @param arg
     *            回调数据
     * @param msg
     *            后台回调消息
     */
    public void callback(ResultType arg, String msg);
    
    /**
     * 网络异常回调
     * 
     * @param ex
     *            异常
     * @param isOnCallback
     *            是否是在回调中抛出的异常
     */
    public void error(Throwable ex, boolean isOnCallback);
    
    /**
     * 网络调用中可以被取消的Task
     * 
     */
    public interface Cancelable {
        
        //取消网络调用
        public void cancel();
        
        //返回当前网络调用是否已经被取消
        public boolean isCancelled();
    }
}
