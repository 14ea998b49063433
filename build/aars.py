#!/usr/bin/env python3
"""Build helper for the Android parts that Maven can't do by itself.

unpack AAR_DIR OUT_DIR CLASSES_DIR
    unzips each AAR into OUT_DIR/<name>/ and merges its classes.jar and libs/*.jar into CLASSES_DIR
aapt MANIFEST RES_DIR AAR_DIR FRAMEWORK_APK GEN_DIR APK_OUT TEST_CLASSES_DIR
    compiles the app's resources with each AAR's (Debian's aapt v1) into APK_OUT, writes R.java of
    the app and of each library package into GEN_DIR, and Robolectric's test_config.properties.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile


def merge_jar(data, classes_dir):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('/') or entry == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', entry):
                continue
            if entry.endswith('module-info.class'):
                continue
            target = os.path.join(classes_dir, entry)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, 'wb') as f:
                f.write(jar.read(entry))


def unpack(aar_dir, out_dir, classes_dir):
    shutil.rmtree(out_dir, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            z.extractall(os.path.join(out_dir, name))
            for entry in z.namelist():
                if entry == 'classes.jar' or entry.startswith('libs/') and entry.endswith('.jar'):
                    merge_jar(z.read(entry), classes_dir)


def fix_library_res(src, dst):
    """Copies an AAR's res/ and rewrites the four forms that aapt v1 can't read (no behaviour change)."""
    shutil.copytree(src, dst)
    declared, referenced = set(), set()
    for path in glob.glob(os.path.join(dst, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%)\s*</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        if '<declare-styleable' in new:
            new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
        declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', new))
        declared.update(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', new))
        referenced.update(re.findall(r'(?<![:\w])@id/([A-Za-z0-9_.]+)', new))
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)
    missing = sorted(referenced - declared)
    if missing:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'aapt_forward_ids.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines(f'  <item type="id" name="{n}"/>\n' for n in missing)
            f.write('</resources>\n')


def aapt(manifest, res_dir, aar_dir, framework, gen_dir, apk_out, test_classes):
    work = apk_out + '-aar-res'
    shutil.rmtree(work, ignore_errors=True)
    shutil.rmtree(gen_dir, ignore_errors=True)
    os.makedirs(gen_dir)
    res_dirs, packages = [], []
    for lib in sorted(glob.glob(os.path.join(aar_dir, '*'))):
        res = os.path.join(lib, 'res')
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        fixed = os.path.join(work, os.path.basename(lib))
        fix_library_res(res, fixed)
        res_dirs.append(fixed)
        if package not in packages:
            packages.append(package)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', res_dir]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', framework, '-J', gen_dir, '-F', apk_out, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={os.path.abspath(apk_out)}\n'
                f'android_merged_manifest={os.path.abspath(manifest)}\n'
                'android_custom_package=com.synoza.fassaha\n')


if __name__ == '__main__':
    {'unpack': unpack, 'aapt': aapt}[sys.argv[1]](*sys.argv[2:])
