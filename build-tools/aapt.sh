#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (target/classes), runs Debian's aapt over
# the app's res and every AAR's res to make R (target/generated-sources/r, compiled into
# target/classes) and target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

for aar in "$T"/aar/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  [ "$d/.done" -nt "$aar" ] && continue
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  # aapt v1: no <id name=".."/> shorthand, no forward @id/ references,
  # no format= on an android: attr redeclared in a declare-styleable
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/([">])@id\//\1@+id\//g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  touch "$d/.done"
done

APK=$T/resources.ap_
if [ ! -f "$APK" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets "$T/aar-unpacked" -newer "$APK" 2>/dev/null | head -1)" ]; then
  args=() pkgs=()
  for d in "$T"/aar-unpacked/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    # an R only for the libraries that have one (an empty R.txt: no resource, no R)
    [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  [ -d src/main/assets ] && args+=(-A src/main/assets)
  rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$APK" || { rm -f "$APK"; exit 1; }
  # compiled here, once per aapt run, so that the app's compile doesn't redo it
  find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
  javac -nowarn -proc:none -g:none --release 17 -d "$T/classes" @"$T/r-sources.txt" || { rm -f "$APK"; exit 1; }
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$APK
android_custom_package=com.quavibex.apetamcor
PROPS
