#!/usr/bin/env python3
"""Does the Android part of the Maven build that Maven cannot do alone.

Usage: android_build.py <project dir> <target dir>

- Unpacks every AAR that Maven copied to target/aar/main (target/aar/test): its classes.jar and
  libs/*.jar go into target/classes (target/test-classes), so they are on the class path.
- Copies each AAR's res/ with the few rewrites Debian's aapt 1 needs, then runs aapt over the app's
  res and theirs: R.java for the app and every library package goes to
  target/generated-sources/r, and the packaged resources to target/resources.ap_ for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar, classes_dir):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class'):
                            jar.extract(entry, classes_dir)


def api_level(folder):
    match = re.search(r'-v(\d+)$', folder)
    return int(match.group(1)) if match else 0


def copy_res(aar, res_dir):
    """Copies res/ of an AAR with aapt 1's rewrites; returns its manifest package, or None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        r_txt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
        res_names = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        for name in res_names:
            folder = name.split('/')[1]
            if api_level(folder) > 29:
                continue
            data = z.read(name)
            if name.endswith('.xml'):
                text = data.decode('utf-8')
                if folder.startswith('values'):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr [^>]*name="android:[^>]*>',
                                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            target = os.path.join(res_dir, name[len('res/'):])
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, 'wb') as f:
                f.write(data)
    if not res_names and not r_txt.strip():
        return None
    return re.search(r'package="([^"]+)"', manifest).group(1)


def main(project, target):
    stamp = os.path.join(target, 'aar', '.unpacked')
    aars = {kind: sorted(os.path.join(target, 'aar', kind, f)
                         for f in os.listdir(os.path.join(target, 'aar', kind)) if f.endswith('.aar'))
            for kind in ('main', 'test') if os.path.isdir(os.path.join(target, 'aar', kind))}
    packages = []
    res_dirs = []
    fresh = not os.path.exists(stamp)
    for kind, files in aars.items():
        classes_dir = os.path.join(target, 'classes' if kind == 'main' else 'test-classes')
        for aar in files:
            name = os.path.basename(aar)[:-len('.aar')]
            res_dir = os.path.join(target, 'aar-res', name)
            if fresh:
                unpack_classes(aar, classes_dir)
                shutil.rmtree(res_dir, ignore_errors=True)
            package = copy_res(aar, res_dir) if kind == 'main' else None
            if package:
                packages.append(package)
                if os.path.isdir(res_dir):
                    res_dirs.append(res_dir)
    open(stamp, 'w').close()

    r_dir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '--extra-packages', ':'.join(sorted(set(packages))),
               '-M', os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
               '-S', os.path.join(project, 'src', 'main', 'res')]
    for res_dir in res_dirs:
        command += ['-S', res_dir]
    command += ['-I', FRAMEWORK_RES, '-J', r_dir, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(command, check=True)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
