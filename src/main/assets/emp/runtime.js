// The page runtime: Emp, its component classes and Emp.page. A native widget's script class is
// declared in emp/widgets/ (see Emp.widget); each of those files runs after this one.
var window = this;
var Emp = {};
var $M = Emp;

Emp.ViewSize = {FillParent: -1};
Emp.SlidePageId = [];
Emp.SlidePageSelectedIndex = 0;

// Handlers bound to models' events, by modelId + event name.
Emp.handlers = {};
Emp.newId = (function () {
    var n = 0;
    return function () { return 'emp' + (++n); };
})();

// A class that extends parent with members; init is its constructor.
Emp.extend = function (parent, members) {
    var cls = function () { this.init.apply(this, arguments); };
    var proto = function () {};
    proto.prototype = parent.prototype;
    cls.prototype = new proto();
    for (var k in members) cls.prototype[k] = members[k];
    cls.prototype.constructor = cls;
    cls.superclass = parent.prototype;
    return cls;
};

// Called by EventManager.callBack(context, modelId + event, args...).
Emp.callBack = function (name) {
    var h = Emp.handlers[name];
    if (h) return h.handler.apply(h.component, Array.prototype.slice.call(arguments, 1));
};

// A component: params are its properties, functions among them are handlers of its events
// (e.g. onClick); params.style holds values used where no own property is set (getFinalProperty).
// It renders through the native model that content.constructionInfo names.
Emp.Component = function (params) { this.init(params); };
Emp.Component.prototype = {
    init: function (params) {
        this.modelId = Emp.newId();
        this.properties = {};
        this.children = [];
        this.content = {constructionInfo: null};
        this.style = {};
        for (var k in params) {
            if (typeof params[k] == 'function') this.bind(k, params[k]);
            else if (k == 'style' && typeof params[k] == 'object') this.style = params[k];
            else this.properties[k] = params[k];
        }
    },
    bind: function (event, handler) {
        Emp.handlers[this.modelId + event] = {component: this, handler: handler};
        this.events = (this.events || []).concat([event]);
    },
    add: function (child) {
        this.children.push(child);
        child.parent = this;
        if (empBridge.getModel(this.modelId) != null) this.invoke('add', [child]);
    },
    // Calls the native model's method; before the model exists, setX(v) sets property x.
    invoke: function (name, args) {
        var a = [];
        for (var i = 0; i < args.length; i++) {
            a.push(args[i] != null && typeof args[i] == 'object' ? JSON.stringify(args[i]) : args[i]);
        }
        var model = empBridge.getModel(this.modelId);
        if (model == null) {
            if (name.indexOf('set') == 0) this.properties[name.charAt(3).toLowerCase() + name.substring(4)] = a[0];
            return undefined;
        }
        return model[name].apply(model, a);
    },
    // What createUIModel reads: property and style values as text.
    toJSON: function () {
        var text = function (values) {
            var t = {};
            for (var k in values) {
                var v = values[k];
                if (v != null) t[k] = typeof v == 'object' ? JSON.stringify(v) : String(v);
            }
            return t;
        };
        var p = text(this.properties);
        if (this.events) p.events = JSON.stringify(this.events);
        return {constructionInfo: this.content.constructionInfo, modelId: this.modelId,
            properties: p, style: text(this.style), children: this.children};
    }
};

// A component class for the native model nativemodel.<type>.<model>, with script methods that
// call the model's public methods of the given names.
Emp.widget = function (type, model, methods, parent) {
    var cls = Emp.extend(parent || Emp.Component, {
        init: function (params) {
            cls.superclass.init.call(this, params);
            this.content.constructionInfo = {type: type, model: model};
        }
    });
    for (var i = 0; i < methods.length; i++) {
        (function (name) {
            cls.prototype[name] = function () { return this.invoke(name, arguments); };
        })(methods[i]);
    }
    return cls;
};

Emp.Page = Emp.widget('baseui', 'NativePanel', []);
Emp.Page.prototype.isInclude = false;
Emp.Page.prototype.isRender = false;
Emp.Page.prototype.render = function () {
    empBridge.render(JSON.stringify(this));
    this.isRender = true;
};
Emp.Page.prototype.setRender = function () { this.isRender = true; };
Emp.Page.prototype.goTo = function (url, params, isInTab, isDestroySelf) {
    empBridge.goTo(url, JSON.stringify(params || {}), !!isDestroySelf);
};
Emp.includeFile = function (filePath) { empBridge.includeFile(filePath); };

// A form's submit collects {name: value} here for each named component (getKeyValueByName).
Emp.formKeyValue = [];
Emp.Page.prototype.getKeyValueByName = function () {
    var collect = function (component) {
        for (var i = 0; i < component.children.length; i++) {
            var child = component.children[i];
            if (child.properties.name != null) {
                var pair = {};
                var value = child.invoke('getValue', []);
                pair[child.properties.name] = value == null ? null : String(value);
                Emp.formKeyValue.push(pair);
            }
            collect(child);
        }
    };
    collect(this);
};

var util = {jsonToString: function (value) { return JSON.stringify(value); }};

// One POST of the params text to the action ('/path' on the config's appUrl, an http url as it
// is): a 2xx answer calls success(text), any other answer or none failure(code, text).
Emp.Ajax = function () {
    this.modelId = Emp.newId();
    this.params = '';
    this.action = null;
};
Emp.Ajax.prototype = {
    addParams: function (text) { this.params += text; },
    setAction: function (url) { this.action = url; },
    submit: function (success, failure) {
        if (success) Emp.Component.prototype.bind.call(this, 'onSuccess', success);
        if (failure) Emp.Component.prototype.bind.call(this, 'onFailure', failure);
        empBridge.submit(this.modelId, this.action, this.params);
    }
};

Emp.page = new Emp.Page({layout: 'VBox', width: Emp.ViewSize.FillParent, height: Emp.ViewSize.FillParent,
    hasNav: false, tag: 'page'});
