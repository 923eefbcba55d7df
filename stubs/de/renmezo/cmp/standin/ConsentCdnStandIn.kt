// Stand-in for the CDN that serves the consent page's script (cmp/cmp-<bundle>-app.js) to the
// consent dialog's web view, on loopback (mockwebserver3). The script is our own small consent
// page: it shows the catalogue of consents and vendors published here as a banner with "Accept
// all" and "Save", remembers the choice per controller id (web storage, as the real page does) and
// talks to the app through window.NativeWebView.postMessage with the dialog's topics
// (cmp:controllerId, cmp:settings, cmp:consents, cmp:vendors, cmp:initialized,
// cmp:userActionRequired / cmp:userActionNotRequired, cmp:confirmed / cmp:saved). Point the
// dialog at it with CMPDialogFragment.cdnBaseUrl = baseUrl.
package de.renmezo.cmp.standin

import com.google.gson.Gson
import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers

class ConsentCdnStandIn : Closeable {

    data class Consent(val id: String, val name: String, val categorySlug: String, val status: Boolean)
    data class Vendor(val id: String, val name: String, val type: String, val status: Boolean)
    data class Catalogue(val settingsId: String, val consents: List<Consent>, val vendors: List<Vendor>)

    private val server = MockWebServer()
    private val catalogues = ConcurrentHashMap<String, Catalogue>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val bundle = SCRIPT.matchEntire(request.url.encodedPath)?.groupValues?.get(1)
                val catalogue = bundle?.let { catalogues[it] } ?: return MockResponse(404, Headers.headersOf(), "")
                val script = PAGE_SCRIPT.replace("__CATALOGUE__", Gson().toJson(catalogue))
                return MockResponse(200, Headers.headersOf("Content-Type", "application/javascript"), script)
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    /** The base URL (ending with "/") for CMPDialogFragment.cdnBaseUrl. */
    val baseUrl: String get() = server.url("/").toString()

    /** Publishes the consents and vendors that the page of [bundle] asks for. */
    fun publish(bundle: String, catalogue: Catalogue) {
        catalogues[bundle] = catalogue
    }

    override fun close() = server.close()

    private companion object {
        val SCRIPT = Regex("/cmp/cmp-(.+)-app\\.js")

        val PAGE_SCRIPT = """
(function () {
  var C = __CATALOGUE__;
  function post(topic, data) { window.NativeWebView.postMessage(JSON.stringify({ topic: topic, data: data })); }
  var el = document.querySelector('cmp-banner, cmp-dialog');
  var ctrl = (el && el.getAttribute('controllerId')) || '';
  var passed = ctrl;
  if (!ctrl) { ctrl = 'c-' + Math.random().toString(36).slice(2); }
  var choice = JSON.parse(localStorage.getItem('cmp-choice-' + ctrl) || 'null');
  function state(id, dflt) { return choice && id in choice ? choice[id] : dflt; }
  function consents(all) { return C.consents.map(function (c) { return { id: c.id, name: c.name, categorySlug: c.categorySlug, consent: { status: all || state(c.id, c.status) } }; }); }
  function vendors(all) { return C.vendors.map(function (v) { return { id: v.id, name: v.name, type: v.type, consent: { status: all || state(v.id, v.status) } }; }); }
  function decide(all, topic) {
    choice = {};
    C.consents.concat(C.vendors).forEach(function (x) {
      var box = document.getElementById('cmp-' + x.id);
      choice[x.id] = all || (box ? box.checked : x.status);
    });
    localStorage.setItem('cmp-choice-' + ctrl, JSON.stringify(choice));
    post('cmp:consents', { data: consents(all) });
    post('cmp:vendors', { data: vendors(all) });
    post(topic, {});
  }
  var shown = null;
  function render(step) {
    if (shown) { shown.remove(); }
    var box = shown = document.createElement('div');
    var rows = step === 'configuration' ? C.consents.concat(C.vendors).map(function (x) {
      return '<label><input type="checkbox" id="cmp-' + x.id + '"' + (state(x.id, x.status) ? ' checked' : '') + '/> ' + x.name + '</label><br/>';
    }).join('') : '';
    box.innerHTML = '<p>Privacy settings</p>' + rows + '<button id="cmp-all">Accept all</button> <button id="cmp-save">Save</button>';
    document.body.appendChild(box);
    document.getElementById('cmp-all').onclick = function () { decide(true, 'cmp:confirmed'); };
    document.getElementById('cmp-save').onclick = function () { decide(false, 'cmp:saved'); };
  }
  window.cmp = { showStep: function (o) { render(o.step); }, showBanner: function (o) { render(o.step); } };
  post('cmp:controllerId', { passed: passed, received: ctrl });
  post('cmp:settings', { settingsId: C.settingsId, controllerId: ctrl });
  post('cmp:consents', { data: consents(false) });
  post('cmp:vendors', { data: vendors(false) });
  post('cmp:initialized', { view: choice ? 'none' : 'splash', controllerId: ctrl });
  if (choice) { post('cmp:userActionNotRequired', {}); } else { render('splash'); post('cmp:userActionRequired', {}); }
})();
""".trimIndent()
    }
}
