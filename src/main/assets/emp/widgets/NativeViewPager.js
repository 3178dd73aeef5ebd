// Slide pages: pages is an array of components and {slidePageUrl: 'page.html'}. onChange(oldIndex, newIndex).
// A page file loads when first shown: onLoadPage(index, file) runs its script (loadFile) and puts the
// page it builds into the slide (addPage); a page may bind its own onLoadPage instead.
Emp.ViewPager = Emp.widget('mydefined.viewpager', 'NativeViewPager', ['setPages', 'addPage', 'remove',
    'removeAll', 'setSelectedIndex', 'getSelectedIndex', 'setTipVisible', 'setTipPosition', 'setEnableScroll',
    'setEnableLoop', 'setLoop', 'setEnableAutoScroll', 'getEnableAutoScroll', 'setAutoScrollDuration',
    'getAutoScrollDuration', 'loadFile']);
Emp.ViewPager.prototype.init = (function (init) {
    return function (params) {
        init.call(this, params);
        if (!Emp.handlers[this.modelId + 'onLoadPage']) this.bind('onLoadPage', function (index, file) {
            var host = Emp.page;
            this.loadFile({url: file});
            var page = Emp.page;
            Emp.page = host;
            this.addPage({index: index, page: page});
        });
    };
})(Emp.ViewPager.prototype.init);
