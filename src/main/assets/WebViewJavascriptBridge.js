// Page side of BridgeWebView: WebViewJavascriptBridge.callHandler(name, data, callback) queues a call
// for the app, which fetches the queue and answers each callback by its id.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [], callbacks = {}, seq = 0, frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function callHandler(handlerName, data, callback) {
        var call = {handlerName: handlerName, data: data};
        if (callback) {
            call.callbackId = 'cb_' + (++seq) + '_' + Date.now();
            callbacks[call.callbackId] = callback;
        }
        queue.push(call);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    function fetchQueue() {
        var json = JSON.stringify(queue);
        queue = [];
        frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);
    }

    function handleMessageFromNative(json) {
        var message = JSON.parse(json), callback = callbacks[message.responseId];
        if (callback) {
            delete callbacks[message.responseId];
            callback(message.responseData);
        }
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    ready.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(ready);
})();
