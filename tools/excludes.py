#!/usr/bin/env python3
# Compiling in steps: finds the sources that compile together (javac, repeated until no file has an
# error), writes target/compiles.txt, target/compiles.errors.txt (the first error of each file left
# out) and the compiler's <excludes> in pom.xml. Run after `mvn generate-sources`:
#   python3 tools/excludes.py
import glob, os, re, subprocess, tempfile, zipfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = [p for p in open('target/cp.txt').read().strip().split(os.pathsep) if not p.endswith('.aar')]
for aar in glob.glob('target/aar/*.aar'):
    if re.search(r'\.(monitor|espresso)', aar): continue
    with zipfile.ZipFile(aar) as z:
        if 'classes.jar' in z.namelist():
            jar = 'target/aar-classes/' + os.path.basename(aar)[:-4] + '.jar'
            os.makedirs('target/aar-classes', exist_ok=True)
            open(jar, 'wb').write(z.read('classes.jar'))
            cp.append(jar)
srcs = [p for p in glob.glob('src/main/java/**/*.java', recursive=True) + glob.glob('stubs/**/*.java', recursive=True)]
gen = glob.glob('target/generated-sources/r/**/*.java', recursive=True)
keep, first_err, out = set(srcs), {}, tempfile.mkdtemp()
while True:
    open(out + '/srcs.txt', 'w').write('\n'.join(sorted(keep) + gen))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-d', out + '/classes',
                        '-cp', os.pathsep.join(cp), '@' + out + '/srcs.txt'], capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(\S+\.java):\d+: error: (.*)$', r.stderr, re.M):
        p = os.path.relpath(m.group(1))
        bad.add(p)
        if p not in first_err:
            sym = re.search(r'symbol:\s+(.*)', r.stderr[m.end():m.end() + 600])
            first_err[p] = m.group(2) + (' ' + sym.group(1).strip() if m.group(2).startswith('cannot find symbol') and sym else '')
    bad &= keep
    if not bad:
        break
    keep -= bad
left = sorted(set(srcs) - keep)
open('target/compiles.txt', 'w').write('\n'.join(sorted(keep)) + '\n')
open('target/compiles.errors.txt', 'w').write(''.join('%s: %s\n' % (p, first_err.get(p, '')) for p in left))
pom = open('pom.xml').read()
i, j = pom.index('<excludes>') + len('<excludes>'), pom.index('</excludes>')
pom = pom[:i] + '\n            <!-- first-commit files that do not compile yet -->\n' + ''.join(
    '            <exclude>%s</exclude>\n' % re.sub(r'^(src/main/java|stubs)/', '', p) for p in left) + '          ' + pom[j:]
open('pom.xml', 'w').write(pom)
print('%d sources compile, %d left out' % (len(keep), len(left)))
