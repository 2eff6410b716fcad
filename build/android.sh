#!/bin/bash
# Unpacks the served AARs onto the class paths and lets Debian's aapt build R and the resource APK.
set -euo pipefail
base=$1; out=$2
for dir in aars test-aars; do
  [ -d "$out/$dir" ] || continue
  find "$out/$dir" -name '*.aar' | while read -r aar; do
    mkdir -p "${aar%.aar}"
    unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "${aar%.aar}" 2>/dev/null || true
  done
done
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
find "$out/aars" -name classes.jar -exec unzip -qo {} -d "$out/classes" -x 'META-INF/*' \;
find "$out/test-aars" -name classes.jar -exec unzip -qo {} -d "$out/test-classes" -x 'META-INF/*' \;
res=()
while read -r d; do res+=(-S "$d"); done < <(find "$out/aars" -type d -name res | sort)
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
  -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=org.android.ads
CONF
