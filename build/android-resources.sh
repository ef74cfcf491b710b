#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/, puts their classes on the class path and runs
# Debian's aapt over the app's and the libraries' resources (R.java and target/resources.ap_).
#   bash build/android-resources.sh main|test
set -euo pipefail
T=target
if [ "$1" = test ]; then
  mkdir -p $T/test-classes
  for a in $T/test-aars/*.aar; do
    [ -f "$a" ] || continue
    d=$T/test-aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
  done
  exit 0
fi
mkdir -p $T/classes $T/generated-sources/r src/main/assets
res=(-S src/main/res); pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    # aapt v1 only knows the long form of an id declaration
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name=\("[^"]*"\)[[:space:]]*/>#<item type="id" name=\1/>#g'
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_
