#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class path (target/classes) and compiles the app's and
# the AARs' resources with Debian's aapt: R sources into target/generated-sources/r, the resource
# package that Robolectric reads into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  unzip -q -o "$aar" -d "$d"
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages "$extra" -S src/main/res "${res[@]}" -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_
