#!/bin/bash
# Unpacks each AAR that Maven copied, puts its classes in target/classes, makes R.java for the
# app and for every library package (aapt --extra-packages), and packages the resources with the
# manifest for Robolectric's binary resource mode.
# Usage: android.sh <aar-dir> <R-output-dir> <target-dir> <framework-res.apk>
set -euo pipefail
AAR=$1; RDIR=$2; OUT=$3; FW=$4
cd "$(dirname "$0")/.."
for f in "$AAR"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$OUT/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  fi
done
res=(-S src/main/res); pkgs=()
for d in "$AAR"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$RDIR" "$OUT/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FW" -J "$RDIR" --extra-packages "$extra" -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zaltevex.uricacid
PROPS
