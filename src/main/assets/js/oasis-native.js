/*
 * The player core. JsBridgeProvider evaluates this file once per JS bridge; it defines the global
 * oasisNative, which the Kotlin side uses in three ways:
 *
 *  - oasisNative.createPlaybackApi({nativePlayerApi}) for each Playback: the native player (the
 *    Kotlin PlaybackPlayerApi: loadSource, play, pause, seek, ...) and its events
 *    (emitNativePlayerEvent, seen by Kotlin as PlaybackJsApi). One native player has one
 *    playback API, however often it is asked for.
 *  - oasisNative.createCoreApi({playbackApi, sourceFetcherConfig, ...}) for each OasisCoreClient:
 *    the core (Kotlin OasisCoreJsApi). It keeps the playlist, loads its items one after the other
 *    into the native player, runs the state machine of each item's lifecycle, hands the native UI
 *    its state and its actions, sends the core events ("playing", "playlistindexchanged",
 *    "destroyed", ... of OasisCoreEvent) and the tracking events ("Lifecycle Create",
 *    "Content Begin", ... of TrackingEventName) to the tracking providers, among them the
 *    player-feedback tracker, which sends them to the configured feedback endpoint.
 *  - oasisNative.setLoggingEnabled(flag).
 *
 * Calls from Kotlin wait until the JS function returns, and the native player's getters wait for
 * the main thread. So every call from Kotlin only queues its work (later()) and returns; the
 * queued work may then ask the native player.
 *
 * Times are seconds; a seekTo value above TIMESTAMP_THRESHOLD is a time since the epoch in ms.
 * Ads are not scheduled here (no ad server is configured for this app): states never are ad states.
 */
