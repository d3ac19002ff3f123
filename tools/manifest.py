#!/usr/bin/env python3
"""Writes src/main/AndroidManifest.xml from tools/AndroidManifest.full.xml, keeping only the components
(activity, service, receiver, provider) and the <application android:name> whose class compiles.

Usage: manifest.py [compiled-list] [master] [out]
  compiled-list: lines like src/main/java/com/x/Y.java (also stubs/..., target/generated-sources/r/...);
                 default target/compiles.txt (written by tools/excludes.py). A nested class A$B counts when A.java (or A$B.java) is listed.
  master: default tools/AndroidManifest.full.xml;  out: default src/main/AndroidManifest.xml (relative to cwd).
Everything else of the master (permissions, uses-sdk, application attributes, comments) is kept."""
import re, sys

ROOTS = ('src/main/java/', 'stubs/', 'target/generated-sources/r/')
COMPONENT = re.compile(
    r'(?:[ \t]*<!--(?:(?!-->).)*-->[ \t]*\n)*'            # comment lines right above it
    r'[ \t]*<(activity|activity-alias|service|receiver|provider)\b'
    r'(?:[^>]*?/>|[^>]*?>.*?</\1>)[ \t]*\n', re.S)
NAME = re.compile(r'<(?:activity|activity-alias|service|receiver|provider)\b[^>]*?\sandroid:name="([^"]+)"', re.S)
TARGET = re.compile(r'\sandroid:targetActivity="([^"]+)"')
APP_NAME = re.compile(r'(<application\b[^>]*?)\s+android:name="([^"]+)"', re.S)


def compiled_classes(path):
    names = set()
    for line in open(path):
        p = line.strip()
        if not p.endswith('.java'):
            continue
        for r in ROOTS:
            i = p.find(r)
            if i >= 0:
                p = p[i + len(r):]
                break
        names.add(p[:-5].replace('/', '.'))
    return names


def is_compiled(name, names):
    # A$B counts if A$B.java or A.java compiled (unnamed holds top-level files named with '$').
    parts = name.split('$')
    return any('$'.join(parts[:i]) in names for i in range(len(parts), 0, -1))


def main():
    lst = sys.argv[1] if len(sys.argv) > 1 else 'target/compiles.txt'
    master = sys.argv[2] if len(sys.argv) > 2 else 'tools/AndroidManifest.full.xml'
    out = sys.argv[3] if len(sys.argv) > 3 else 'src/main/AndroidManifest.xml'
    names = compiled_classes(lst)
    text = open(master).read()
    kept, dropped = [], []

    def component(m):
        block = m.group(0)
        name = NAME.search(block).group(1)
        target = TARGET.search(block)
        cls = target.group(1) if m.group(1) == 'activity-alias' and target else name
        if is_compiled(cls, names):
            kept.append(name)
            return block
        dropped.append(name)
        return ''

    text = COMPONENT.sub(component, text)
    app = APP_NAME.search(text)
    if app and not is_compiled(app.group(2), names):
        text = text[:app.start()] + app.group(1) + text[app.end():]
        dropped.append(app.group(2))
    open(out, 'w').write(text)
    print('manifest: kept %d components, left out %d (incl. application class: %s)'
          % (len(kept), len(dropped), 'kept' if app and app.group(2) not in dropped else 'left out'))


if __name__ == '__main__':
    main()
