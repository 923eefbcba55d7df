#!/usr/bin/env python3
"""Gradle-like resolver for Android/KMP dependencies, producing a flat Maven <dependencies> list.

Maven cannot resolve AndroidX/KMP graphs by itself: POMs reference AARs without <type>aar</type>,
KMP roots only redirect to their -android/-jvm variant in Gradle module metadata (.module), and
exact-version ranges ([1.7.1,1.7.1]) of different siblings conflict.  This script reads the
.module file (falling back to the .pom), follows 'available-at' to the Android (androidJvm) or JVM
variant, applies highest-version-wins plus dependencyConstraints (version alignment), and prints
every resulting artifact with its real type.  The pom lists them all with a *:* exclusion, so
Maven does no transitive resolution of its own.
Files are fetched into ~/.m2 with 'mvn dependency:get' (the only client used).
usage: resolve-android-deps.py g:a:v [g:a:v ...] > deps.xml
"""
import json, os, re, subprocess, sys, concurrent.futures as cf
import xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')

def path(g, a, v, ext):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"

def fetch(g, a, v, ext):
    p = path(g, a, v, ext)
    if os.path.exists(p):
        return p
    miss = p + '.missing'
    if os.path.exists(miss):
        return None
    r = subprocess.run(['mvn', '-q', '-o' if False else '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:{ext}',
                        '-Dtransitive=false'], capture_output=True, text=True)
    if os.path.exists(p):
        return p
    os.makedirs(os.path.dirname(p), exist_ok=True)
    open(miss, 'w').close()
    return None

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for x in parts:
        if x.isdigit():
            out.append((2, int(x), ''))
        else:
            m = re.match(r'([a-zA-Z]+)(\d*)', x)
            q = m.group(1).lower() if m else x
            rank = {'alpha': -4, 'beta': -3, 'rc': -2, 'm': -5}.get(q, -1)
            out.append((rank, int(m.group(2)) if m and m.group(2) else 0, q))
    out += [(1, 0, '')]  # release sorts above pre-release with same prefix
    return out

def vmax(a, b):
    if a is None: return b
    if b is None: return a
    return a if vkey(a) >= vkey(b) else b

def req_version(vobj):
    if isinstance(vobj, str):
        return strip_range(vobj)
    if not vobj: return None
    return strip_range(vobj.get('strictly') or vobj.get('requires') or vobj.get('prefers') or '')

def strip_range(v):
    v = v.strip()
    if not v: return None
    if v[0] in '[(':
        inner = v[1:-1].split(',')
        cands = [x.strip() for x in inner if x.strip()]
        return cands[-1] if v.endswith(']') or len(cands) == 1 else cands[0]
    return v

def pick_variant(mod):
    best = None
    for var in mod.get('variants', []):
        at = var.get('attributes', {})
        if at.get('org.gradle.category', 'library') != 'library': continue
        usage = at.get('org.gradle.usage', '')
        if usage not in ('java-runtime', 'java-api'): continue
        plat = at.get('org.jetbrains.kotlin.platform.type')
        env = at.get('org.gradle.jvm.environment')
        bt = at.get('com.android.build.api.attributes.BuildTypeAttr')
        if bt and bt != 'release': continue
        score = 0
        if usage == 'java-runtime': score += 1
        if plat == 'androidJvm': score += 20
        elif plat == 'jvm': score += 10
        elif plat is not None: continue
        if env == 'android': score += 5
        if best is None or score > best[0]:
            best = (score, var)
    return best[1] if best else None

cache = {}