var oasisNative = (function () {
    "use strict";

    var loggingEnabled = true;
    var playbackApis = [];

    var POSITION_INTERVAL_MS = 250;
    var LIVE_EDGE_TOLERANCE_SEC = 10;
    var TIMESTAMP_THRESHOLD = 100000000000;

    function log() {
        if (loggingEnabled) {
            console.debug.apply(console, ["[oasis-core]"].concat(Array.prototype.slice.call(arguments)));
        }
    }

    function later(fn) {
        setTimeout(function () {
            try {
                fn();
            } catch (e) {
                console.error("[oasis-core] " + (e && e.stack ? e.stack : e));
            }
        }, 0);
    }

    function copy(obj) {
        return obj === undefined || obj === null ? obj : JSON.parse(JSON.stringify(obj));
    }

    function merge(target, source) {
        if (source) {
            Object.keys(source).forEach(function (key) {
                target[key] = source[key];
            });
        }
        return target;
    }

    function newId() {
        return "xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx".replace(/[xy]/g, function (c) {
            var r = Math.floor(Math.random() * 16);
            return (c === "x" ? r : (r & 0x3) | 0x8).toString(16);
        });
    }

    function isNumber(value) {
        return typeof value === "number" && isFinite(value);
    }

    // ---- playback API: one per native player ----

    function createPlaybackApi(options) {
        var nativePlayer = options.nativePlayerApi;
        for (var i = 0; i < playbackApis.length; i++) {
            if (playbackApis[i].nativePlayer === nativePlayer) {
                return playbackApis[i];
            }
        }
        var listeners = {};
        var api = {
            nativePlayer: nativePlayer,

            // Native player events reach the listeners after the native call has returned.
            emitNativePlayerEvent: function (name, payload) {
                var callbacks = (listeners[name] || []).slice();
                var data = payload === undefined || payload === null ? {} : payload;
                later(function () {
                    callbacks.forEach(function (cb) {
                        cb(data);
                    });
                });
            },

            on: function (name, cb) {
                (listeners[name] = listeners[name] || []).push(cb);
            },

            off: function (name, cb) {
                if (listeners[name]) {
                    listeners[name] = listeners[name].filter(function (c) {
                        return c !== cb;
                    });
                }
            }
        };
        playbackApis.push(api);
        return api;
    }

    // ---- the core ----

    function createCoreApi(options) {
        var playback = options.playbackApi;
        var player = playback.nativePlayer;
        var sourceFetcherConfig = options.sourceFetcherConfig ? options.sourceFetcherConfig["source-fetcher"] : undefined;
        var versionString = options.versionString;

        var listeners = {};
        var trackingProviders = [];
        var viewabilityProviders = [];
        var tokens = {};
        var tokenCallback = null;
        var enhancer = null;
        var nativeUi = null;
        var lastPushedState = null;
        var positionTimer = null;
        var destroyed = false;

        var playlist = [];
        var recommendations = [];
        var index = null;
        var playRequested = false;
        var loadSeq = 0;

        // The lifecycle of the current item: created when it is chosen, started when it first
        // plays, ended when it completes, aborted when it is left before that.
        // phase: idle -> loading -> ready -> playing <-> paused -> ended, or error from any.
        var lifecycle = null;

        var state = initialState();

        function initialState() {
            return {
                isActive: false,
                isAd: false,
                adRollMarkers: [],
                isFullscreen: false,
                isLiveEdge: false,
                isLivestream: false,
                isAudioOnly: false,
                isMuted: false,
                isPaused: false,
                isPlaying: false,
                isReadyForPlayback: false,
                isSeeking: false,
                isStalling: false,
                isStarted: false,
                isWaitingForRecommendations: false,
                playlistEnded: false,
                position: null,
                duration: null,
                bufferedTimeRanges: [],
                seekableRange: [],
                streamEventData: [],
                subtitleId: null,
                audioTrackId: null,
                volume: 1,
                error: null,
                timeshift: null
            };
        }

        function currentResource() {
            return index === null ? null : playlist[index] || null;
        }

        // ---- events out ----

        function emit(name, payload) {
            (listeners[name] || []).slice().forEach(function (cb) {
                cb(payload || {});
            });
        }

        function trackingPayload(extra) {
            var resource = (lifecycle && lifecycle.resource) || currentResource() || {};
            var source = (lifecycle && lifecycle.source) || {};
            var runtime = {
                lifecycleId: lifecycle ? lifecycle.id : undefined,
                position: isNumber(state.position) ? state.position : 0,
                isInFullscreen: state.isFullscreen,
                contentDeliveryNetwork: source.metadata ? source.metadata.contentDeliveryNetwork : undefined,
                playerVersion: versionString
            };
            merge(runtime, extra);
            return {
                runtime: runtime,
                content: {
                    id: resource.id,
                    contentType: resource.contentType,
                    vasLifecycleId: resource.vasLifecycleId || (source.metadata ? source.metadata.vasLifecycleId : undefined)
                }
            };
        }

        function track(eventName, extraRuntime) {
            sendTracking(eventName, trackingPayload(extraRuntime));
        }

        function sendTracking(eventName, payload) {
            log("track", eventName);
            trackingProviders.forEach(function (provider) {
                try {
                    provider.track(eventName, payload);
                } catch (e) {
                    console.warn("[oasis-core] tracking provider failed: " + e);
                }
            });
        }

        function snapshot() {
            var s = copy(state);
            s.isActive = lifecycle !== null;
            s.playlist = copy(playlist);
            s.playlistIndex = index;
            s.recommendations = copy(recommendations);
            return s;
        }

        // The native UI is told of the state only when something changed. It reads the state
        // object when it gets to it, so it always sees the latest state; the object stays the same.
        var uiStateObject = {};

        function pushState() {
            if (!nativeUi || destroyed) {
                return;
            }
            var s = snapshot();
            var text = JSON.stringify(s);
            if (text !== lastPushedState) {
                lastPushedState = text;
                Object.keys(uiStateObject).forEach(function (key) {
                    delete uiStateObject[key];
                });
                nativeUi.setState(merge(uiStateObject, s));
            }
        }

        // ---- lifecycle of an item ----

        function closeLifecycle(reason) {
            if (!lifecycle) {
                return;
            }
            if (lifecycle.phase !== "ended") {
                track("Lifecycle Abort", { lifecycleAbortReason: reason });
            }
            track("Lifecycle End");
            lifecycle = null;
            stopPositionUpdates();
        }

        function loadIndex(newIndex, reason) {
            if (newIndex < 0 || newIndex >= playlist.length) {
                return;
            }
            closeLifecycle(reason);
            var seq = ++loadSeq;
            index = newIndex;
            var resource = playlist[index];
            lifecycle = { id: newId(), resource: resource, source: null, phase: "loading", begun: false };
            var keep = { isMuted: state.isMuted, volume: state.volume, isFullscreen: state.isFullscreen };
            state = merge(initialState(), keep);
            state.position = isNumber(resource.position) ? resource.position : 0;
            state.duration = isNumber(resource.duration) ? resource.duration : null;
            state.isLivestream = resource.contentType === "live";
            state.isWaitingForRecommendations = index === playlist.length - 1 && recommendations.length === 0;
            track("Lifecycle Create");
            emit("playlistindexchanged", { playlistIndex: index });
            pushState();
            if (state.isWaitingForRecommendations) {
                emit("requirerecommendations", { contentResource: resource, playlistIndex: index });
            }

            enhance(resource)
                .then(function (enhanced) {
                    if (seq !== loadSeq) return null;
                    playlist[index] = enhanced;
                    lifecycle.resource = enhanced;
                    return resolveSources(enhanced);
                })
                .then(function (sources) {
                    if (seq !== loadSeq || sources === null) return null;
                    if (!sources || sources.length === 0) {
                        throw { type: "playback_no_source_provided", message: "The content has no sources" };
                    }
                    var source = player.getPreferredSource(sources);
                    if (!source) {
                        throw { type: "playback_no_supported_source_provided", message: "No source can be played" };
                    }
                    lifecycle.source = source;
                    var start = isNumber(state.position) && state.position > 0 ? state.position : null;
                    return Promise.resolve(player.loadSource(source, start)).then(function () {
                        return true;
                    });
                })
                .then(function (loaded) {
                    // A load that the player's error cut short ends without the item being ready.
                    if (seq !== loadSeq || !loaded || lifecycle.phase === "error") return;
                    lifecycle.phase = "ready";
                    state.isReadyForPlayback = true;
                    readPlayerState();
                    emit("contentloaded", { contentResource: lifecycle.resource, playlistIndex: index });
                    pushState();
                    if (playRequested) {
                        player.play();
                    }
                })
                .catch(function (e) {
                    if (seq !== loadSeq) return;
                    // A failing native load reports its own onError; this covers what the core finds.
                    if (!state.error) {
                        fail({
                            type: (e && e.type) || "playback_source_invalid",
                            code: e && e.code !== undefined ? String(e.code) : undefined,
                            message: (e && e.message) || String(e)
                        });
                    }
                });
        }

        function enhance(resource) {
            if (!enhancer) {
                return Promise.resolve(resource);
            }
            return Promise.resolve(enhancer(resource)).then(function (enhanced) {
                return enhanced || resource;
            });
        }

        // The item's own sources, else those the source fetcher knows for its key or id.
        function resolveSources(resource) {
            if (resource.sources && resource.sources.length > 0) {
                return Promise.resolve(resource.sources);
            }
            var key = resource.sourceFetcherKey || resource.id;
            if (!sourceFetcherConfig || !sourceFetcherConfig.url || !key) {
                return Promise.resolve([]);
            }
            return fetchSources(key, resource).then(function (sources) {
                resource.sources = sources;
                return sources;
            });
        }

        function fetchSources(key, resource) {
            return new Promise(function (resolve, reject) {
                var query = "id=" + encodeURIComponent(key);
                if (resource.contentType) query += "&contentType=" + encodeURIComponent(resource.contentType);
                if (sourceFetcherConfig.max_bandwidth) query += "&maxBandwidth=" + encodeURIComponent(sourceFetcherConfig.max_bandwidth);
                var url = sourceFetcherConfig.url + (sourceFetcherConfig.url.indexOf("?") < 0 ? "?" : "&") + query;
                var xhr = new XMLHttpRequest();
                xhr.open("GET", url);
                currentTokens().forEach(function (entry) {
                    xhr.setRequestHeader("x-oasis-" + entry[0], entry[1]);
                });
                xhr.timeout = 15000;
                xhr.onload = function () {
                    if (xhr.status === 200) {
                        try {
                            resolve(JSON.parse(xhr.responseText).sources || []);
                        } catch (e) {
                            reject({ type: "playback_source_invalid", message: "Malformed source fetcher answer" });
                        }
                    } else if (xhr.status === 404) {
                        reject({ type: "content_unavailable", code: String(xhr.status), message: "Unknown content " + key });
                    } else if (xhr.status === 451) {
                        reject({ type: "content_geoblocking", code: String(xhr.status), message: "Content not available here" });
                    } else {
                        reject({ type: "content_unknown", code: String(xhr.status), message: "Source fetcher answered " + xhr.status });
                    }
                };
                xhr.onerror = function () {
                    reject({ type: "playback_network_connection_problem", message: "Source fetcher not reachable" });
                };
                xhr.ontimeout = xhr.onerror;
                xhr.send();
            });
        }

        function currentTokens() {
            var all = merge({}, tokens);
            if (tokenCallback) {
                merge(all, tokenCallback() || {});
            }
            return Object.keys(all).filter(function (k) {
                return all[k] !== undefined && all[k] !== null;
            }).map(function (k) {
                return [k, String(all[k])];
            });
        }

        // An item that failed stays failed: further errors of it are not reported again.
        function fail(error) {
            if (lifecycle && lifecycle.phase === "error") {
                return;
            }
            state.error = error;
            state.isPlaying = false;
            state.isStalling = false;
            if (lifecycle) {
                lifecycle.phase = "error";
            }
            stopPositionUpdates();
            track("Error", { errorCode: error.code !== undefined ? error.code : error.type });
            pushState();
        }

        // ---- reading the native player ----

        function readPlayerState() {
            var info = player.getCurrentPositionInfo();
            if (info) {
                if (isNumber(info.position)) state.position = info.position;
                state.bufferedTimeRanges = info.bufferedTimeRanges || [];
                if (state.isLivestream && isNumber(info.distanceToLive)) {
                    state.isLiveEdge = info.distanceToLive <= LIVE_EDGE_TOLERANCE_SEC;
                    state.timeshift = Math.floor(info.distanceToLive);
                }
            }
            var duration = player.getDuration();
            if (isNumber(duration)) state.duration = duration;
            var range = player.getSeekableRange();
            state.seekableRange = range && range.length === 2 ? [Math.floor(range[0]), Math.floor(range[1])] : [];
            var audioOnly = player.isAudioOnly();
            state.isAudioOnly = audioOnly === true;
        }

        function startPositionUpdates() {
            if (positionTimer !== null) return;
            positionTimer = setInterval(function () {
                if (destroyed || !lifecycle) {
                    stopPositionUpdates();
                    return;
                }
                var before = state.position;
                readPlayerState();
                if (state.position !== before) {
                    emit("positionchange", { position: state.position, duration: state.duration, playlistIndex: index });
                }
                pushState();
            }, POSITION_INTERVAL_MS);
        }

        function stopPositionUpdates() {
            if (positionTimer !== null) {
                clearInterval(positionTimer);
                positionTimer = null;
            }
        }

        // ---- native player events ----

        function onNative(name, handler) {
            playback.on(name, function (payload) {
                if (!destroyed) {
                    handler(payload || {});
                }
            });
        }

        onNative("onPlaying", function () {
            state.isPlaying = true;
            state.isPaused = false;
            state.isStarted = true;
            state.isStalling = false;
            state.playlistEnded = false;
            if (lifecycle) {
                if (!lifecycle.begun) {
                    lifecycle.begun = true;
                    track("Lifecycle Start");
                    track("Content Begin");
                } else if (lifecycle.phase === "paused") {
                    track("Resume");
                }
                lifecycle.phase = "playing";
            }
            emit("playing", { playlistIndex: index });
            startPositionUpdates();
            pushState();
        });

        onNative("onPaused", function () {
            state.isPlaying = false;
            state.isPaused = true;
            if (lifecycle && lifecycle.phase === "playing") {
                lifecycle.phase = "paused";
                track("Pause");
            }
            stopPositionUpdates();
            readPlayerState();
            emit("paused", { playlistIndex: index });
            pushState();
        });

        onNative("onStallStarted", function () {
            state.isStalling = true;
            track("Stall Started");
            pushState();
        });

        onNative("onStallEnded", function () {
            if (state.isStalling) {
                track("Stall Ended");
            }
            state.isStalling = false;
            pushState();
        });

        onNative("onSeek", function () {
            state.isSeeking = true;
            track("Seek Start");
            pushState();
        });

        onNative("onSeeked", function (payload) {
            state.isSeeking = false;
            if (isNumber(payload.position)) {
                state.position = payload.position;
            }
            track("Position Seek");
            readPlayerState();
            emit("positionchange", { position: state.position, duration: state.duration, playlistIndex: index });
            pushState();
        });

        onNative("onPlaybackFinished", function () {
            state.isPlaying = false;
            state.isPaused = true;
            if (isNumber(state.duration)) {
                state.position = state.duration;
            }
            stopPositionUpdates();
            if (lifecycle) {
                lifecycle.phase = "ended";
                track("Content Complete");
            }
            if (index !== null && index + 1 < playlist.length) {
                loadIndex(index + 1, "complete");
            } else {
                closeLifecycle("complete");
                state.playlistEnded = true;
                emit("playlistend", { playlistIndex: index });
                pushState();
            }
        });

        onNative("onError", function (payload) {
            fail({
                type: payload.type || "playback",
                code: payload.code !== undefined && payload.code !== null ? String(payload.code) : undefined,
                message: payload.message
            });
        });

        onNative("onVolumeChanged", function (payload) {
            if (isNumber(payload.volume)) state.volume = payload.volume;
            state.isMuted = payload.isMuted === true;
            track("Volume Change", { origin: payload.origin });
            pushState();
        });

        onNative("onFullscreenEntered", function () {
            state.isFullscreen = true;
            track("Fullscreen Change");
            emit("fullscreenentered", {});
            pushState();
        });

        onNative("onFullscreenExited", function () {
            state.isFullscreen = false;
            track("Fullscreen Change");
            emit("fullscreenexited", {});
            pushState();
        });

        onNative("onAppBackgrounded", function () {
            track("App Backgrounded");
        });

        onNative("onAppForegrounded", function () {
            track("App Foregrounded");
        });

        onNative("onVideoPlaybackQualityChanged", function (payload) {
            track("Video Quality Changed", { bitrate: payload.bitrate });
        });

        onNative("onSubtitlesUpdated", function (payload) {
            var resource = currentResource();
            if (resource) {
                resource.subtitles = payload.subtitles || [];
                pushState();
            }
        });

        onNative("onAudioTracksUpdated", function (payload) {
            var resource = currentResource();
            if (resource) {
                resource.audioTracks = payload.audioTracks || [];
                pushState();
            }
        });

        onNative("onSubtitleSelected", function (payload) {
            state.subtitleId = payload.id === undefined ? null : payload.id;
            pushState();
        });

        onNative("onAudioTrackSelected", function (payload) {
            state.audioTrackId = payload.id === undefined ? null : payload.id;
            pushState();
        });

        onNative("onMetadataReceived", function (payload) {
            state.streamEventData = state.streamEventData.concat([payload]);
            emit("metadatareceived", payload);
            pushState();
        });

        // ---- playback control, shared by the API and the UI actions ----

        function doPlay() {
            playRequested = true;
            if (lifecycle && lifecycle.phase !== "loading" && lifecycle.phase !== "error") {
                player.play();
            } else if (!lifecycle && state.playlistEnded && playlist.length > 0) {
                loadIndex(0, "replay");
            }
        }

        function doPause() {
            playRequested = false;
            player.pause();
        }

        function doSeek(value) {
            if (!isNumber(value) || !lifecycle) return;
            if (value > TIMESTAMP_THRESHOLD) {
                player.seekToMsecsSinceEpoch(Math.round(value));
                return;
            }
            var target = Math.max(0, value);
            if (isNumber(state.duration) && !state.isLivestream) {
                target = Math.min(target, state.duration);
            }
            state.position = target;
            player.seek(target);
        }

        function skipTo(newIndex, reason) {
            if (newIndex >= 0 && newIndex < playlist.length) {
                playRequested = true;
                loadIndex(newIndex, reason);
            }
        }

        // A recommendation goes into the playlist after the current item and plays.
        function playRecommendation(recIndex, isAuto) {
            var recommendation = recommendations[recIndex];
            if (!recommendation) return;
            var item = merge(copy(recommendation), { isRecommendation: true });
            var at = index === null ? playlist.length : index + 1;
            playlist.splice(at, 0, item);
            emit("recommendationselected", { contentResource: item, recommendationIndex: recIndex, isAuto: isAuto === true });
            skipTo(at, "recommendation");
        }

        var uiActions = {
            enterFullscreen: function () { later(function () { player.enterFullscreen(); }); },
            exitFullscreen: function () { later(function () { player.exitFullscreen(); }); },
            play: function () { later(doPlay); },
            pause: function () { later(doPause); },
            seek: function (arg) {
                later(function () {
                    var base = isNumber(state.position) ? state.position : 0;
                    doSeek(base + (arg && isNumber(arg.offset) ? arg.offset : 0));
                });
            },
            // The native UI shows the requested position until the core's next state, which
            // therefore always follows.
            seekTo: function (arg) {
                later(function () {
                    doSeek(arg ? arg.position : undefined);
                    lastPushedState = null;
                    pushState();
                });
            },
            seekStart: function () {
                later(function () {
                    doSeek(state.seekableRange.length === 2 && state.isLivestream ? state.seekableRange[0] : 0);
                });
            },
            seekEnd: function () {
                later(function () {
                    if (state.isLivestream) {
                        player.seekToLive();
                    } else if (isNumber(state.duration)) {
                        doSeek(state.duration);
                    }
                });
            },
            skipToPreviousVideo: function () { later(function () { if (index !== null) skipTo(index - 1, "skip"); }); },
            skipToNextVideo: function () { later(function () { if (index !== null) skipTo(index + 1, "skip"); }); },
            skipToPlaylistIndex: function (arg) { later(function () { skipTo(arg ? arg.playlistIndex : -1, "skip"); }); },
            playRecommendationIndex: function (arg) {
                later(function () { if (arg) playRecommendation(arg.recommendationIndex, arg.isAuto); });
            },
            skipToNextTeaser: function (arg) {
                later(function () {
                    playRecommendation(0, arg ? arg.isAuto : false);
                });
            },
            selectSubtitle: function (subtitle) {
                later(function () { player.selectSubtitle(merge(copy(subtitle) || {}, { origin: "user" })); });
            },
            selectAudioTrack: function (audioTrack) {
                later(function () { player.selectAudioTrack(merge(copy(audioTrack) || {}, { origin: "user" })); });
            }
        };

        // ---- the core API (OasisCoreJsApi) ----

        var core = {
            setContent: function (resource) {
                later(function () {
                    playlist = [copy(resource)];
                    index = null;
                    loadIndex(0, "replaced");
                });
            },

            // Appends the items; the first of them becomes the current item.
            addContent: function (resources) {
                var items = copy(resources) || [];
                later(function () {
                    if (items.length === 0) return;
                    var first = playlist.length;
                    playlist = playlist.concat(items);
                    loadIndex(first, "replaced");
                });
            },

            removeContentAtIndex: function (removeIndex) {
                later(function () {
                    if (removeIndex < 0 || removeIndex >= playlist.length) return;
                    playlist.splice(removeIndex, 1);
                    if (index === null) return;
                    if (removeIndex < index) {
                        index -= 1;
                        emit("playlistindexchanged", { playlistIndex: index });
                    } else if (removeIndex === index) {
                        if (playlist.length === 0) {
                            closeLifecycle("removed");
                            loadSeq++;
                            index = null;
                            player.reset();
                        } else {
                            loadIndex(Math.min(index, playlist.length - 1), "removed");
                            return;
                        }
                    }
                    pushState();
                });
            },

            getPlaylistIndex: function () {
                return index;
            },

            setPlaylistIndex: function (newIndex) {
                later(function () {
                    if (newIndex !== index) skipTo(newIndex, "skip");
                });
            },

            play: function () { later(doPlay); },
            pause: function () { later(doPause); },
            mute: function () { later(function () { player.mute("api"); }); },
            unmute: function () { later(function () { player.unmute("api"); }); },
            seekTo: function (value) { later(function () { doSeek(value); }); },

            isLivestream: function () {
                return state.isLivestream;
            },

            getPosition: function () {
                return isNumber(state.position) ? state.position : 0;
            },

            on: function (name, cb) {
                (listeners[name] = listeners[name] || []).push(cb);
            },

            track: function (eventName, payload) {
                later(function () {
                    var data = trackingPayload(payload || {});
                    sendTracking(eventName, data);
                });
            },

            setToken: function (name, value) {
                tokens[name] = value;
            },

            registerTokenCallback: function (cb) {
                tokenCallback = cb;
            },

            // The user's settings are what the app knows of the user: its tokens.
            loadUserSettings: function () {
                later(function () {
                    if (tokenCallback) {
                        merge(tokens, tokenCallback() || {});
                    }
                    log("user settings", Object.keys(tokens).join(","));
                });
            },

            setRecommendations: function (resources) {
                var items = copy(resources) || [];
                later(function () {
                    recommendations = items;
                    state.isWaitingForRecommendations = false;
                    pushState();
                });
            },

            setContentResourceEnhancer: function (fn) {
                enhancer = fn || null;
            },

            setNativeUi: function (ui) {
                nativeUi = ui;
                lastPushedState = null;
                later(function () {
                    if (nativeUi === ui) {
                        ui.setActions(uiActions);
                        pushState();
                    }
                });
            },

            removeNativeUi: function () {
                if (nativeUi) {
                    var ui = nativeUi;
                    nativeUi = null;
                    later(function () { ui.setActions(null); });
                }
            },

            // Warns of handler names that the core never sends.
            validateEvents: function (events) {
                var known = ["destroyed", "playlistindexchanged", "playlistend", "playing", "positionchange", "paused",
                    "adstarted", "adimpression", "adplaying", "adpositionchange", "adpaused", "adrollstarted",
                    "adrollempty", "adrollfinished", "requirerecommendations", "recommendationselected",
                    "fullscreenentered", "fullscreenexited", "metadatareceived", "contentloaded"];
                Object.keys(events || {}).forEach(function (name) {
                    if (known.indexOf(name) < 0) {
                        console.warn("[oasis-core] unknown event " + name);
                    }
                });
            },

            addTrackingProvider: function (provider) {
                trackingProviders.push(provider);
            },

            addAdvertisementViewabilityProvider: function (provider) {
                viewabilityProviders.push(provider);
            },

            destroy: function (config) {
                var reason = config && config.reason ? config.reason : "destroy";
                later(function () {
                    if (destroyed) return;
                    closeLifecycle(reason);
                    loadSeq++;
                    stopPositionUpdates();
                    destroyed = true;
                    nativeUi = null;
                    player.destroy();
                    emit("destroyed", { reason: reason });
                    listeners = {};
                    trackingProviders = [];
                    viewabilityProviders = [];
                });
            }
        };

        log("core created", versionString);
        return core;
    }

    return {
        createPlaybackApi: createPlaybackApi,
        createCoreApi: createCoreApi,
        setLoggingEnabled: function (enabled) {
            loggingEnabled = enabled === true;
        }
    };
})();
