#!/usr/bin/env python3
"""Build step for the Maven build (generate-sources), in place of the Android Gradle plugin.

Usage: android_gen.py <target dir> <framework-res.apk> <version name> <version code> <api base url>

1. Copies each AAR's real classes.jar (and libs/*.jar) over the dummies that android-maven-plugin
   puts on the class path under target/unpacked-libs.
2. Merges the library manifests' <application> entries and permissions into the app's manifest.
3. Runs Debian's aapt over the app's and the libraries' res: R classes for the app and every library,
   and the resource package (target/app.ap_) Robolectric loads.
4. Writes BuildConfig.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

target, framework_res, version_name, version_code, api_url = sys.argv[1:6]
base = os.path.dirname(target)
APP_PACKAGE = 'cz.evnonex.cinema'
ANDROID = 'http://schemas.android.com/apk/res/android'
gen = os.path.join(target, 'generated-sources', 'android')
work = os.path.join(target, 'android-gen')
shutil.rmtree(gen, ignore_errors=True)
shutil.rmtree(work, ignore_errors=True)
# the pom's copy of the sources that compile (its exclusion list) is made after this step, afresh
shutil.rmtree(os.path.join(target, 'app-src'), ignore_errors=True)
os.makedirs(gen)
os.makedirs(work)

# 1. AAR classes ------------------------------------------------------------------------------
aars = []
for root, _, files in os.walk(os.path.join(target, 'aars')):
    for f in files:
        if f.endswith('.aar'):
            parts = os.path.relpath(root, os.path.join(target, 'aars')).split(os.sep)
            group, artifact, version = '.'.join(parts[:-2]), parts[-2], parts[-1]
            aars.append((group, artifact, version, os.path.join(root, f)))
aars.sort()

libs_dir = os.path.join(target, 'unpacked-libs')
res_dirs, packages, lib_manifests = [], [], []
for group, artifact, version, path in aars:
    initials = ''.join(p[0] for p in group.split('.'))
    dest = os.path.join(libs_dir, f'{initials}_{artifact}_{version}')
    os.makedirs(os.path.join(dest, 'libs'), exist_ok=True)
    unpacked = os.path.join(work, f'{group}_{artifact}')
    with zipfile.ZipFile(path) as z:
        z.extractall(unpacked)
    if os.path.exists(os.path.join(unpacked, 'classes.jar')):
        shutil.copy(os.path.join(unpacked, 'classes.jar'), os.path.join(dest, 'classes.jar'))
    if os.path.isdir(os.path.join(unpacked, 'libs')):
        for jar in os.listdir(os.path.join(unpacked, 'libs')):
            shutil.copy(os.path.join(unpacked, 'libs', jar), os.path.join(dest, 'libs', jar))
    manifest = os.path.join(unpacked, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        lib_manifests.append(manifest)
        package = ET.parse(manifest).getroot().get('package')
        res = os.path.join(unpacked, 'res')
        if package and os.path.isdir(res) and os.listdir(res):
            # aapt 1 rejects <id name="x"/> and the API 31 attr android:lStar: patch the copy
            for d, _, fs in os.walk(res):
                for f in fs:
                    if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                        p = os.path.join(d, f)
                        text = open(p, encoding='utf-8').read()
                        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
                        if new != text:
                            open(p, 'w', encoding='utf-8').write(new)
            res_dirs.append(res)
            if package not in packages and package != APP_PACKAGE:
                packages.append(package)

# 2. Merged manifest -------------------------------------------------------------------------------
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', 'http://schemas.android.com/tools')
app_tree = ET.parse(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
app = app_tree.getroot()
application = app.find('application')
known = {(e.tag, e.get(f'{{{ANDROID}}}name')) for e in list(app) + list(application)}
for manifest in lib_manifests:
    text = open(manifest, encoding='utf-8').read().replace('${applicationId}', APP_PACKAGE)
    root = ET.fromstring(text)
    entries = [(app, e) for e in root if e.tag in ('uses-permission', 'permission')]
    lib_app = root.find('application')
    if lib_app is not None:
        entries += [(application, e) for e in lib_app]
    for parent, e in entries:
        key = (e.tag, e.get(f'{{{ANDROID}}}name'))
        if key not in known:
            known.add(key)
            parent.append(e)
merged = os.path.join(target, 'AndroidManifest.xml')
app_tree.write(merged, encoding='utf-8', xml_declaration=True)

# 3. aapt ----------------------------------------------------------------------------------------------
cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', merged, '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['--auto-add-overlay', '--non-constant-id', '--extra-packages', ':'.join(packages),
        '-I', framework_res, '-F', os.path.join(target, 'app.ap_')]
subprocess.run(cmd, check=True)

# 4. BuildConfig -------------------------------------------------------------------------------------
pkg_dir = os.path.join(gen, *APP_PACKAGE.split('.'))
os.makedirs(pkg_dir, exist_ok=True)
with open(os.path.join(pkg_dir, 'BuildConfig.java'), 'w', encoding='utf-8') as f:
    f.write(f'''package {APP_PACKAGE};

public final class BuildConfig {{
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "{APP_PACKAGE}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = {int(version_code)};
  public static final String VERSION_NAME = "{version_name}";
  public static final String API_BASE_URL = "{api_url}";
}}
''')
