#!/usr/bin/env bash
# Android part of the plain-Maven build. exec-maven-plugin runs it in generate-sources, after
# maven-dependency-plugin copied every AAR to target/aars/ (test-only AARs to target/aars-test/). It
#   1. unzips each AAR and puts its classes on the class path (main AARs -> target/classes,
#      test-only AARs -> target/test-classes), since Maven puts no AAR on a class path;
#   2. runs aapt (v1): R.java for the manifest package, for EXTRA_PACKAGES and for every AAR that has
#      resources, and the resource apk target/resources.ap_ (binary manifest + resources.arsc + res/ + assets/);
#      R2 (ButterKnife's copy of R.id) for R2_PACKAGES;
#   3. writes com/android/tools/test_config.properties, which tells Robolectric where that apk is;
#   4. copies the sources that are in the build (pom.xml's exclude list applied to .java and .kt alike)
#      to target/sources, the build's source directory, which kotlinc and then javac compile.
# usage: android-res.sh BASEDIR BUILD_DIR [EXTRA_PACKAGES [R2_PACKAGES], ':'-separated]
set -euo pipefail
base=$1 out=$2 extra=${3:-} r2=${4:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "android-res.sh: needs aapt and $fw: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
pkgof() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

for a in "$out"/aars/*.aar "$out"/aars-test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
done
unjar() { # AAR dir, class dir
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}
mkdir -p "$out/classes" "$out/test-classes/com/android/tools"
for d in "$out"/aars/*/; do unjar "$d" "$out/classes"; done
for d in "$out"/aars-test/*/; do if [ -d "$d" ]; then unjar "$d" "$out/test-classes"; fi; done

args=(-S "$base/src/main/res")   # the first -S wins: the app's resources override the libraries'
pkgs=$extra
for d in "$out"/aars/*/; do
  if [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ]; then
    args+=(-S "$d/res")
    pkgs="$pkgs:$(pkgof "$d/AndroidManifest.xml")"
  fi
done
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${args[@]}" -I "$fw" \
  -J "$out/generated-sources/r" --extra-packages "${pkgs#:}" -F "$out/resources.ap_"

# R2: the ids of R as a class of its own, for @BindView(R2.id.x) and @OnClick(R2.id.x)
app_r=$out/generated-sources/r/$(pkgof "$manifest" | tr . /)/R.java
for p in ${r2//:/ }; do
  dir=$out/generated-sources/r/${p//.//}
  mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R2 {"
    sed -n '/public static final class id {/,/^    }/p' "$app_r"; echo "}"; } > "$dir/R2.java"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$(pkgof "$manifest")
PROPS

# the sources in the build: pom.xml's <exclude> patterns (Ant style) apply to .kt as to .java
rm -rf "$out/sources" && mkdir -p "$out/sources"
python3 - "$base" "$out/sources" <<'PY'
import os, re, shutil, sys
base, dest = sys.argv[1], sys.argv[2]
pom = open(os.path.join(base, 'pom.xml'), encoding='utf-8').read()
block = pom.split('EXCLUDES BEGIN', 1)[1].split('EXCLUDES END', 1)[0]
def rx(p):
    s = re.escape(p).replace(r'\*\*/', '(?:.*/)?').replace(r'\*\*', '.*').replace(r'\*', '[^/]*').replace(r'\?', '[^/]')
    return re.compile(s + '$')
pats = [rx(p.strip()) for p in re.findall(r'<exclude>([^<]+)</exclude>', block)]
src = os.path.join(base, 'src/main/java')
for root, _, files in os.walk(src):
    for f in files:
        if not f.endswith(('.java', '.kt')):
            continue
        rel = os.path.relpath(os.path.join(root, f), src)
        if any(p.match(rel) for p in pats):
            continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        shutil.copyfile(os.path.join(src, rel), os.path.join(dest, rel))
PY
