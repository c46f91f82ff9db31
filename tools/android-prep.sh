#!/usr/bin/env bash
# Android steps Maven has no plugin for; exec-maven-plugin runs this at generate-sources.
# Args: <basedir> <target dir> <jar for aapt -I> <app package> <extra R packages, colon-separated, may be empty>
#       <paths under src/main/java left out of the build, space-separated>
set -euo pipefail
BASE=$1; T=$2; FRAMEWORK=$3; APP_PKG=$4; EXTRA_PKGS=$5; LEFT_OUT=${6:-}; HERE=$(cd "$(dirname "$0")" && pwd)
# 0. The sources that are in the build: src/main/java (hard links) less the paths of the pom's left-out list;
#    an entry !path takes a path under a left-out folder back in. The stand-ins (stubs/<library>/...) go to
#    target/src-stubs, less the same paths in each library folder.
#    The tests (src/test/java -> target/src-test) leave out the same paths.
rm -rf "$T/src-main" "$T/src-stubs" "$T/src-test"
cp -al "$BASE/src/main/java" "$T/src-main"; cp -al "$BASE/stubs" "$T/src-stubs"; cp -al "$BASE/src/test/java" "$T/src-test"
for p in $LEFT_OUT; do case $p in !*) ;; *) rm -rf "$T/src-main/"${p%/} "$T/src-stubs/"*/${p%/} "$T/src-test/"${p%/} ;; esac; done
for p in $LEFT_OUT; do case $p in !*) p=${p#!}; mkdir -p "$(dirname "$T/src-main/$p")"; cp -al "$BASE/src/main/java/"${p%/} "$(dirname "$T/src-main/$p")/"
  if [ -e "$BASE/src/test/java/$p" ]; then mkdir -p "$(dirname "$T/src-test/$p")"; cp -al "$BASE/src/test/java/"${p%/} "$(dirname "$T/src-test/$p")/"; fi ;; esac; done
# 1. Unzip each AAR (copied by dependency:copy-dependencies, transitive) into its own folder. When the set of
#    AARs changed since the last build, drop old output first so no stale library classes stay behind.
LIST=$(cd "$T/aar-files" && ls main test 2>/dev/null || true)
if [ "$(cat "$T/aar/.aars" 2>/dev/null)" != "$LIST" ]; then
  rm -rf "$T/aar" "$T/classes" "$T/test-classes"
  for f in "$T"/aar-files/*/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$(dirname "$f")")/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  done
  echo "$LIST" > "$T/aar/.aars"
fi
# 2. Library classes: main AARs into target/classes, test-only AARs (androidx.test:monitor) into target/test-classes.
#    -n never overwrites: a class the app compiles itself under a library's class name keeps the app's version.
for scope in main test; do
  out="$T/classes"; [ $scope = test ] && out="$T/test-classes"; mkdir -p "$out"
  for j in "$T/aar/$scope"/*/classes.jar "$T/aar/$scope"/*/libs/*.jar; do
    if [ -e "$j" ]; then unzip -q -n "$j" -d "$out"; fi
  done
  rm -f "$out/module-info.class"
done
# 3. Resources: each AAR's res/ rewritten for aapt v1, then one aapt run: app res first (wins), AARs as overlays.
rm -rf "$T/aar-res"; mkdir -p "$T/aar-res"; S=(); A=(); X=()
[ -d "$BASE/src/main/assets" ] && A+=(-A "$BASE/src/main/assets")
for d in "$T"/aar/main/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then cp -r "$d/res" "$T/aar-res/$n"; S+=(-S "$T/aar-res/$n"); fi
  if [ -d "$d/assets" ]; then A+=(-A "$d/assets"); fi
done
if [ ${#S[@]} -gt 0 ]; then perl "$HERE/fixres.pl" "$T"/aar-res/*; fi
[ -n "$EXTRA_PKGS" ] && X=(--extra-packages "$EXTRA_PKGS")
R="$T/generated-sources/r"; rm -rf "$R"; mkdir -p "$R" "$T/robolectric"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${S[@]}" \
  "${A[@]}" -I "$FRAMEWORK" -J "$R" "${X[@]}" --output-text-symbols "$T/robolectric" -F "$T/robolectric/resources.ap_"
# 4. R classes of the AARs' own packages (their classes.jar uses e.g. androidx.appcompat.R$styleable).
perl "$HERE/aar-r.pl" "$T/robolectric/R.txt" "$R" "$T"/aar/main/*/
# 5. A package whose R.java (or Manifest.java) is checked in under a source root keeps it (else javac: duplicate class).
for f in $(cd "$R" && find . -name R.java -o -name Manifest.java); do
  for root in "$T/src-main" "$T/src-stubs"; do
    if [ -e "$root/$f" ] && [ -e "$R/$f" ]; then rm "$R/$f"; echo "android-prep: kept $root/${f#./}, its ids are not aapt's"; fi
  done
done
# 6. Where Robolectric finds manifest and resources (read from the test class path).
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/robolectric/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
PROPS
