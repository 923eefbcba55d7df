// The SDK script the interaction-server stand-in serves (our own, written for the calls the app's
// EveClient makes through the JS bridge): eveCoreSetup(config, token) opens the websocket and
// installs globalThis.eveCore; each action posts to the server's /api and resolves to true, or
// rejects with an EveError {code, message}; updates pushed on the socket go to the callbacks given
// to subscribe and metadata.
package standin.interactions

internal val SDK_JS = """
(function () {
  class EveError extends Error {
    constructor(code, message) { super(message); this.code = code; this.name = 'EveError'; }
  }
  let config = null;
  let token = null;
  let socket = null;
  const subscriptions = {};
  const metadataSubscriptions = {};

  function send(message) {
    if (socket !== null && socket.readyState === 1) socket.send(JSON.stringify(message));
  }

  function post(action, body) {
    return new Promise(function (resolve, reject) {
      const xhr = new XMLHttpRequest();
      xhr.open('POST', config.apiUrl + '/' + action);
      xhr.setRequestHeader('Content-Type', 'application/json');
      xhr.setRequestHeader('Authorization', 'Bearer ' + token);
      xhr.timeout = 5000;
      xhr.onload = function () {
        if (xhr.status === 200) { resolve(true); return; }
        let error = {};
        try { error = JSON.parse(xhr.responseText); } catch (e) { }
        reject(new EveError(error.code || 5, error.message || 'Request failed.'));
      };
      xhr.onerror = function () { reject(new EveError(7, 'Network request failed.')); };
      xhr.ontimeout = function () { reject(new EveError(6, 'Network request timeout.')); };
      xhr.send(JSON.stringify(body));
    });
  }

  function onMessage(message) {
    if (message.op === 'update' && subscriptions[message.context]) {
      subscriptions[message.context](message.flows);
    } else if (message.op === 'metadata' && metadataSubscriptions[message.context]) {
      metadataSubscriptions[message.context](message.metadata);
    }
  }

  const api = {
    subscribe: function (context, callback) {
      subscriptions[context] = callback;
      send({ op: 'subscribe', context: context });
      return Promise.resolve(true);
    },
    metadata: function (context, callback) {
      metadataSubscriptions[context] = callback;
      send({ op: 'metadata', context: context });
      return Promise.resolve(true);
    },
    unsubscribe: function (context) {
      delete subscriptions[context];
      delete metadataSubscriptions[context];
      send({ op: 'unsubscribe', context: context });
      return Promise.resolve(true);
    },
    suspend: function () { send({ op: 'suspend' }); return Promise.resolve(true); },
    resume: function () { send({ op: 'resume' }); return Promise.resolve(true); },
    setMiraToken: function (newToken) { token = newToken; return Promise.resolve(true); },
    vote: function (context, interactionId, votes) {
      if (votes === undefined) return post('raffle', { context: context, interactionId: interactionId });
      return post('vote', { context: context, interactionId: interactionId, votes: votes });
    },
    guess: function (context, interactionId, guess) {
      return post('guess', { context: context, interactionId: interactionId, guess: guess });
    },
    search: function (context, interactionId, query) {
      return post('search', { context: context, interactionId: interactionId, query: query });
    },
    postComment: function (context, interactionId, message, parentId) {
      return post('comments', { context: context, interactionId: interactionId, message: message, parentId: parentId || null });
    },
    postCommentReaction: function (context, interactionId, commentId, reaction) {
      return post('comments/reaction', { context: context, interactionId: interactionId, commentId: commentId, reaction: reaction || '' });
    },
    reportComment: function (context, interactionId, commentId) {
      return post('comments/report', { context: context, interactionId: interactionId, commentId: commentId });
    },
    deleteComment: function (context, interactionId, commentId) {
      return post('comments/delete', { context: context, interactionId: interactionId, commentId: commentId });
    },
    changeCommentCategory: function (context, interactionId, categoryId) {
      return post('comments/category', { context: context, interactionId: interactionId, categoryId: categoryId });
    },
    loadMoreComments: function (context, interactionId, cursor) {
      return post('comments/more', { context: context, interactionId: interactionId, cursor: cursor });
    },
    focus: function () { return Promise.resolve(true); },
    blur: function () { return Promise.resolve(true); },
    getResults: function (context) { send({ op: 'subscribe', context: context }); return Promise.resolve(true); }
  };

  globalThis.eveCoreSetup = function (setupConfig, miraToken) {
    config = setupConfig;
    token = miraToken;
    return new Promise(function (resolve) {
      socket = new WebSocket(setupConfig.socketUrl + '?token=' + encodeURIComponent(miraToken));
      socket.onopen = function () { globalThis.eveCore = api; resolve(true); };
      socket.onerror = function () { resolve(false); };
      socket.onmessage = function (event) { onMessage(JSON.parse(event.data)); };
    });
  };
})();
"""
