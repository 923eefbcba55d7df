#!/usr/bin/env bash
# Resolves build/deps.txt (main) and build/deps-test.txt (test) with resolve-android-deps.py
# and writes the flat lists between the markers in pom.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
roots() { grep -v '^\s*#' "$1" | grep -v '^\s*$' | tr '\n' ' '; }
python3 build/resolve-android-deps.py $(roots build/deps.txt) > target/deps-main.xml
python3 build/resolve-android-deps.py $(roots build/deps-test.txt) > target/deps-test-all.xml
# test list: only what main does not already have, with scope test
python3 - <<'PY'
import re
main = open('target/deps-main.xml').read()
have = set(re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId>', main))
out = []
for line in open('target/deps-test-all.xml'):
    m = re.search(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId>', line)
    if not m or (m.group(1), m.group(2)) in have: continue
    out.append(line.replace('<exclusions>', '<scope>test</scope><exclusions>'))
open('target/deps-test.xml', 'w').write(''.join(out))
pom = open('pom.xml').read()
def splice(pom, tag, body):
    return re.sub(r'(<!-- BEGIN %s -->\n).*?(\s*<!-- END %s -->)' % (tag, tag),
                  lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
pom = splice(pom, 'main-deps', main)
pom = splice(pom, 'test-deps', ''.join(out))
open('pom.xml', 'w').write(pom)
PY
grep -h MISSING target/deps-main.xml target/deps-test.xml || true
