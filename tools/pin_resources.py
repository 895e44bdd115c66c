#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource under src/main/res to the id that
R.java gives it and declares the ids that layouts create with @+id. Then packs with aapt and
checks that aapt's R matches R.java for each written resource. Run from the project's root."""
import os, re, subprocess, sys, tempfile

RJAVA = 'src/main/java/com/obrebex/app/live/ui/R.java'
RES = 'src/main/res'
PUBLIC = os.path.join(RES, 'values', 'public.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def read_r(path):
    ids, cur = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cur = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and cur != 'styleable':
            ids.setdefault(cur, {})[m.group(1)] = m.group(2).lower()
    return ids


VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr',
              'integer': 'integer', 'bool': 'bool', 'drawable': 'drawable'}


def written():
    found, new_ids = set(), set()
    for d in sorted(os.listdir(RES)):
        base = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            p = os.path.join(RES, d, f)
            if base == 'values':
                if p == PUBLIC:
                    continue
                text = open(p, encoding='utf-8').read()
                for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name))
                for name in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text):
                    found.add(('id', name))
                for name in re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text):
                    found.add(('id', name))
            else:
                found.add((base, f.split('.')[0]))
                if f.endswith('.xml'):
                    new_ids.update(re.findall(r'@\+id/(\w+)', open(p, encoding='utf-8').read()))
    return found, new_ids


def main():
    r = read_r(RJAVA)
    found, new_ids = written()
    lines, bad = [], []
    for name in sorted(new_ids):
        if ('id', name) not in found:
            lines.append('    <item type="id" name="%s"/>' % name)
            found.add(('id', name))
    for typ, name in sorted(found):
        rid = r.get(typ, {}).get(name.replace('.', '_'))
        if rid is None:
            bad.append('%s/%s is not in R.java' % (typ, name))
            continue
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (typ, name, rid))
    with open(PUBLIC, 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py: each resource pinned to its R.java id. -->\n<resources>\n')
        out.write('\n'.join(lines) + '\n</resources>\n')
    with tempfile.TemporaryDirectory() as tmp:
        res = subprocess.run(['aapt', 'package', '-f', '-M', 'src/main/AndroidManifest.xml', '-S', RES,
                              '-I', FRAMEWORK, '-m', '-J', tmp, '-F', os.path.join(tmp, 'res.ap_')],
                             capture_output=True, text=True)
        if res.returncode != 0:
            print(res.stderr, file=sys.stderr)
            sys.exit(1)
        got = read_r(os.path.join(tmp, 'com/obrebex/app/live/ui/R.java'))
        for typ, names in got.items():
            for name, rid in names.items():
                if r.get(typ, {}).get(name) != rid:
                    bad.append('%s/%s: aapt gives %s, R.java %s' % (typ, name, rid, r.get(typ, {}).get(name)))
    for b in bad:
        print(b, file=sys.stderr)
    sys.exit(1 if bad else 0)


main()
