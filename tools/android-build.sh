#!/usr/bin/env bash
# Android build steps Maven cannot do by itself. Run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR to target/aars/main (compile scope) and target/aars/test (all scopes).
#  1. extracts each AAR; its classes.jar (+ libs/*.jar) goes into target/classes (test-only AARs: target/test-classes)
#  2. aapt (v1): app res + every AAR's res -> target/android/resources.ap_ and R.java for the app and each library package
#  3. writes com/android/tools/test_config.properties (read by Robolectric from the test class path)
#  4. links the sources of src/main/java, but those left out of the build, into target/app-src
# usage: android-build.sh <project basedir> <build directory> [left-out path (under src/main/java)...]
set -euo pipefail
shopt -s nullglob
BASE=$(cd "$1" && pwd); mkdir -p "$2"; OUT=$(cd "$2" && pwd); shift 2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r; AND=$OUT/android; EXP=$OUT/aars/exploded

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
explode() { # <aar file> -> prints exploded dir
  local d=$EXP/$(basename "$1" .aar)
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    # aapt2 accepts things aapt v1 rejects; rewrite them (meaning unchanged):
    #  values: <id name="x"/> -> <item type="id" name="x"/>; format="..." on a reference to an android: attr;
    #          unitless <dimen>0.12</dimen> -> <item type="dimen" format="float">; <dimen>30%</dimen> -> <item type="dimen">
    #  other xml (layouts...): forward references @id/x -> @+id/x
    if [ -d "$d/res" ]; then
      # resources for API 30+ (-v30.. qualifiers) may use framework symbols newer than framework-res (API 29)
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?$' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
        -e 's|<dimen name="\([^"]*\)">\(-\{0,1\}[0-9.]*\)</dimen>|<item name="\1" type="dimen" format="float">\2</item>|g' \
        -e 's|<dimen name="\([^"]*\)">\([0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen">\2</item>|g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  echo "$d"
}
add_classes() { # <exploded aar dir> <dest>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    # exit 11 = "an excluded name was not in the archive": fine
    unzip -qqo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' || [ $? -eq 11 ]
  done
  return 0
}

mkdir -p "$OUT/classes" "$OUT/test-classes" "$EXP"
main_dirs=()
for a in "$OUT"/aars/main/*.aar; do d=$(explode "$a"); main_dirs+=("$d"); add_classes "$d" "$OUT/classes"; done
for a in "$OUT"/aars/test/*.aar; do
  [ -f "$OUT/aars/main/$(basename "$a")" ] && continue
  add_classes "$(explode "$a")" "$OUT/test-classes"
done

# resources: the app's res first (first -S wins), then each AAR's res as an overlay
APP_PKG=$(manifest_package "$MANIFEST")
res_args=(-S "$BASE/src/main/res")
pkgs=()
rm -rf "$GEN" "$AND"; mkdir -p "$GEN" "$AND/assets"
for d in "${main_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$AND/assets/"; fi
  # a library's code references <its package>.R; R.txt lists the symbols it uses
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
  fi
done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$AND/assets/"; fi

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" -A "$AND/assets" \
  -J "$GEN" -F "$AND/resources.ap_"

# R classes of the library packages. The app's R (one merged table) holds every symbol; instead of aapt's
# --extra-packages (a 2 MB copy per package) each library gets a tiny R whose nested classes extend the app's:
# the JVM resolves androidx.appcompat.R$attr.foo to the inherited static field, and javac does too.
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/^    public static final class \([a-z_]*\) {/    public static class \1 {/' "$APP_R"
types=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p "$GEN/${p//.//}"
  {
    echo "package $p;"
    echo "/** Generated by tools/android-build.sh: aliases of $APP_PKG.R */"
    echo "public final class R {"
    echo "  private R() {}"
    for t in $types; do echo "  public static final class $t extends $APP_PKG.R.$t { private $t() {} }"; done
    echo "}"
  } > "$GEN/${p//.//}/R.java"
done
cp "$MANIFEST" "$AND/AndroidManifest.xml"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$AND/AndroidManifest.xml
android_merged_assets=$AND/assets
android_resource_apk=$AND/resources.ap_
android_custom_package=$APP_PKG
PROPS

# Kotlin has no exclude option, so both compilers read target/app-src: links to the sources of
# src/main/java but those left out of the build
APPSRC=$OUT/app-src; rm -rf "$APPSRC"; mkdir -p "$APPSRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | while read -r f; do
  for x in "$@"; do case "$f" in "$x"*) continue 2;; esac; done
  mkdir -p "$APPSRC/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$APPSRC/$f"
done
