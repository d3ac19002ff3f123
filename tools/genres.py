#!/usr/bin/env python3
# Writes plain resources for every resource the Java code names that no hand-written file holds:
# res/values/values.xml, public.xml (the ids the code writes as numbers) and placeholder files.
# Run from anywhere: python3 tools/genres.py
import re, glob, os, zlib, struct, hashlib, collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
RES = 'src/main/res'
TYPES = 'id|layout|string|drawable|color|dimen|anim|style|styleable|array|attr|mipmap|plurals'
files = {p: open(p, encoding='utf-8', errors='replace').read() for p in glob.glob('src/main/java/**/*.java', recursive=True)}
named = collections.defaultdict(set)
for t in files.values():
    for m in re.finditer(r'([\w.]*?)\bR\s*\.\s*(%s)\s*\.\s*([A-Za-z_][A-Za-z0-9_]*)' % TYPES, t):
        if m.group(1).endswith('android.'): continue
        named[m.group(2)].add(m.group(3))
# pinned names from the first commit's own R-like classes
TYPEMAP = {'Layouts':'layout','LayoutRes':'layout','Strings':'string','StringRes':'string','Ids':'id','IdRes':'id',
           'DrawableRes':'drawable','Drawables':'drawable','Colors':'color','ColorRes':'color','Dimens':'dimen','Anims':'anim'}
PFX = {0x02:'drawable',0x04:'layout',0x05:'anim',0x07:'string',0x08:'dimen',0x09:'id',0x0a:'color',0x0e:'style'}
pins = {}  # (type,name) -> value
byval = {}
for p in ['src/main/java/unnamed/AppResourceIds.java','src/main/java/unnamed/ResourceIds.java']:
    t = files[p]; cur = None
    for line in t.split('\n'):
        m = re.search(r'static final class (\w+)', line)
        if m: cur = m.group(1)
        for m in re.finditer(r'\b(\w+)\s*=\s*(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})\b', line):
            v = int(m.group(2), 0) if m.group(2).startswith('0x') else int(m.group(2))
            typ = PFX.get((v >> 16) & 0xff)
            if typ is None: continue
            if (typ, m.group(1)) in pins and pins[(typ, m.group(1))] != v: continue
            if v in byval: continue
            pins[(typ, m.group(1))] = v; byval[v] = (typ, m.group(1))
# one view under two names: the link menu's views and the web-top ad's tip are looked up by name, their clicks are handled by number
JOINS = {'menu_open_default': 2131297559, 'menu_open_ad': 2131297560, 'menu_open_tab': 2131297561,
         'menu_open_incognito': 2131297562, 'menu_copy_link': 2131296742, 'menu_edit_ad': 2131297406,
         'menu_download_link': 2131297763, 'menu_send_lead': 2131297879, 'menu_share_link': 2131297887,
         'web_top_ad_tip': 2131298343}
for name, v in JOINS.items():
    pins[('id', name)] = v; byval[v] = ('id', name)
for t in files.values():
    for m in re.finditer(r'(?<![\w-])(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})\b', t):
        v = int(m.group(1), 0) if m.group(1).lower().startswith('0x') else int(m.group(1))
        typ = PFX.get((v >> 16) & 0xff)
        if typ is None or v in byval: continue
        name = '%s_%08x' % (typ, v)
        pins[(typ, name)] = v; byval[v] = (typ, name)
for (typ, name) in pins: named[typ].add(name)
# format arguments of strings
nargs = collections.Counter()
for t in files.values():
    for m in re.finditer(r'getString\(\s*(?:R\.string\.(\w+)|(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7}))\s*,', t):
        key = m.group(1)
        if key is None:
            v = int(m.group(2), 0) if m.group(2).lower().startswith('0x') else int(m.group(2)); key = byval.get(v, (0, None))[1]
        depth, n, i = 1, 1, m.end()
        while i < len(t) and depth:
            c = t[i]; depth += c in '([{'; depth -= c in ')]}'
            if c == ',' and depth == 1: n += 1
            i += 1
        nargs[key] = max(nargs[key], n)
    for m in re.finditer(r'String\.format\(\s*(?:[\w.()]+\.)?getString\(\s*R\.string\.(\w+)\)\s*,\s*([^;]*)', t):
        nargs[m.group(1)] = max(nargs[m.group(1)], m.group(2).count(',') + 1)
def words(n):
    n = re.sub(r'^(string|id|layout|color|dimen|drawable)_7f\w+$', '', n)
    return n.replace('_', ' ').strip().capitalize()
def esc(s): return s.replace('&','&amp;').replace('<','&lt;').replace("'", "\\'").replace('"','\\"')
def h(name, lo=0x40, hi=0xd0):
    d = hashlib.md5(name.encode()).digest(); return tuple(lo + b % (hi - lo) for b in d[:3])
def color(n):
    l = n.lower()
    for k, c in [('transparent','#00000000'),('white','#FFFFFFFF'),('black','#FF000000'),('night','#FF2B2B2B'),('dark','#FF303030'),
                 ('red','#FFE53935'),('blue','#FF1E88E5'),('green','#FF43A047'),('gray','#FF888888'),('grey','#FF888888'),
                 ('text','#FF333333'),('title','#FF222222'),('bg','#FFF5F5F5'),('background','#FFF5F5F5'),('divider','#FFDDDDDD'),('line','#FFDDDDDD')]:
        if k in l: return c
    return '#FF%02X%02X%02X' % h(n)
