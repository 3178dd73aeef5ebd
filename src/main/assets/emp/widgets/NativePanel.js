Emp.Panel = Emp.widget('baseui', 'NativePanel', ['setLayout', 'setBounces', 'setHAlign', 'setVAlign', 'processAlign',
    'setValue', 'getValue', 'moveTo', 'moveToX', 'moveToY', 'scrollToY', 'scrollToX', 'setOffSetX', 'scrollTo',
    'setScrollBarStyle', 'setShakeMode', 'setPageOrientation', 'getPageOrientation', 'setForbitScreenShot',
    'stopRefreshing', 'setBrightness', 'getBrightness']);
