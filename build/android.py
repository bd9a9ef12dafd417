#!/usr/bin/env python3
"""The Android steps of the Maven build, run in generate-sources (see pom.xml).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes.jar and
   libs/*.jar go into target/classes, which is on every compile and test class path.
2. Copies each AAR's res/ with the four mends that Debian's aapt (v1) needs, then links
   src/main/res with them into the R classes and target/resources.ap_.
3. Copies the sources that compile (src/main/java less build/not-compiled.txt, and stubs/java)
   with R into target/src-main, the one source root of the build.
4. Builds each stubs/native/<name>.c into target/native/lib<name>.so.
5. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.kitegames.slideshow.maker'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
# Packages of the project whose classes use R without importing it: each gets the app's R.
OWN_PACKAGES = ['app.picker', 'com.example.musicstore', 'kgs.com.promobannerlibrary']


def unpack_aars():
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    found = []
    for aar in sorted(glob.glob(os.path.join(T, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar-x', name)
        stamp = out + '.done'
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if n != 'META-INF/MANIFEST.MF' and not n.endswith('/'):
                                z.extract(n, classes)
            open(stamp, 'w').close()
        found.append((name, out))
    return found


def mend_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)

    def strip_format(m):
        return re.sub(r'\s+format="[^"]*"', '', m.group(0))
    text = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>', strip_format, text)

    def dedupe(m):
        seen = set()

        def one(a):
            n = a.group(1)
            if n in seen:
                return ''
            seen.add(n)
            return a.group(0)
        return re.sub(r'<attr\s+name="([^"]+)"[^>]*/>', one, m.group(0))
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)


def mend_res(name, src):
    dst = os.path.join(T, 'aar-res', name)
    if os.path.exists(dst):
        return dst
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            s, d = os.path.join(dirpath, f), os.path.join(dst, rel, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            with open(s, encoding='utf-8') as fh:
                text = fh.read()
            if os.path.basename(dirpath).startswith('values'):
                text = mend_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            with open(d, 'w', encoding='utf-8') as fh:
                fh.write(text)
    return dst


def link(aars):
    gen = os.path.join(T, 'generated-r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-S', os.path.join(ROOT, 'src/main/res')]
    packages = list(OWN_PACKAGES)
    for name, out in aars:
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            cmd += ['-S', mend_res(name, res)]
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as fh:
            pkg = re.search(r'package="([^"]+)"', fh.read()).group(1)
        if pkg not in packages and pkg != PACKAGE:
            packages.append(pkg)
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(T, 'resources.ap_'),
            '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    return gen


def copy_sources(gen):
    out = os.path.join(T, 'src-main')
    shutil.rmtree(out, ignore_errors=True)
    skip = set()
    with open(os.path.join(ROOT, 'build/not-compiled.txt'), encoding='utf-8') as fh:
        for line in fh:
            line = line.strip()
            if line and not line.startswith('#'):
                skip.add(line)
    src = os.path.join(ROOT, 'src/main/java')
    for tree in (src, os.path.join(ROOT, 'stubs/java'), gen):
        for dirpath, _, files in os.walk(tree):
            for f in files:
                rel = os.path.relpath(os.path.join(dirpath, f), tree)
                if tree == src and rel in skip:
                    continue
                d = os.path.join(out, rel)
                os.makedirs(os.path.dirname(d), exist_ok=True)
                shutil.copyfile(os.path.join(dirpath, f), d)


def build_native():
    out = os.path.join(T, 'native')
    os.makedirs(out, exist_ok=True)
    home = os.environ.get('JAVA_HOME') or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))
    for c in glob.glob(os.path.join(ROOT, 'stubs/native/*.c')):
        lib = os.path.join(out, 'lib' + os.path.basename(c)[:-2] + '.so')
        subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I', os.path.join(home, 'include'),
                        '-I', os.path.join(home, 'include/linux'), '-o', lib, c, '-lm'], check=True)


def test_config():
    d = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as fh:
        fh.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                 % (os.path.join(T, 'resources.ap_'), MANIFEST, PACKAGE))


def main():
    aars = unpack_aars()
    copy_sources(link(aars))
    build_native()
    test_config()


if __name__ == '__main__':
    sys.exit(main())