def dimen(n):
    l = n.lower()
    if 'text' in l or 'font' in l: return '14sp'
    if 'height' in l or 'width' in l or 'size' in l: return '48dp'
    if 'margin' in l or 'padding' in l or 'space' in l: return '8dp'
    if 'radius' in l or 'corner' in l: return '4dp'
    return '16dp'
lib_attrs = set()
for p in glob.glob('target/aar-res/*/res/values/*.xml'):
    lib_attrs |= set(re.findall(r'<attr name="([\w:]+)"', open(p).read()))
os.makedirs(RES + '/values', exist_ok=True)
# names that hand-written values files already define are left to them
for p in glob.glob(RES + '/values/*.xml'):
    if p.endswith(('/values.xml', '/public.xml')): continue
    x = open(p).read()
    for m in re.finditer(r'<(string|color|dimen|style|plurals|string-array|integer-array|array|declare-styleable)\s+name="([^"]+)"', x):
        typ = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(m.group(1), m.group(1))
        named[typ].discard(m.group(2)); named[typ].discard(m.group(2).replace('.', '_'))
    for m in re.finditer(r'<item\s+type="id"\s+name="([^"]+)"', x): named['id'].discard(m.group(1))
    for m in re.finditer(r'<item\s+name="([^"]+)"\s+type="drawable"', x): named['drawable'].discard(m.group(1))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
def sec(title): out.append('    <!-- %s -->' % title)
sec('ids'); out += ['    <item type="id" name="%s"/>' % n for n in sorted(named['id'])]
sec('strings')
for n in sorted(named['string']):
    if n == 'app_name': text = 'Browser'
    else: text = words(n) or 'Text'
    k = nargs.get(n, 0)
    if k >= 1: text += ' ' + ' '.join('%%%d$s' % i for i in range(1, k + 1))
    out.append('    <string name="%s" formatted="false">%s</string>' % (n, esc(text)))
sec('colors'); out += ['    <color name="%s">%s</color>' % (n, color(n)) for n in sorted(named['color'])]
sec('dimens'); out += ['    <dimen name="%s">%s</dimen>' % (n, dimen(n)) for n in sorted(named['dimen'])]
sec('styles')
for n in sorted(named['style']):
    l = n.lower(); parent = ''
    if 'theme' in l: parent = ' parent="@android:style/Theme.Material.Light.NoActionBar"'
    elif 'dialog' in l and 'anim' not in l: parent = ' parent="@android:style/Theme.Material.Light.Dialog"'
    out.append('    <style name="%s"%s/>' % (n, parent))
sec('arrays'); out += ['    <string-array name="%s"><item>%s</item></string-array>' % (n, words(n)) for n in sorted(named['array'])]
sec('plurals'); out += ['    <plurals name="%s"><item quantity="one">%%d</item><item quantity="other">%%d</item></plurals>' % n for n in sorted(named['plurals'])]
sec('attrs')
owners = sorted([s for s in named['styleable'] if not any(s.startswith(o + '_') for o in named['styleable'] if o != s)], key=lambda o: (len(o), o))
decl = collections.defaultdict(list)
for s in sorted(named['styleable']):
    if s in owners: continue
    o = max([o for o in owners if s.startswith(o + '_')], key=lambda o: (len(o), o))
    decl[o].append(s[len(o) + 1:])
for o in owners:
    out.append('    <declare-styleable name="%s">' % o)
    for a in decl[o]:
        a = a.replace('android_', 'android:', 1) if a.startswith('android_') else a
        f = '' if a in lib_attrs or ':' in a else ' format="reference|string|color|dimension|boolean|integer|float"'
        out.append('        <attr name="%s"%s/>' % (a, f))
    out.append('    </declare-styleable>')
for n in sorted(named['attr']): out.append('    <attr name="%s" format="reference"/>' % n)
out.append('</resources>')
open(RES + '/values/values.xml', 'w').write('\n'.join(out) + '\n')
pub = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Resource ids that the code writes as numbers keep their values. -->', '<resources>']
pub += ['    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, v) for (t, n), v in sorted(pins.items(), key=lambda x: x[1])]
pub.append('</resources>')
open(RES + '/values/public.xml', 'w').write('\n'.join(pub) + '\n')
def png(path, name, size=24):
    r, g, b = h(name)
    rows = b''
    c = (size - 1) / 2
    for y in range(size):
        rows += b'\0' + b''.join(bytes((r, g, b, 255)) if (x - c) ** 2 + (y - c) ** 2 <= (size / 2) ** 2 else b'\0\0\0\0' for x in range(size))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
for typ, folder in [('drawable', 'drawable'), ('mipmap', 'mipmap')]:
    os.makedirs(RES + '/' + folder, exist_ok=True)
    for n in named[typ]:
        if not any(os.path.exists('%s/%s/%s.%s' % (RES, folder, n, e)) for e in ('png', 'xml')): png('%s/%s/%s.png' % (RES, folder, n), n)
os.makedirs(RES + '/anim', exist_ok=True)
for n in named['anim']:
    p = '%s/anim/%s.xml' % (RES, n)
    if not os.path.exists(p):
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:fromAlpha="1" android:toAlpha="1"/>\n')
os.makedirs(RES + '/layout', exist_ok=True)
for n in named['layout']:
    p = '%s/layout/%s.xml' % (RES, n)
    if not os.path.exists(p):
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="match_parent"/>\n')
for t in sorted(named): print(t, len(named[t]))
print('pins', len(pins))
