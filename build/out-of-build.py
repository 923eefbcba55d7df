#!/usr/bin/env python3
"""Prints the folders and files under src/main/java that build-sources.txt leaves out; a folder is
named when all beneath it is out.
Used to keep README's "Out of the build" list current: build/out-of-build.py > /tmp/out.md"""
import os, re, sys, collections
root = 'src/main/java'
allf = set()
for dp, _, fn in os.walk(root):
    for f in fn:
        allf.add(os.path.relpath(os.path.join(dp, f), root))
take, drop = set(), set()
def expand(rel):
    p = os.path.join(root, rel)
    if os.path.isfile(p): return {rel}
    return {f for f in allf if f.startswith(rel.rstrip('/') + '/')}
for l in open('build-sources.txt'):
    l = re.sub(r'#.*', '', l).strip()
    if not l: continue
    (drop if l.startswith('!') else take).update(expand(l.lstrip('!').strip()))
inb = take - drop
out = allf - inb
# collapse to the largest folders that are wholly out
def collapse(fs):
    res, fs = [], set(fs)
    dirs = collections.defaultdict(set)
    for f in allf:
        parts = f.split('/')
        for k in range(1, len(parts)):
            dirs['/'.join(parts[:k])].add(f)
    done = set()
    for d in sorted(dirs, key=lambda d: d.count('/')):
        if dirs[d] <= fs and not any(d.startswith(x + '/') for x in done):
            done.add(d)
    for f in sorted(fs):
        if not any(f.startswith(d + '/') for d in done): res.append(f)
    return sorted(list(done) + res)
print(f'{len(inb)} of {len(allf)} files are in the build; {len(out)} are out.\n')
for f in collapse(out):
    print(f'- {f}')
