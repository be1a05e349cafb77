#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the classes of the AARs that maven-dependency-plugin copied into target/aars, links the
project's resources with every AAR's through Debian's aapt (R for com.fenvozo.stovesdk and
com.fenvozo.stovesdk.feed, plus one R for each AAR package with the merged ids), writes the
properties Robolectric reads, and builds the native stand-ins of stubs/native with gcc.
Usage: android.py BASEDIR TARGETDIR JAVA_HOME
"""
import glob, os, re, subprocess, sys, zipfile

base, target, java_home = sys.argv[1:4]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar-unpacked')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
resapk = os.path.join(target, 'resources.ap_')
os.makedirs(classes, exist_ok=True)
os.makedirs(gen, exist_ok=True)


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('/') or entry == 'META-INF/MANIFEST.MF' or entry.endswith('module-info.class') \
                    or entry.startswith('META-INF/versions/'):
                continue
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as out:
                out.write(jar.read(entry))


aars = []  # (package, unpacked dir)
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(unpacked, name)
    stamp = os.path.join(dest, '.done')
    if not os.path.exists(stamp):
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unpack_jar(z.read(entry), classes)
                elif entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                    z.extract(entry, dest)
        # aapt v1 reads neither the <id name="x"/> shorthand nor API 31's android:lStar.
        for xml in glob.glob(os.path.join(dest, 'res', 'values*', '*.xml')):
            text = open(xml, encoding='utf-8').read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
            fixed = '\n'.join(l for l in fixed.split('\n') if 'android:lStar' not in l)
            if fixed != text:
                open(xml, 'w', encoding='utf-8').write(fixed)
        os.makedirs(dest, exist_ok=True)
        open(stamp, 'w').close()
    man = os.path.join(dest, 'AndroidManifest.xml')
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1) if os.path.exists(man) else None
    aars.append((pkg, dest))

# Link the resources: the project's first, then each AAR's.
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', FRAMEWORK, '-J', gen, '-F', resapk, '--output-text-symbols', target,
       '--extra-packages', 'com.fenvozo.stovesdk.feed']
if os.path.isdir(os.path.join(base, 'src', 'main', 'res')):
    cmd += ['-S', os.path.join(base, 'src', 'main', 'res')]
for _, dest in aars:
    if os.path.isdir(os.path.join(dest, 'res')):
        cmd += ['-S', os.path.join(dest, 'res')]
subprocess.run(cmd, check=True)

# One R per AAR package, from its own R.txt with the ids of the merged one.
merged = {}
for line in open(os.path.join(target, 'R.txt'), encoding='utf-8'):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    merged[(rtype, name)] = (kind, value)
per_package = {}
for pkg, dest in aars:
    rtxt = os.path.join(dest, 'R.txt')
    if pkg and os.path.exists(rtxt) and pkg not in ('com.fenvozo.stovesdk', 'com.fenvozo.stovesdk.feed'):
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in merged:
                per_package.setdefault(pkg, set()).add((parts[1], parts[2]))
for pkg, symbols in per_package.items():
    out = ['package %s;' % pkg, '', 'public final class R {']
    for rtype in sorted({t for t, _ in symbols}):
        out.append('    public static final class %s {' % rtype)
        for _, name in sorted(s for s in symbols if s[0] == rtype):
            kind, value = merged[(rtype, name)]
            if kind == 'int[]':
                out.append('        public static final int[] %s = %s;' % (name, value))
            else:
                out.append('        public static final int %s = %s;' % (name, value))
        out.append('    }')
    out.append('}')
    path = os.path.join(gen, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')

# What Robolectric reads to find the manifest and the linked resources.
config = os.path.join(target, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fenvozo.stovesdk\n'
            % (manifest, resapk))

# Native stand-ins: each stubs/native/NAME.c becomes target/native/libNAME.so.
native = os.path.join(target, 'native')
for source in glob.glob(os.path.join(base, 'stubs', 'native', '*.c')):
    os.makedirs(native, exist_ok=True)
    lib = os.path.join(native, 'lib%s.so' % os.path.basename(source)[:-2])
    subprocess.run(['gcc', '-shared', '-fPIC', '-I', os.path.join(java_home, 'include'),
                    '-I', os.path.join(java_home, 'include', 'linux'), '-o', lib, source], check=True)
