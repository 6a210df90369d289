#!/usr/bin/env bash
# Unpacks the AARs that Maven gathered in target/aars, puts their classes on the class path (target/classes),
# and runs Debian's aapt once for the app and every library: R classes in target/generated-sources/r and the
# resource package target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.GarviRa.VetCalcPlus
PROPS
