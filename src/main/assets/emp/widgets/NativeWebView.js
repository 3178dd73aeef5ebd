Emp.WebView = Emp.widget('baseui', 'NativeWebView', ['setUrl', 'setHttpUrl', 'setLocalUrl', 'setLoadData', 'setValue',
    'getValue', 'setBackgroundColor', 'setBackgroundImage', 'setScrollbarStyle', 'setDebuggingEnabled',
    'setAllowUniversalAccess', 'execute', 'stop', 'stopLoad', 'refresh', 'goBack', 'goForward', 'canGoBack', 'getUA']);
