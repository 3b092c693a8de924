#!/bin/bash
# Compiles src/main/res with the resources of every unpacked AAR into one resource apk and R.java files.
set -e
cd "$(dirname "$0")"
out=target
for f in $out/aar-files/*.aar; do
  d=$out/aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  unzip -q -o "$d/classes.jar" -d $out/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out/classes; done
done
res_args=(-S src/main/res)
pkgs=()
for d in $out/aars/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
mkdir -p $out/generated-sources/r $out/classes/com/android/tools
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  ${extra:+--extra-packages $extra} -F $out/resources.ap_
# The sources keep their own com.obravik.maint.Manifest (the bridge permission's name).
rm -f $out/generated-sources/r/com/obravik/maint/Manifest.java
cat > $out/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obravik.maint
P
