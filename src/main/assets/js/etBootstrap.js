/*
 * EasyTracker's script side. EasyTracker evaluates this file, maps the global etBootstrap onto
 * its JsApi and exposes itself as the global jsBridge (emit, processCommands).
 *
 * The script keeps which providers are enabled and turns every page, event and media call into
 * commands for the enabled providers only. A provider is enabled by enable(), or by
 * enableWithVendorList() when the list holds a vendor whose consent status is true and whose
 * name, without spaces and case, is the provider's identifier ("Google Analytics" ->
 * googleAnalytics). A provider that the next list leaves out or refuses is disabled again, and
 * nothing more is sent to it.
 */
var etBootstrap = (function () {
    var state = {
        url: null,
        sessionId: null,
        context: {},
        enabled: {}
    };

    function merge(target, source) {
        if (source) {
            for (var key in source) {
                if (Object.prototype.hasOwnProperty.call(source, key)) {
                    target[key] = source[key];
                }
            }
        }
        return target;
    }

    function normalize(name) {
        return String(name).replace(/\s+/g, "").toLowerCase();
    }

    function send(commands) {
        if (commands.length > 0) {
            jsBridge.processCommands(commands);
        }
    }

    // Only a change of state is sent, so repeating a consent update sends nothing new.
    function setEnabled(provider, value) {
        if (state.enabled[provider] === value) {
            return null;
        }
        state.enabled[provider] = value;
        return { provider: provider, type: "enable", data: { value: value, config: {} } };
    }

    function enabledProviders() {
        var providers = [];
        for (var provider in state.enabled) {
            if (state.enabled[provider] === true) {
                providers.push(provider);
            }
        }
        return providers;
    }

    function data(payload) {
        var result = merge({}, state.context);
        merge(result, payload);
        if (state.sessionId !== null) {
            result.sessionId = state.sessionId;
        }
        return result;
    }

    // The command each provider understands for a page, an event or a media event; null sends
    // nothing to that provider.
    var handlers = {
        googleAnalytics: {
            page: function (d) { return { type: "sendPageview", data: d }; },
            event: function (name, d) {
                return { type: "sendEvent", data: merge(merge({}, d), { category: name, action: name }) };
            },
            media: function (name, d) {
                return { type: "sendEvent", data: merge(merge({}, d), { category: "media", action: name }) };
            }
        },
        braze: {
            page: function () { return null; },
            event: function (name, d) { return { type: "logCustomEvent", data: { eventName: name, payload: d } }; },
            media: function () { return null; }
        }
    };

    function track(kind, name, payload) {
        var d = data(payload);
        var commands = [];
        var providers = enabledProviders();
        for (var i = 0; i < providers.length; i++) {
            var handler = handlers[providers[i]];
            var command = handler ? (kind === "page" ? handler.page(d) : handler[kind](name, d)) : null;
            if (command) {
                command.provider = providers[i];
                commands.push(command);
            }
        }
        send(commands);
    }

    return {
        setup: function (url) {
            state.url = url;
            state.sessionId = String(new Date().getTime()) + "-" + String(Math.floor(Math.random() * 1e9));
            jsBridge.emit("etSessionIdUpdate", { value: state.sessionId });
        },
        setContext: function (context) {
            merge(state.context, context);
        },
        trackPage: function (payload) {
            track("page", payload ? payload.screenName : null, payload);
        },
        trackEvent: function (eventName, payload) {
            track("event", eventName, payload);
        },
        trackMedia: function (eventName, payload) {
            track("media", eventName, payload);
        },
        enable: function (trackers, options) {
            var commands = [];
            for (var provider in trackers) {
                var command = setEnabled(provider, trackers[provider] === true);
                if (command) {
                    commands.push(command);
                }
            }
            send(commands);
        },
        enableWithVendorList: function (vendors, options, tcString) {
            if (tcString) {
                state.context.tcString = tcString;
            }
            var commands = [];
            for (var provider in handlers) {
                var granted = false;
                for (var i = 0; i < (vendors ? vendors.length : 0); i++) {
                    var vendor = vendors[i];
                    if (normalize(vendor.name) === normalize(provider)) {
                        granted = !!(vendor.consent && vendor.consent.status === true);
                    }
                }
                var command = setEnabled(provider, granted);
                if (command) {
                    commands.push(command);
                }
            }
            send(commands);
        }
    };
})();
