#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (each resource res/ defines, at the id the committed R.java gives it) and
values/ids.xml (every @+id in res/, which aapt must also see declared). Run it after changing res/."""
import os, re, sys, glob
root = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
rjava = open(os.path.join(root, 'src/main/java/com/belrovo/raltebex/R.java'), encoding='utf-8').read()
ids = {}
cur = None
for line in rjava.splitlines():
    m = re.search(r'class (\w+)\s*\{', line)
    if m: cur = m.group(1); continue
    m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
    if m and cur != 'styleable':
        ids.setdefault(cur, {})[m.group(1)] = int(m.group(2), 0)
res = os.path.join(root, 'src/main/res')
defined = set()
plusids = set()
for f in glob.glob(res + '/*/*'):
    d = os.path.basename(os.path.dirname(f)); t = d.split('-')[0]
    name = os.path.basename(f).split('.')[0]
    if os.path.basename(f) in ('public.xml', 'ids.xml'): continue
    txt = open(f, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
    if t == 'values':
        for m in re.finditer(r'<(string|color|dimen|style|attr|item|drawable|array|string-array|integer-array|bool|integer|declare-styleable)\b([^>]*)>', txt):
            tag, attrs = m.group(1), m.group(2)
            n = re.search(r'name="([^"]+)"', attrs)
            if not n: continue
            n = n.group(1)
            if n.startswith('android:'): continue
            if tag == 'declare-styleable': continue
            if tag == 'item':
                ty = re.search(r'type="(\w+)"', attrs)
                if not ty: continue
                tag = ty.group(1)
            tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            defined.add((tag, n))
    else:
        defined.add((t, name))
    for m in re.finditer(r'@\+id/(\w+)', txt):
        plusids.add(m.group(1))
for i in plusids: defined.add(('id', i))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
missing = []
for t, n in sorted(defined):
    key = n.replace('.', '_')
    if t in ids and key in ids[t]:
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, n, ids[t][key]))
    else:
        missing.append((t, n))
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(out) + '\n')
idx = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>'] + ['    <item type="id" name="%s" />' % i for i in sorted(plusids)] + ['</resources>']
open(os.path.join(res, 'values/ids.xml'), 'w').write('\n'.join(idx) + '\n')
if missing:
    print('NOT IN R.java (no public id):', missing); sys.exit(1)
print('public.xml: %d entries, ids.xml: %d ids' % (len(defined), len(plusids)))
