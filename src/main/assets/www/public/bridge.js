// Page side of the EW bridge: THBridge.call(module, method, ...args) sends
// {id, module, method, parameters:[{type, value}]} to native; a function argument becomes a callback id
// that native answers through THBridge.onCallback(id, args); native events arrive at THBridge.onEvent.
(function () {
  var seq = 0, callbacks = {}, listeners = {};
  function param(v) {
    if (typeof v === 'function') { var id = 'cb' + (++seq); callbacks[id] = v; return {type: 4, value: id}; }
    if (v === null || v === undefined) return {type: 0};
    if (typeof v === 'number') return {type: 1, value: String(v)};
    if (typeof v === 'boolean') return {type: 3, value: String(v)};
    if (typeof v === 'object') return {type: Array.isArray(v) ? 6 : 5, value: JSON.stringify(v)};
    return {type: 2, value: String(v)};
  }
  window.THBridge = {
    call: function (module, method) {
      var args = Array.prototype.slice.call(arguments, 2);
      window.CommonJsInterface.commonJsInterfaceMethod(JSON.stringify(
        {id: ++seq, module: module, method: method, parameters: args.map(param)}));
    },
    onCallback: function (id, args) { var f = callbacks[id]; delete callbacks[id]; if (f) f.apply(null, args); },
    onEvent: function (event, data) { (listeners[event] || []).forEach(function (f) { f(data); }); },
    on: function (event, f) { (listeners[event] = listeners[event] || []).push(f); }
  };
})();
