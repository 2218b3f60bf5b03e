#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
   target/classes (test AARs to target/test-classes), their res/ folders feed aapt.
2. Links the part of src/main/java named in build/sources.txt into target/staged-src.
3. Runs aapt once: R for the app and for every package whose code reads an R, and the resource APK.
4. Writes the config Robolectric reads to find the manifest and the resource APK.
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.telvivo.soulmaster"
# The project's own packages that import an R of their own.
R_PACKAGES = ["mt.util", "mt.webview", "mt.share", "mt.common", "mt.feedback", "mt.proxy", "mt.playbilling",
              "mt.app", "mt.acquisition", "mt.support.network", "app", "app.context", "push", "lib.base.ui",
              "lib.common.net", "base.common.res", "resources.app.widget", "com.dralavo.imageselector",
              "com.duowan.kindsActivity"]


def jetify(src):
    """Copies the AARs to target/aars/<kind>-x, those still on android.support rewritten to androidx."""
    out = src + "-x"
    os.makedirs(out, exist_ok=True)
    args = []
    for name in sorted(os.listdir(src)):
        if os.path.exists(os.path.join(out, name)):
            continue
        with zipfile.ZipFile(os.path.join(src, name)) as z:
            jars = [zipfile.ZipFile(io.BytesIO(z.read(n))) for n in z.namelist() if n.endswith(".jar")]
            support = any(b"android/support/" in j.read(n) for j in jars for n in j.namelist())
        if support:
            args += [os.path.join(src, name), os.path.join(out, name)]
        else:
            shutil.copy(os.path.join(src, name), out)
    if args:
        cp = os.pathsep.join(os.path.join(T, "jetifier", j) for j in os.listdir(os.path.join(T, "jetifier")))
        subprocess.run(["java", "-cp", cp, os.path.join(ROOT, "build", "Jetify.java")] + args, check=True)
    return out


def unpack_aars(kind, classes_dir):
    res_dirs, packages = [], []
    src = jetify(os.path.join(T, "aars", kind))
    for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        out = os.path.join(T, "aar", name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(src, name)) as z:
                z.extractall(out)
            libs = os.path.join(out, "libs")
            jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
            for jar in [os.path.join(out, "classes.jar")] + jars:
                if jar.endswith(".jar") and os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes_dir)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
        manifest = open(os.path.join(out, "AndroidManifest.xml")).read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def stage_sources():
    staged = os.path.join(T, "staged-src")
    shutil.rmtree(staged, ignore_errors=True)
    java = os.path.join(ROOT, "src", "main", "java")
    wanted, dropped = [], set()
    for line in open(os.path.join(ROOT, "build", "sources.txt")):
        line = line.split("#")[0].strip()
        if line.startswith("!"):
            dropped.add(os.path.normpath(line[1:]))
        elif line:
            wanted.append(os.path.normpath(line))
    for entry in wanted:
        path = os.path.join(java, entry)
        files = [path] if os.path.isfile(path) else [os.path.join(d, f) for d, _, fs in os.walk(path) for f in fs]
        for f in files:
            rel = os.path.relpath(f, java)
            if any(rel == d or rel.startswith(d + os.sep) for d in dropped):
                continue
            target = os.path.join(staged, rel)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if not os.path.exists(target):
                os.symlink(f, target)


def run_aapt(res_dirs, packages):
    r_dir = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    extra = sorted(set(packages + R_PACKAGES) - {APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    cmd += ["-A", assets] if os.path.isdir(assets) else []
    cmd += ["-J", r_dir,
            "-F", os.path.join(T, "resources.ap_"), "--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)


def write_test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    res, pkgs = unpack_aars("main", os.path.join(T, "classes"))
    unpack_aars("test", os.path.join(T, "test-classes"))
    stage_sources()
    run_aapt(res, pkgs)
    write_test_config()
