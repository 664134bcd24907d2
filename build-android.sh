#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (their classes go onto the class paths) and has aapt make R and the resources.ap_ that
# Robolectric reads. $1 is the framework-res.apk to link against.
set -euo pipefail
t=$PWD/target
unpack() { # $1 AAR folder, $2 where the classes go
  mkdir -p "$2"
  find "$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
    done
    rm -rf "$2/META-INF"
  done
}
unpack "$t/aar" "$t/classes"
unpack "$t/test-aar" "$t/test-aar-classes"
res=(-S src/main/res); pkgs=()
for m in $(find "$t/aar" -mindepth 2 -name AndroidManifest.xml -not -path '*/aapt/*' | sort); do
  d=$(dirname "$m")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$1" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