def describe(g, a, v):
    """-> (type, deps[(g,a,v)], constraints[(g,a,v)], redirect (g,a,v) or None)"""
    k = (g, a, v)
    if k in cache: return cache[k]
    res = None
    mp = fetch(g, a, v, 'module')
    if mp:
        mod = json.load(open(mp))
        var = pick_variant(mod)
        if var is not None:
            if 'available-at' in var:
                t = var['available-at']
                res = ('redirect', [], [], (t['group'], t['module'], t['version']))
            else:
                files = var.get('files', [])
                typ = 'aar' if any(f['url'].endswith('.aar') for f in files) else ('jar' if files else 'pom')
                deps = [(d['group'], d['module'], req_version(d.get('version'))) for d in var.get('dependencies', [])]
                cons = [(d['group'], d['module'], req_version(d.get('version'))) for d in var.get('dependencyConstraints', [])]
                res = (typ, deps, cons, None)
    if res is None:
        pp = fetch(g, a, v, 'pom')
        if not pp:
            res = ('missing', [], [], None)
        else:
            res = describe_pom(pp, g, a, v)
    cache[k] = res
    return res

def describe_pom(pp, g, a, v):
    ns = {'m': 'http://maven.apache.org/POM/4.0.0'}
    txt = open(pp).read()
    txt = re.sub(r'xmlns=["\'][^"\']+["\']', '', txt, count=1)
    root = ET.fromstring(txt)
    packaging = (root.findtext('packaging') or 'jar').strip()
    props = {e.tag: (e.text or '') for e in (root.find('properties') or [])}
    props['project.version'] = v
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    deps = []
    for d in root.findall('dependencies/dependency'):
        scope = (d.findtext('scope') or 'compile').strip()
        if scope not in ('compile', 'runtime') or (d.findtext('optional') or '').strip() == 'true':
            continue
        dv = strip_range(sub(d.findtext('version')))
        deps.append((d.findtext('groupId').strip(), d.findtext('artifactId').strip(), dv))
    typ = 'aar' if packaging == 'aar' else ('pom' if packaging == 'pom' else 'jar')
    return (typ, deps, [], None)

def resolve(roots):
    selected = {}
    for it in range(50):
        requests, constraints, reached, types = {}, {}, set(), {}
        for g, a, v in roots:
            requests[(g, a)] = vmax(requests.get((g, a)), v)
        queue = [(g, a) for g, a, v in roots]
        seen = set()
        while queue:
            # fetch in parallel what this wave needs
            wave = [(g, a, vmax(selected.get((g, a)), requests.get((g, a)))) for g, a in queue if (g, a) not in seen]
            with cf.ThreadPoolExecutor(8) as ex:
                list(ex.map(lambda x: describe(*x) if x[2] else None, wave))
            nxt = []
            for g, a, v in wave:
                if (g, a) in seen or v is None: continue
                seen.add((g, a))
                typ, deps, cons, red = describe(g, a, v)
                if red:
                    rg, ra, rv = red
                    requests[(rg, ra)] = vmax(requests.get((rg, ra)), rv)
                    nxt.append((rg, ra)); types[(g, a)] = 'redirect'
                    continue
                types[(g, a)] = typ
                reached.add((g, a))
                for dg, da, dv in deps:
                    requests[(dg, da)] = vmax(requests.get((dg, da)), dv)
                    nxt.append((dg, da))
                for cg, ca, cv in cons:
                    constraints[(cg, ca)] = vmax(constraints.get((cg, ca)), cv)
            queue = nxt
        new = {}
        for ga in seen:
            v = requests.get(ga)
            if ga in constraints and (ga in reached or types.get(ga) == 'redirect'):
                v = vmax(v, constraints[ga])
            new[ga] = v
        if new == selected:
            break
        selected = new
    out = []
    for (g, a), v in sorted(selected.items()):
        typ = describe(g, a, v)[0]
        if typ in ('redirect', 'pom'):
            continue
        out.append((g, a, v, typ))
    return out

if __name__ == '__main__':
    roots = []
    for s in sys.argv[1:]:
        g, a, v = s.split(':')
        roots.append((g, a, v))
    for g, a, v, typ in resolve(roots):
        t = '' if typ == 'jar' else f'<type>{typ}</type>'
        if typ == 'missing':
            print(f'<!-- MISSING {g}:{a}:{v} -->'); continue
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
              f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
